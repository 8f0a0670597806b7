/*
 * Forge entry point: on construction it loads the shed config from the game's config directory
 * through ChickensShed_forge.init, and only on the client side also runs
 * ChickensShedForgeClient.init.
 */
package io.github.ralrimex.chickensshed;

import io.github.ralrimex.chickensshed.client.ChickensShedForgeClient;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod(ChickensShed_forge.MOD_ID)
public class ChickensShedForge {
    public ChickensShedForge() {
        ChickensShed_forge.init(FMLPaths.CONFIGDIR.get());
        if (FMLEnvironment.dist.isClient()) {
            ChickensShedForgeClient.init();
        }
    }
}
