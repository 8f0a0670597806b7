package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for Fabric Loader's API, served by {@link standin.Fabric}. */
public interface FabricLoader {

    static FabricLoader getInstance() {
        return standin.Fabric.LOADER;
    }

    /** The game folder's config folder. */
    Path getConfigDir();
}
