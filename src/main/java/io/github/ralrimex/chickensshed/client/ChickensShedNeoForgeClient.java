/*
 * Client-only NeoForge entry point. It registers a config screen factory so the mod list can open
 * the config screen, with the calling screen passed in as its parent.
 */
package io.github.ralrimex.chickensshed.client;

import io.github.ralrimex.chickensshed.ChickensShed;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = ChickensShed.MOD_ID, dist = Dist.CLIENT)
public class ChickensShedNeoForgeClient {

    public ChickensShedNeoForgeClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new ConfigScreen(parent));
    }
}
