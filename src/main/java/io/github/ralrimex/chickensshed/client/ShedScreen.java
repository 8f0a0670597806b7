package io.github.ralrimex.chickensshed.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.item.MissingItemModel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Shared screen chrome for every Chickens Shed screen: content anchored to the {@link #WIDTH}
 * column and a uniform footer of action buttons, laid out on the fixed sizes below.
 */
public abstract class ShedScreen extends Screen {

    // -- palette -----------------------------------------------------------------------------
    /** White. */
    static final int WHITE = 0xFFFFFFFF;
    /** Gray. */
    static final int GRAY = 0xFFA0A0A0;
    /** Green. */
    static final int GREEN = 0xFF55FF55;
    /** Red. */
    static final int RED = 0xFFFF5555;

    // -- layout ------------------------------------------------------------------------------
    /** Column width in pixels. */
    static final int WIDTH = 305;
    /** Gap between buttons in the footer. */
    static final int GAP = 5;
    /** Button height in pixels. */
    static final int BUTTON_HEIGHT = 20;
    /** One row in pixels. */
    static final int ROW = 25;
    /** Height of the header band. */
    static final int HEADER = 33;
    /** Height of the footer band. */
    static final int FOOTER = 33;
    /** Where the title sits inside the header band. */
    static final int TITLE_Y = 12;

    /** The screen to return to when this one closes. */
    protected final Screen parent;

    protected ShedScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    /** Paints the screen's own content in screen coordinates, after the widgets. */
    protected void draw(Canvas canvas) {}

    /** An item's display name without constructing an {@link ItemStack}. */
    static Component name(Item item) {
        return Component.translatable(item.getDescriptionId());
    }

    /** An icon for the item, or null if it has no model of its own to show. */
    static ItemStack icon(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // A missing model means no icon, and callers must expect null rather than a placeholder
        // stack.
        if (Minecraft.getInstance().getModelManager().getItemModel(id) instanceof MissingItemModel) return null;
        // A direct holder whose item model is set to the item's own id.
        DataComponentMap components = DataComponentMap.builder()
                .set(DataComponents.ITEM_MODEL, id).build();
        // The stack carries an item model component set to the item's own id.
        return new ItemStack(Holder.direct(item, components));
    }

    /** Open another screen. */
    static void show(Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }

    /** A horizontally-centered line of text. */
    protected StringWidget centered(Component text, int y) {
        int textWidth = font.width(text);
        // The x position centres the text, e.g. a screen 400 wide with text 100 wide gives x 150.
        // The height is a fixed 9.
        return new StringWidget((width - textWidth) / 2, y, textWidth, 9, text, font);
    }

    /** The left edge of the column. */
    protected int left() {
        // A screen 405 wide gives a left edge of 50. A screen narrower than WIDTH gives a negative
        // edge.
        return (width - WIDTH) / 2;
    }

    /** The y every footer button sits at. */
    protected int footerY() {
        // This centres the button in the footer band, rounding down. For example, height 240 gives
        // 240 - 33 + 13 / 2 = 213.
        return height - FOOTER + (FOOTER - BUTTON_HEIGHT) / 2;
    }

    /**
     * Lay out the footer's buttons - evenly dividing the column width,
     * left to right in the order given.
     */
    protected void footer(Button... buttons) {
        // At least one button is required, since zero divides by zero. Three buttons give (305 -
        // 10) / 3 = 98 each.
        int buttonWidth = (WIDTH - GAP * (buttons.length - 1)) / buttons.length;
        for (int i = 0; i < buttons.length; i++) {
            // The last button takes any rounding remainder so the row always spans the column.
            buttons[i].setWidth(i == buttons.length - 1 ? WIDTH - i * (buttonWidth + GAP) : buttonWidth);
            // Positions step by the base width, so every gap stays exactly GAP and only the last
            // button's width changes.
            buttons[i].setX(left() + i * (buttonWidth + GAP));
            buttons[i].setY(footerY());
            addRenderableWidget(buttons[i]);
        }
    }

    // -- esc-to-parent -----------------------------------------------------------------------

    @Override
    public void onClose() {
        show(parent);
    }

    // -- drawing -----------------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // The content is drawn after super, so it paints over the widgets.
        draw(canvas(graphics));
    }

    /** Set while {@link Canvas#item} is rendering an icon. */
    public static boolean drawingIcon;

    /** What a screen draws with. */
    static Canvas canvas(GuiGraphicsExtractor graphics) {
        Font font = Minecraft.getInstance().font;
        return new Canvas() {
            @Override public void item(ItemStack stack, int x, int y) {
                // The flag is reset in finally, so a throw while rendering cannot leave it set for
                // later draws. It is static and shared by every screen.
                drawingIcon = true;
                try {
                    graphics.item(stack, x, y);
                } finally {
                    drawingIcon = false;
                }
            }
            @Override public void text(Component text, int x, int y, int color) {
                graphics.text(font, text, x, y, color);
            }
        };
    }

    interface Canvas {
        /** An item icon. */
        void item(ItemStack stack, int x, int y);

        /** Text at a screen position. */
        void text(Component text, int x, int y, int color);
    }
}
