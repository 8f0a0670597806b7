package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's language: English, from every {@code assets/<namespace>/lang/en_us.json}
 * on the class path.
 */
public final class Language {

    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> english;

    private Language() {}

    /** The key's text with the arguments in its {@code %s} and {@code %1$s} places; an unknown key shows as itself. */
    public static String format(String key, Object... args) {
        Matcher matcher = ARG.matcher(english().getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (matcher.group(2).equals("s")) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                // A missing argument shows as nothing here, while in the game it makes the whole
                // translation fall back to its raw text.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(out).toString();
    }

    /**
     * This is read once on first use and kept; the game reloads its languages along with resource
     * packs.
     */
    private static synchronized Map<String, String> english() {
        if (english == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                Enumeration<URL> roots = ClassLoader.getSystemClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if (root.getProtocol().equals("jar")) {
                        JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                        jar.stream().filter(entry -> entry.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                                .forEach(entry -> {
                                    try {
                                        read(new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8), loaded);
                                    } catch (IOException e) {
                                        throw new UncheckedIOException(e);
                                    }
                                });
                    } else {
                        try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                            for (Path lang : namespaces.map(dir -> dir.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                                read(Files.newBufferedReader(lang), loaded);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the language files", e);
            }
            english = loaded;
        }
        return english;
    }

    private static void read(Reader reader, Map<String, String> into) throws IOException {
        try (reader) {
            // Values are kept as written, while the game's loader also turns %d and %f places into
            // %s, which this stub leaves in the text.
            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                    .forEach(entry -> into.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }
}
