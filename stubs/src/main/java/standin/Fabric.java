package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Fabric Loader, and Mod Menu's part: runs the entrypoints that each {@code fabric.mod.json} names. */
public final class Fabric implements FabricLoader {

    public static final Fabric LOADER = new Fabric();

    private Path gameDir = Path.of("run");

    private Fabric() {}

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Starts the mods in the game folder: each {@code main} entrypoint is initialized. */
    public static void start(Path gameDir) throws ReflectiveOperationException {
        LOADER.gameDir = gameDir;
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
    }

    /** Mod Menu's part: the config screen that a {@code modmenu} entrypoint opens over the parent, or null. */
    public static Screen configScreen(Screen parent) throws ReflectiveOperationException {
        for (Object entrypoint : entrypoints("modmenu")) {
            Screen screen = ((ModMenuApi) entrypoint).getModConfigScreenFactory().create(parent);
            if (screen != null) {
                return screen;
            }
        }
        return null;
    }

    private static List<Object> entrypoints(String name) throws ReflectiveOperationException {
        List<Object> found = new ArrayList<>();
        try {
            for (JsonObject mod : Agent.fabricMods()) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints != null && entrypoints.has(name)) {
                    for (JsonElement type : entrypoints.getAsJsonArray(name)) {
                        found.add(Class.forName(type.getAsString()).getConstructor().newInstance());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
        return found;
    }
}
