/*
 * Holds the per-mob shed rules in a volatile map that load fills from the JSON file, save rewrites
 * and mobs() hands out. load has to run before save or backup, because it sets the file path they
 * both resolve from. parse checks each entry on its own, drops bad ones with a warning and reports
 * each drop through a callback, so load can back up the file before a later save overwrites it.
 * save writes a temporary file, renames it into place and only then publishes an unmodifiable copy
 * of the new rules.
 */
package io.github.ralrimex.chickensshed.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.ralrimex.chickensshed.ChickensShed_forge;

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
 * Which mobs shed which items, overridable at {@code config/chickensshed.json}.
 * Times are in seconds; one tick is a 20th of a second.
 */
public final class ShedConfig_forge {
   public static final String FILE_NAME = "chickensshed.json";

   /**
    * Pretty printing keeps the rewritten file readable and editable by hand.
    */
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

   /** Constrains only well-formedness. */
   private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

   /**
    * Null until load runs; save and backup resolve their sibling paths from it.
    */
   private static Path file;

   /**
    * Replaced as a whole by load and save and never edited in place, so volatile is enough for
    * other threads to see a complete map; it starts as the defaults so mobs() works before load.
    */
   private static volatile Map<String, MobDrop_forge> mobs = defaults();

   private ShedConfig_forge() {
   }

   public static final class MobDrop_forge {
      /**
       * Keeps seconds times 20 ticks inside an int: 107374182 * 20 = 2147483640.
       */
      public static final int MAX_SECONDS = Integer.MAX_VALUE / 20;

      /**
       * Gson builds entries through the implicit no-argument constructor, so a field missing from
       * the JSON keeps its initial value here; the default is 1 feather every 900 to 1500 seconds.
       */
      public String item = "minecraft:feather";
      public int count = 1;
      public int minSeconds = 900;
      public int maxSeconds = 1500;
      public boolean babies = true;

      /** What is wrong with the values as edited, null when they are usable. */
      public enum Problem_forge {
         UNKNOWN_ITEM("item must be an id like minecraft:feather"),
         COUNT_RANGE("count must be 1-64"),
         MIN_RANGE("minSeconds must be at least 1"),
         MAX_RANGE("maxSeconds must not be below minSeconds"),
         TOO_LONG("maxSeconds must be at most " + MAX_SECONDS);

         /** Plain English for the log. */
         public final String message;

         Problem_forge(String message) {
            this.message = message;
         }

         /** The translation key for this problem. */
         public String key() {
            // For example, MAX_RANGE gives "chickensshed.edit.max_range".
            return "chickensshed.edit." + name().toLowerCase(Locale.ROOT);
         }
      }

      /**
       * Checks run in order and the first failure wins, so count 0 with minSeconds 0 reports
       * COUNT_RANGE only; maxSeconds equal to minSeconds passes and gives a fixed interval.
       */
      public MobDrop_forge.Problem_forge problem() {
         if (this.item == null || !ID.matcher(this.item).matches())
            return MobDrop_forge.Problem_forge.UNKNOWN_ITEM;
         if (this.count < 1 || this.count > 64)
            return MobDrop_forge.Problem_forge.COUNT_RANGE;
         if (this.minSeconds < 1)
            return MobDrop_forge.Problem_forge.MIN_RANGE;
         if (this.maxSeconds < this.minSeconds)
            return MobDrop_forge.Problem_forge.MAX_RANGE;
         if (this.maxSeconds > MAX_SECONDS)
            return MobDrop_forge.Problem_forge.TOO_LONG;
         return null;
      }

      /**
       * Changes made to the copy leave the original entry, which may sit in the published map, as
       * it was.
       */
      public MobDrop_forge copy() {
         MobDrop_forge copy = new MobDrop_forge();
         copy.item = this.item;
         copy.count = this.count;
         copy.minSeconds = this.minSeconds;
         copy.maxSeconds = this.maxSeconds;
         copy.babies = this.babies;
         return copy;
      }
   }

   public static Map<String, MobDrop_forge> mobs() {
      return mobs;
   }

   /**
    * A null id returns false rather than reaching the matcher.
    */
   public static boolean isValidId(String id) {
      return id != null && ID.matcher(id).matches();
   }

   public static void load(Path configDir) {
      file = configDir.resolve(FILE_NAME);
      try {
         if (!Files.exists(file)) {
            // Writes the current map, which on a first run is the defaults, so the user gets a
            // file to edit.
            save(mobs);
            return;
         }
         // A one-element array, because the lambda can only capture effectively final locals.
         boolean[] skipped = { false };
         mobs = parse(Files.readString(file), () -> skipped[0] = true);
         // The next save rewrites the file, so a discarded entry must survive somewhere.
         if (skipped[0])
            backup();
      } catch (IOException | RuntimeException e) {
         // Also catches malformed JSON and a root that is not an object, both of which throw from
         // parse, and a failed write of the first file.
         ChickensShed_forge.LOGGER.error("Could not load {}, using defaults until it is fixed", file, e);
         mobs = defaults();
         if (Files.exists(file))
            backup();
      }
   }

