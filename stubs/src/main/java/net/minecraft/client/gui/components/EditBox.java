package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's text box: typing replaces its value and tells the responder. */
public class EditBox extends AbstractWidget {

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        // Only later values are cut; the game's box also shortens the current text when the limit
        // drops below its length.
        this.maxLength = maxLength;
    }

    /** Sets the text, cut to the maximum length, as typing does. */
    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.text(font, Component.literal("{" + value + "}"), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
    }
}
