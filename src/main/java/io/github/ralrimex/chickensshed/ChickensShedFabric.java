/*
 * Fabric entry point that passes the loader's config directory to the shared startup.
 */
package io.github.ralrimex.chickensshed;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public class ChickensShedFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        ChickensShed.init(FabricLoader.getInstance().getConfigDir());
    }
}
