package standin;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

/**
 * Stand-in for NeoForge's mod loading, and its mods list's part: constructs the {@code @Mod}
 * classes of each mod whose {@code META-INF/neoforge.mods.toml} is on the class path.
 */
public final class NeoForge {

    private static Path gameDir = Path.of("run");

    private NeoForge() {}

    public static Path gameDir() {
        return gameDir;
    }

    /** Starts the mods in the game folder on the distribution: one container a mod id. */
    public static List<ModContainer> start(Path gameDir, Dist dist) throws Exception {
        NeoForge.gameDir = gameDir;
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (URL toml : Agent.resources("META-INF/neoforge.mods.toml")) {
            for (String name : modClasses(toml)) {
                Class<?> type = Class.forName(name);
                Mod mod = type.getAnnotation(Mod.class);
                if (!List.of(mod.dist()).contains(dist)) {
                    continue;
                }
                ModContainer container = containers.computeIfAbsent(mod.value(), ModContainer::new);
                try {
                    type.getConstructor(ModContainer.class).newInstance(container);
                } catch (NoSuchMethodException e) {
                    type.getConstructor().newInstance();
                }
            }
        }
        return new ArrayList<>(containers.values());
    }

    /** The mods list's part: the config screen the mod registered, opened over the parent, or null. */
    public static Screen configScreen(ModContainer container, Screen parent) {
        return container.getCustomExtension(IConfigScreenFactory.class)
                .map(factory -> factory.createScreen(container, parent)).orElse(null);
    }

    /** The classes beside the TOML, in its jar or folder, that carry {@code @Mod}, read without loading them. */
    private static List<String> modClasses(URL toml) throws Exception {
        URI uri = toml.toURI();
        FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
        Path root = (jar == null ? Path.of(uri) : jar.getPath("/META-INF/neoforge.mods.toml")).getParent().getParent();
        String mark = Type.getDescriptor(Mod.class);
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null
                        && node.visibleAnnotations.stream().anyMatch(annotation -> annotation.desc.equals(mark))) {
                    names.add(node.name.replace('/', '.'));
                }
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
        names.sort(null);
        return names;
    }
}
