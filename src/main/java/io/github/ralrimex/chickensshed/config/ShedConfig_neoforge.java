/*
 * Loads, validates and saves per-mob drop settings kept in chickensshed.json inside the given
 * config directory. load() must run first, because it sets the file path that save() and backup()
 * use. Parsing is lenient: a bad entry is logged and dropped, and a .bak copy is made. A failure
 * of the whole file falls back to defaults(). save() writes a temp file, moves it into place, and
 * only then publishes an unmodifiable copy into the volatile mobs map that readers get from
 * mobs().
 */
package io.github.ralrimex.chickensshed.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.ralrimex.chickensshed.ChickensShed_neoforge;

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

public final class ShedConfig_neoforge {

    public static final String FILE_NAME = "chickensshed.json";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Accepts lowercase namespace:path ids such as minecraft:feather; "Feather" or
     * "minecraft:Feather" fail.
     */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    private static Path file;
    /**
     * Replaced as a whole and never changed in place, so a reader sees either the old map or the
     * new one.
     */
    private static volatile Map<String, MobDrop_neoforge> mobs = defaults();

    private ShedConfig_neoforge() {
    }

    public static final class MobDrop_neoforge {

        /**
         * 107374182; multiplying it by 20 gives 2147483640, which still fits in an int.
         */
        public static final int MAX_SECONDS = Integer.MAX_VALUE / 20;

        /**
         * Defaults set here also fill in any field that a JSON entry leaves out, because Gson
         * builds the object through its no-argument constructor.
         */
        public String item = "minecraft:feather";
        public int count = 1;
        public int minSeconds = 900;
        public int maxSeconds = 1500;
        public boolean babies = true;

        public enum Problem_neoforge {
            UNKNOWN_ITEM("item must be an id like minecraft:feather"),
            COUNT_RANGE("count must be 1-64"),
            MIN_RANGE("minSeconds must be at least 1"),
            MAX_RANGE("maxSeconds must not be below minSeconds"),
            TOO_LONG("maxSeconds must be at most " + MAX_SECONDS);

            public final String message;

            Problem_neoforge(String message) {
                this.message = message;
            }

            /**
             * For example, COUNT_RANGE gives "chickensshed.edit.count_range".
             */
            public String key() {
                return "chickensshed.edit." + name().toLowerCase(Locale.ROOT);
            }
        }

        /**
         * Checks run in a fixed order and the first failure wins, so count 0 with minSeconds 0
         * reports COUNT_RANGE; null means the drop is valid.
         */
        public Problem_neoforge problem() {
            if (this.item == null || !ShedConfig_neoforge.isValidId(this.item)) {
                return Problem_neoforge.UNKNOWN_ITEM;
            }
            if (this.count < 1 || this.count > 64) {
                return Problem_neoforge.COUNT_RANGE;
            }
            if (this.minSeconds < 1) {
                return Problem_neoforge.MIN_RANGE;
            }
            if (this.maxSeconds < this.minSeconds) {
                return Problem_neoforge.MAX_RANGE;
            }
            if (this.maxSeconds > MAX_SECONDS) {
                return Problem_neoforge.TOO_LONG;
            }
            return null;
        }

        /**
         * Field-by-field copy, so a caller can edit a drop without touching the instance held in
         * the published map.
         */
        public MobDrop_neoforge copy() {
            MobDrop_neoforge copy = new MobDrop_neoforge();
            copy.item = this.item;
            copy.count = this.count;
            copy.minSeconds = this.minSeconds;
            copy.maxSeconds = this.maxSeconds;
            copy.babies = this.babies;
            return copy;
        }
    }

    public static Map<String, MobDrop_neoforge> mobs() {
        return mobs;
    }

    public static boolean isValidId(String id) {
        return id != null && ID.matcher(id).matches();
    }

    public static void load(Path configDir) {
        file = configDir.resolve(FILE_NAME);
        try {
            if (Files.exists(file)) {
                // A one-element array serves as a flag the lambda can set, since a lambda cannot
                // assign a local variable.
                boolean[] skipped = {false};
                mobs = parse(Files.readString(file), () -> skipped[0] = true);
                if (skipped[0]) {
                    backup();
                }
            } else {
                // With no file present, the current map (defaults at first) is written out, which
                // also creates the file.
                save(mobs);
            }
        } catch (IOException | RuntimeException e) {
            ChickensShed_neoforge.LOGGER.error("Could not load {}, using defaults until it is fixed", file, e);
            mobs = defaults();
            if (Files.exists(file)) {
                backup();
            }
        }
    }