   private static void backup() {
      // A single .bak that each backup overwrites, so only the latest discarded file is kept.
      Path copy = file.resolveSibling(FILE_NAME + ".bak");
      try {
         Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
         ChickensShed_forge.LOGGER.warn("Saved a copy of {} as {}", file, copy);
      } catch (IOException e) {
         ChickensShed_forge.LOGGER.error("Could not back up {}", file, e);
      }
   }

   /**
    * @throws IOException only for a write that failed; the in-memory map is left
    *        untouched in that case so the running game keeps its previous rules.
    */
   public static void save(Map<String, MobDrop_forge> newMobs) throws IOException {
      // Builds {"mobs": {id: drop}}, the same shape parse reads.
      JsonObject mobsJson = new JsonObject();
      newMobs.forEach((id, drop) -> mobsJson.add(id, GSON.toJsonTree(drop)));
      JsonObject root = new JsonObject();
      root.add("mobs", mobsJson);

      // Write-then-rename, so a crash mid-write cannot leave a truncated file that
      // would reset every mob on the next load.
      Files.createDirectories(file.getParent());
      // The temporary file sits in the same directory, so the move is a rename within one file
      // system.
      Path tmp = file.resolveSibling(FILE_NAME + ".tmp");
      Files.writeString(tmp, GSON.toJson(root));
      try {
         Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE);
      } catch (AtomicMoveNotSupportedException e) {
         Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
      }

      // Published only after the file is in place; copying means later changes to the caller's map
      // do not leak in, and LinkedHashMap keeps the caller's order.
      mobs = Collections.unmodifiableMap(new LinkedHashMap<>(newMobs));
   }

   public static Map<String, MobDrop_forge> defaults() {
      return Map.of("minecraft:chicken", new MobDrop_forge());
   }

   /**
    * Gson reads {@code "count": 2147483649} as the int it wraps to, silently turning a
    * typo into a plausible value.
    */
   private static void validateInteger(JsonObject entry, String field) {
      // An absent field passes, so Gson keeps that field's default.
      JsonElement value = entry.get(field);
      if (value == null)
         return;
      String problem = field + " must be an integer in the 32-bit signed range";
      // A quoted number such as "5", a boolean or an object is rejected here.
      if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
         try {
            // Exactly, because a double holds 2147483649 as readily as 2147483647.
            value.getAsBigDecimal().intValueExact();
            return;
         } catch (ArithmeticException | NumberFormatException e) {
            // Also reached for a fraction such as 1.5, which intValueExact refuses.
            throw new IllegalArgumentException(problem, e);
         }
      }
      throw new IllegalArgumentException(problem);
   }

   /**
    * One bad entry costs that mob only, never the whole list.
    */
   static Map<String, MobDrop_forge> parse(String json, Runnable onSkip) {
      // With no "mobs" key the result is empty, so no mob sheds, and no skip is reported.
      JsonElement mobsJson = JsonParser.parseString(json).getAsJsonObject().get("mobs");
      Map<String, MobDrop_forge> result = new LinkedHashMap<>();
      if (mobsJson == null)
         return result;
      for (Map.Entry<String, JsonElement> entry : mobsJson.getAsJsonObject().entrySet()) {
         String mob = entry.getKey();
         try {
            // An entry that is not an object throws here and skips only that mob.
            JsonObject fields = entry.getValue().getAsJsonObject();
            validateInteger(fields, "count");
            validateInteger(fields, "minSeconds");
            validateInteger(fields, "maxSeconds");
            MobDrop_forge drop = GSON.fromJson(entry.getValue(), MobDrop_forge.class);
            MobDrop_forge.Problem_forge dropProblem = drop.problem();
            // The mob id is checked first, so a bad id is reported even when the drop itself is
            // also wrong.
            String problem = !isValidId(mob) ? "mob must be an id like minecraft:chicken"
                  : dropProblem == null ? null : dropProblem.message;
            if (problem == null) {
               result.put(mob, drop);
               continue;
            }
            ChickensShed_forge.LOGGER.warn("Skipping {} in {}: {}", mob, FILE_NAME, problem);
         } catch (RuntimeException e) {
            ChickensShed_forge.LOGGER.warn("Skipping {} in {}: {}", mob, FILE_NAME, e.getMessage());
         }
         // Reached only by the two skip paths; a valid entry continues past it.
         onSkip.run();
      }
      return result;
   }
}
