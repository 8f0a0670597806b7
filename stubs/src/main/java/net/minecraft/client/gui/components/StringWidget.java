package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's line of text. */
public class StringWidget extends AbstractWidget {

    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Draws at the top-left corner, ignoring the widget's size, unlike Minecraft.
        graphics.text(font, getMessage(), getX(), getY(), 0xFFFFFFFF);
    }
}
