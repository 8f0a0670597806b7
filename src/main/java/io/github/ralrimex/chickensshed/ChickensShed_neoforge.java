/*
 * Holds the mod id and shared logger, hands startup to the config loader with the given directory,
 * and turns id strings into game identifiers.
 */
package io.github.ralrimex.chickensshed;

import io.github.ralrimex.chickensshed.config.ShedConfig_neoforge;

import java.nio.file.Path;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Everything both sides share. */
public final class ChickensShed_neoforge {
    public static final String MOD_ID = "chickensshed";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private ChickensShed_neoforge() {
    }

    /** Reads the config. */
    public static void init(Path configDir) {
        ShedConfig_neoforge.load(configDir);
    }

    public static Identifier id(String id) {
        // The string is parsed whole, so a bare word gets the game's default namespace.
        return Identifier.parse(id);
    }
}
