/*
 * NeoForge entry point: constructing this mod class runs the shared startup with the loader's
 * config directory.
 */
package io.github.ralrimex.chickensshed;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

@Mod(ChickensShed.MOD_ID)
public class ChickensShedNeoForge {

    public ChickensShedNeoForge() {
        ChickensShed.init(FMLPaths.CONFIGDIR.get());
    }
}
