package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge's folders in the game folder that {@link standin.NeoForge} started in. */
public enum FMLPaths {
    CONFIGDIR("config");

    private final String folder;

    FMLPaths(String folder) {
        this.folder = folder;
    }

    public Path get() {
        return standin.NeoForge.gameDir().resolve(folder);
    }
}