    private static void backup() {
        // Always the same .bak name, so each backup replaces the previous one.
        Path copy = file.resolveSibling(FILE_NAME + ".bak");
        try {
            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            ChickensShed_neoforge.LOGGER.warn("Saved a copy of {} as {}", file, copy);
        } catch (IOException e) {
            ChickensShed_neoforge.LOGGER.error("Could not back up {}", file, e);
        }
    }

    /**
     * Requires load() to have run, since file is null until then.
     */
    public static void save(Map<String, MobDrop_neoforge> newMobs) throws IOException {
        JsonObject mobsJson = new JsonObject();
        newMobs.forEach((id, drop) -> mobsJson.add(id, GSON.toJsonTree(drop)));

        JsonObject root = new JsonObject();
        root.add("mobs", mobsJson);

        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(FILE_NAME + ".tmp");
        // Writing to a sibling temp file and then moving it means the real file is replaced whole.
        // A plain replacing move is the fallback when the file system cannot move atomically.
        Files.writeString(tmp, GSON.toJson(root));
        try {
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
        // Published only after the move succeeds; if any step above throws, the old map stays in
        // use.
        mobs = Collections.unmodifiableMap(new LinkedHashMap<>(newMobs));
    }

    public static Map<String, MobDrop_neoforge> defaults() {
        return Map.of("minecraft:chicken", new MobDrop_neoforge());
    }

    /**
     * An absent field passes and keeps its default. A string, a fraction such as 1.5, or a value
     * such as 3000000000 throws. Whole decimals such as 1.0 pass, because intValueExact accepts
     * them.
     */
    private static void validateInteger(JsonObject entry, String field) {
        JsonElement value = entry.get(field);
        if (value == null) {
            return;
        }
        String problem = field + " must be an integer in the 32-bit signed range";
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            try {
                value.getAsBigDecimal().intValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new IllegalArgumentException(problem, e);
            }
        } else {
            throw new IllegalArgumentException(problem);
        }
    }

    static Map<String, MobDrop_neoforge> parse(String json, Runnable onSkip) {
        // A root that is not an object throws here and is handled by load(); a missing "mobs" key
        // yields an empty map, not the defaults.
        JsonElement mobsJson = JsonParser.parseString(json).getAsJsonObject().get("mobs");
        Map<String, MobDrop_neoforge> result = new LinkedHashMap<>();
        if (mobsJson == null) {
            return result;
        }
        for (Map.Entry<String, JsonElement> entry : mobsJson.getAsJsonObject().entrySet()) {
            String mob = entry.getKey();
            try {
                // A value that is not an object throws, is caught below, and counts as a skip.
                JsonObject fields = entry.getValue().getAsJsonObject();
                validateInteger(fields, "count");
                validateInteger(fields, "minSeconds");
                validateInteger(fields, "maxSeconds");

                MobDrop_neoforge drop = GSON.fromJson(entry.getValue(), MobDrop_neoforge.class);
                MobDrop_neoforge.Problem_neoforge dropProblem = drop.problem();
                // The mob key is checked before the drop's own fields, so an entry with a bad key
                // is reported for the key only.
                String problem = !isValidId(mob) ? "mob must be an id like minecraft:chicken"
                        : dropProblem == null ? null
                        : dropProblem.message;
                if (problem == null) {
                    result.put(mob, drop);
                    // Only valid entries bypass onSkip; each logged or caught entry falls through,
                    // so onSkip runs once per dropped entry.
                    continue;
                } else {
                    ChickensShed_neoforge.LOGGER.warn("Skipping {} in {}: {}", mob, FILE_NAME, problem);
                }
            } catch (RuntimeException e) {
                ChickensShed_neoforge.LOGGER.warn("Skipping {} in {}: {}", mob, FILE_NAME, e.getMessage());
            }
            onSkip.run();
        }
        return result;
    }
}
