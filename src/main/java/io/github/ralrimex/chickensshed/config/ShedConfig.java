package io.github.ralrimex.chickensshed.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.ralrimex.chickensshed.ChickensShed;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * {@code config/chickensshed.json}: for each mob id, the item it sheds and the shedding interval.
 */
public final class ShedConfig {
    private ShedConfig() {}

    public static final class MobDrop {
        /** Item id. Validated when loading: a blank id is reported as invalid rather than ignored. */
        public String item = "minecraft:feather";
        /** Amount 1-64. */
        public int count = 1;
        /** Drop interval bounds in seconds. */
        public int minSeconds = 900;
        public int maxSeconds = 1500;
        /** Whether baby mobs also shed. */
        public boolean babies = true;

        /** Largest allowed maxSeconds. */
        public static final int MAX_SECONDS = 107374182;

        /** Why this entry cannot shed. Each value names its message. */
        public enum Problem {
            UNKNOWN_ITEM("item must be an id like minecraft:feather"),
            COUNT_RANGE("count must be 1-64"),
            MIN_RANGE("minSeconds must be at least 1"),
            MAX_RANGE("maxSeconds must not be below minSeconds"),
            TOO_LONG("maxSeconds must be at most " + MAX_SECONDS);

            /** Why, in English. */
            public final String message;

            Problem(String message) {
                this.message = message;
            }

            /** The translation key, derived from the constant's name. */
            public String key() {
                // The key follows the constant's name, e.g. TOO_LONG gives
                // chickensshed.edit.too_long. Renaming a constant changes its key.
                return "chickensshed.edit." + name().toLowerCase(Locale.ROOT);
            }
        }

        /** The first reason this entry cannot shed, or null if it can. */
        public Problem problem() {
            // The checks run in order and report only the first failure. For example, minSeconds 0
            // with maxSeconds -1 reports MIN_RANGE, not MAX_RANGE.
            if (item == null || !ID.matcher(item).matches()) return Problem.UNKNOWN_ITEM;
            if (count < 1 || count > 64) return Problem.COUNT_RANGE;
            if (minSeconds < 1) return Problem.MIN_RANGE;
            if (maxSeconds < minSeconds) return Problem.MAX_RANGE;
            if (maxSeconds > MAX_SECONDS) return Problem.TOO_LONG;
            return null;
        }

        /** A field-by-field copy. */
        public MobDrop copy() {
            MobDrop copy = new MobDrop();
            copy.item = item;
            copy.count = count;
            copy.minSeconds = minSeconds;
            copy.maxSeconds = maxSeconds;
            copy.babies = babies;
            return copy;
        }
    }

    public static final String FILE_NAME = "chickensshed.json";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This needs a lowercase namespace, a colon and a lowercase path. Only the path may contain
     * '/'. "minecraft:feather" matches, but "feather" and "Minecraft:feather" do not.
     */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");
    private static Path file;
    /**
     * The field is volatile, so a thread reading it sees the latest swapped-in map. The map is
     * always replaced, never mutated.
     */
    private static volatile Map<String, MobDrop> mobs = defaults();

    /**
     * The drops in effect. Swapped out wholesale on reload and after a save: iterate one snapshot
     * rather than calling it repeatedly, or two lookups in a row can see different generations.
     */
    public static Map<String, MobDrop> mobs() {
        return mobs;
    }

    /** Whether the string is a well-formed entity or item id. */
    public static boolean isValidId(String id) {
        return id != null && ID.matcher(id).matches();
    }

    public static void load(Path configDir) {
        file = configDir.resolve(FILE_NAME);
        try {
            if (Files.exists(file)) {
                // Keep a copy of a file we couldn't fully parse:
                boolean[] skipped = {false};
                // Malformed JSON or a non-object root throws. That is caught below, so the whole
                // file falls back to defaults.
                mobs = parse(Files.readString(file), () -> skipped[0] = true);
                if (skipped[0]) backup();
            } else {
                // This also swaps in an unmodifiable copy of the defaults.
                save(mobs); // seed the file so it is discoverable
            }
        } catch (IOException | RuntimeException e) {
            ChickensShed.LOGGER.error("Could not load {}, using defaults until it is fixed", file, e);
            mobs = defaults();
            // The user's file is never overwritten here, only copied, so it stays for fixing.
            if (Files.exists(file)) backup();
        }
    }

