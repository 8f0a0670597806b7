/*
 * Holds the mod id and the shared logger, loads the config on init, and turns id strings into
 * registry keys.
 */
package io.github.ralrimex.chickensshed;

import io.github.ralrimex.chickensshed.config.ShedConfig_forge;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChickensShed_forge {
    public static final String MOD_ID = "chickensshed";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private ChickensShed_forge() {}

    public static void init(Path configDir) {
        ShedConfig_forge.load(configDir);
    }

    /**
     * A string without a colon gets the minecraft namespace, as ResourceLocation parses it.
     */
    public static ResourceLocation id(String id) {
        return new ResourceLocation(id);
    }
}
