package io.github.ralrimex.chickensshed;

import io.github.ralrimex.chickensshed.config.ShedConfig;

import java.nio.file.Path;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared mod constants and startup logic for both loader modules.
 */
public final class ChickensShed {

    /** The mod id. */
    public static final String MOD_ID = "chickensshed";

    /**
     * Shared by both loader modules; save failures and unresolvable config ids are reported here.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private ChickensShed() {}

    /** Called once by each loader module during initialization. */
    public static void init(Path configDir) {
        ShedConfig.load(configDir);
    }

    /** Parses a namespaced id. */
    public static Identifier id(String id) {
        // Callers check ShedConfig.isValidId first, because parse throws on a malformed id.
        return Identifier.parse(id);
    }
}
