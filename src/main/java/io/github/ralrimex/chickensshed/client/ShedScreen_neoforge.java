/*
 * Base class for the mod's config screens. It holds shared layout constants and helpers for
 * centring text and for laying out a row of footer buttons. render() draws the vanilla widgets
 * first and then calls the draw() hook with a Canvas_neoforge that wraps the frame's GuiGraphics.
 * Item icons drawn through that canvas set the public static drawingIcon flag only for the length
 * of the renderItem call.
 */
package io.github.ralrimex.chickensshed.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.item.MissingItemModel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class ShedScreen_neoforge extends Screen {

    static final int WHITE = 0xFFFFFFFF;
    static final int GRAY = 0xFFA0A0A0;
    static final int GREEN = 0xFF55FF55;
    static final int RED = 0xFFFF5555;

    static final int WIDTH = 305;
    static final int GAP = 5;
    static final int BUTTON_HEIGHT = 20;
    /**
     * Vertical step between stacked button rows: 20 + 5 = 25 pixels.
     */
    static final int ROW = BUTTON_HEIGHT + GAP;
    /**
     * Space reserved above the content: 20 + 13 = 33 pixels, the same as the footer.
     */
    static final int HEADER = BUTTON_HEIGHT + 13;
    static final int FOOTER = BUTTON_HEIGHT + 13;
    static final int TITLE_Y = 12;

    protected final Screen parent;

    protected ShedScreen_neoforge(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    /**
     * Hook for subclass drawing, empty by default; render() calls it after the widgets, so
     * whatever it paints lands on top of them.
     */
    protected void draw(Canvas_neoforge canvas) {
    }

    static Component name(Item item) {
        return Component.translatable(item.getDescriptionId());
    }

    /**
     * Returns null when the model manager resolves the item's registry key to MissingItemModel, so
     * callers must handle null. Otherwise the stack's ITEM_MODEL component is set to that same
     * key.
     */
    static ItemStack icon(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        if (Minecraft.getInstance().getModelManager().getItemModel(id) instanceof MissingItemModel) {
            return null;
        }
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.ITEM_MODEL, id);
        return stack;
    }

    static void show(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    /**
     * The x position is half the leftover width, for example (427 - 50) / 2 = 188; the fixed
     * height of 9 covers one line of text.
     */
    protected StringWidget centered(Component text, int y) {
        int width = this.font.width(text);
        return new StringWidget((this.width - width) / 2, y, width, 9, text, this.font);
    }

    /**
     * Left edge of the 305-wide content column, centred on screen; a 427-wide screen gives (427 -
     * 305) / 2 = 61.
     */
    protected int left() {
        return (this.width - WIDTH) / 2;
    }

    protected int footerY() {
        // Top of the footer buttons: 6 pixels into the 33-pixel footer band, so a height of 240
        // gives 240 - 33 + 6 = 213.
        return this.height - FOOTER + 6;
    }

    protected void footer(Button... buttons) {
        // Needs at least one button, because with none this division throws ArithmeticException.
        // With three buttons each gets (305 - 10) / 3 = 98.
        int buttonWidth = (WIDTH - GAP * (buttons.length - 1)) / buttons.length;
        for (int i = 0; i < buttons.length; i++) {
            // The last button absorbs the rounding remainder; in the three-button case it gets 305
            // - 2 * 103 = 99, so the row ends exactly at the column's right edge.
            buttons[i].setWidth(i == buttons.length - 1 ? WIDTH - i * (buttonWidth + GAP) : buttonWidth);
            buttons[i].setX(left() + i * (buttonWidth + GAP));
            buttons[i].setY(footerY());
            this.addRenderableWidget(buttons[i]);
        }
    }

    @Override
    public void onClose() {
        // Goes back to the screen this one was opened from instead of closing the UI.
        show(this.parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        draw(canvas(graphics));
    }

    // Set while an icon is rendered so the item glint can be suppressed.
    public static boolean drawingIcon;

    /**
     * Builds a fresh adapter on each frame, bound to that frame's GuiGraphics and the client font.
     */
    static Canvas_neoforge canvas(GuiGraphics graphics) {
        Font font = Minecraft.getInstance().font;
        return new Canvas_neoforge() {
            @Override
            public void item(ItemStack stack, int x, int y) {
                drawingIcon = true;
                // The finally block clears the flag even if renderItem throws. Without it, the
                // flag would stay set and later stacks would keep reporting no glint.
                try {
                    graphics.renderItem(stack, x, y);
                } finally {
                    drawingIcon = false;
                }
            }

            @Override
            public void text(Component text, int x, int y, int color) {
                graphics.drawString(font, text, x, y, color);
            }
        };
    }

    /**
     * Narrow drawing surface handed to draw(), so subclasses only place items and coloured text
     * and never touch GuiGraphics directly.
     */
    interface Canvas_neoforge {

        void item(ItemStack stack, int x, int y);

        void text(Component text, int x, int y, int color);
    }
}
