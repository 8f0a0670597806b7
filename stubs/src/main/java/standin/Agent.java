package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for the loaders' Mixin start: a Java agent that, before any game class loads, applies
 * the mixin configs named in the mods' {@code fabric.mod.json} (agent argument {@code fabric}, the
 * default) or {@code META-INF/neoforge.mods.toml} ({@code neoforge}) to the game's classes.
 */
public final class Agent {

    /** The loader this game was started as. */
    static String loader = "fabric";
    /** The classes loaded so far, in internal form. */
    static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private static final Pattern TABLE = Pattern.compile("\\s*\\[\\[?([\\w.]+)]]?\\s*");
    private static final Pattern CONFIG = Pattern.compile("\\s*config\\s*=\\s*\"([^\"]+)\"\\s*");

    private Agent() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        if (args != null && !args.isEmpty()) {
            loader = args;
        }
        MixinBootstrap.init();
        // Both loaders run the client here, which also runs its integrated server.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : loader.equals("neoforge") ? neoForgeMixinConfigs() : fabricMixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = Service.transformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (name == null) {
                    return null;
                }
                try {
                    return name.startsWith("net/minecraft/") || name.startsWith("net/mehvahdjukaar/")
                            ? transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes)
                            : null;
                } catch (Throwable e) {
                    // As in the game, a mixin that can't be applied stops it.
                    System.err.println("Mixin could not transform " + name);
                    e.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                } finally {
                    // Loaded once this returns; Mixin refuses a target that was loaded before it applied.
                    loaded.add(name);
                }
            }
        });
    }

    /** Each resource of that name on the class path. */
    static List<URL> resources(String name) throws IOException {
        return Collections.list(ClassLoader.getSystemClassLoader().getResources(name));
    }

    /** Each mod's {@code fabric.mod.json}. */
    static List<JsonObject> fabricMods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : resources("fabric.mod.json")) {
            try (BufferedReader reader = read(url)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }

    private static List<String> fabricMixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : fabricMods()) {
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    configs.add(config.getAsString());
                }
            }
        }
        return configs;
    }

    /** The {@code config} of each {@code [[mixins]]} table in the mods' TOML. */
    private static List<String> neoForgeMixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : resources("META-INF/neoforge.mods.toml")) {
            String table = "";
            try (BufferedReader reader = read(url)) {
                for (String line; (line = reader.readLine()) != null; ) {
                    Matcher header = TABLE.matcher(line);
                    Matcher config = CONFIG.matcher(line);
                    if (header.matches()) {
                        table = header.group(1);
                    } else if (table.equals("mixins") && config.matches()) {
                        configs.add(config.group(1));
                    }
                }
            }
        }
        return configs;
    }

    private static BufferedReader read(URL url) throws IOException {
        return new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
    }
}
