package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's button. */
public class Button extends AbstractWidget {

    private final OnPress onPress;

    protected Button(int width, Component message, OnPress onPress) {
        // Height is fixed at 20 here, and the builder sets only width; the game's builder can also
        // set position and height.
        super(0, 0, width, 20, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** A click: runs the action while the button is active. */
    public void onPress() {
        if (active) {
            onPress.onPress(this);
        }
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int width = 150;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Button build() {
            return new Button(width, message, onPress);
        }
    }
}
