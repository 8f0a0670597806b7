package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's gui: the screen on show, laid out at the window's size. */
public final class Gui {

    private final int width;
    private final int height;
    /** The screen on show, or null in game. */
    public Screen screen;

    public Gui(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(width, height);
        }
    }
}
