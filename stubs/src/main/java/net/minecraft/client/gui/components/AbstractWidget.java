package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's widget: a box on screen with a message, drawn as a button by default. */
public abstract class AbstractWidget implements GuiEventListener, NarratableEntry {

    private int x;
    private int y;
    protected int width;
    protected final int height;
    private Component message;
    private Tooltip tooltip;
    /** Whether it takes clicks; an inactive widget is drawn grey. */
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Component getMessage() {
        return message;
    }

    protected void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** Draws the message centred in brackets, and the tooltip while the mouse is over it. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        Component label = Component.literal("[").append(message).append(Component.literal("]"));
        int textWidth = Minecraft.getInstance().font.width(label);
        graphics.text(Minecraft.getInstance().font, label, x + (width - textWidth) / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (tooltip != null && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height) {
            graphics.text(Minecraft.getInstance().font, tooltip.message(), mouseX + 12, mouseY - 12, 0xFFFFFFFF);
        }
    }
}
