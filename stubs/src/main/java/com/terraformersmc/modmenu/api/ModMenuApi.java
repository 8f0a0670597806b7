package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's "modmenu" entrypoint. */
public interface ModMenuApi {

    /** What opens the mod's config screen from the mods list; none by default. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
