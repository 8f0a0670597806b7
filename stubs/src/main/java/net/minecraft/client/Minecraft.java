package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.resources.model.ModelManager;

/** Stand-in for Minecraft's client: its font, the screen shown, and the item models. */
public final class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    /** The window's size in gui pixels is 1280 by 720 at gui scale 3. */
    public final Gui gui = new Gui(427, 240);
    private final ModelManager modelManager = new ModelManager();

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }
}