    /** Preserve a file we could not fully parse, so fixing it does not lose what was in it. */
    private static void backup() {
        Path copy = file.resolveSibling(FILE_NAME + ".bak");
        try {
            // Each backup replaces the previous .bak.
            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            ChickensShed.LOGGER.warn("Saved a copy of {} as {}", file, copy);
        } catch (IOException e) {
            ChickensShed.LOGGER.error("Could not back up {}", file, e);
        }
    }

    /** Persist the drops and swap them in. Throws if the file cannot be written. */
    public static void save(Map<String, MobDrop> newMobs) throws IOException {
        JsonObject mobsJson = new JsonObject();
        newMobs.forEach((id, drop) -> mobsJson.add(id, GSON.toJsonTree(drop)));
        JsonObject root = new JsonObject();
        root.add("mobs", mobsJson);

        // The file path is set only by load, so load must run before any save.
        Files.createDirectories(file.getParent());
        // Write a sibling and move it into place, so a crash mid-write cannot truncate the file.
        Path tmp = file.resolveSibling(FILE_NAME + ".tmp");
        Files.writeString(tmp, GSON.toJson(root));
        try {
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Without atomic moves, the existing file is replaced in place instead.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
        // The map is swapped only after the write succeeds, so an IOException leaves the old map
        // in effect. The copy keeps later changes to newMobs from leaking in.
        mobs = Collections.unmodifiableMap(new LinkedHashMap<>(newMobs));
    }

    public static Map<String, MobDrop> defaults() {
        return Map.of("minecraft:chicken", new MobDrop());
    }

    /**
     * A field that is present must be a number in the 32-bit signed range; an absent one
     * falls back to its default.
     */
    private static void validateInteger(JsonObject entry, String field) {
        JsonElement value = entry.get(field);
        if (value == null) return;
        String problem = field + " must be an integer in the 32-bit signed range";
        // Numbers written as strings, such as "5", are rejected here.
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException(problem);
        try {
            // This rejects fractions like 1.5 and values outside int range like 3000000000. A
            // value like 1.0 passes.
            value.getAsBigDecimal().intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new IllegalArgumentException(problem, e);
        }
    }

    /**
     * Parsed entry by entry: a bad one costs that mob's drop but never the whole file.
     * onSkip is told each time an entry is dropped.
     */
    static Map<String, MobDrop> parse(String json, Runnable onSkip) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonElement mobsJson = root.get("mobs");
        Map<String, MobDrop> result = new LinkedHashMap<>();
        // A file without "mobs" yields an empty map, not the defaults, and skips nothing.
        if (mobsJson == null) return result;
        // A "mobs" value that is not an object throws out of parse, and load then falls back to
        // defaults.
        for (Map.Entry<String, JsonElement> entry : mobsJson.getAsJsonObject().entrySet()) {
            String mob = entry.getKey();
            try {
                JsonObject fields = entry.getValue().getAsJsonObject();
                validateInteger(fields, "count");
                validateInteger(fields, "minSeconds");
                validateInteger(fields, "maxSeconds");
                // Absent fields keep MobDrop's initializer values, because Gson builds through the
                // no-argument constructor.
                MobDrop drop = GSON.fromJson(entry.getValue(), MobDrop.class);
                MobDrop.Problem problem = drop.problem();
                // The mob id is checked before the drop's own problems.
                String reason = !isValidId(mob) ? "mob must be an id like minecraft:chicken"
                        : problem == null ? null : problem.message;
                if (reason == null) {
                    result.put(mob, drop);
                    continue;
                }
                ChickensShed.LOGGER.warn("Skipping {} in {}: {}", mob, FILE_NAME, reason);
            } catch (RuntimeException e) {
                ChickensShed.LOGGER.warn("Skipping {} in {}: {}", mob, FILE_NAME, e.getMessage());
            }
            // This is reached by both skip paths, so it runs once per dropped entry. Kept entries
            // continue past it.
            onSkip.run();
        }
        return result;
    }
}
