/*
 * Tests ShedConfig.load and ShedConfig.save against a temporary folder. Load keeps every valid mob
 * entry in file order and drops each invalid entry on its own. Whenever it dropped something or
 * could not read the file, it copies the raw text to chickensshed.json.bak. It never rewrites the
 * file it read. Save is expected to update mobs() at once, go through chickensshed.json.tmp, and
 * leave a file that loads back the same.
 */
package io.github.ralrimex.chickensshed.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShedConfigTest {

    @TempDir
    Path dir;

    private Path write(String json) throws Exception {
        return Files.writeString(dir.resolve(ShedConfig.FILE_NAME), json);
    }

    @Test
    void badEntriesAreSkippedOneByOneAndTheFileIsBackedUp() throws Exception {
        // Kept entries: chicken, with missing fields defaulted; cow, at the upper bounds 64 and
        // 107374182; and sheep, since 1.0 counts as a whole number. Each other entry is skipped
        // for one reason: an id or item with no namespace, a count of 0 or 65, a minimum of 0, a
        // maximum below the minimum or above 107374182, a string, a fraction, a value past int
        // range, or a value that is not an object.
        String json = """
                {"mobs": {
                  "minecraft:chicken": {"item": "minecraft:egg", "count": 40},
                  "minecraft:cow": {"count": 64, "minSeconds": 1, "maxSeconds": 107374182},
                  "minecraft:sheep": {"count": 1.0},
                  "Chicken": {},
                  "a:bad_item": {"item": "feather"},
                  "a:count_low": {"count": 0},
                  "a:count_high": {"count": 65},
                  "a:min_low": {"minSeconds": 0},
                  "a:max_below_min": {"minSeconds": 10, "maxSeconds": 9},
                  "a:max_high": {"maxSeconds": 107374183},
                  "a:string": {"count": "5"},
                  "a:fraction": {"count": 1.5},
                  "a:too_big": {"minSeconds": 3000000000},
                  "a:not_object": 5
                }}""";
        write(json);
        ShedConfig.load(dir);

        assertEquals(List.of("minecraft:chicken", "minecraft:cow", "minecraft:sheep"), List.copyOf(ShedConfig.mobs().keySet()));
        ShedConfig.MobDrop chicken = ShedConfig.mobs().get("minecraft:chicken");
        assertEquals("minecraft:egg", chicken.item);
        assertEquals(40, chicken.count);
        assertEquals(900, chicken.minSeconds);
        // The backup holds the file byte for byte, and the original is left unchanged.
        assertEquals(json, Files.readString(dir.resolve("chickensshed.json.bak")));
        assertEquals(json, Files.readString(dir.resolve(ShedConfig.FILE_NAME)));
    }

    @Test
    void aFileThatCannotBeReadGivesTheDefaultsAndABackup() throws Exception {
        // The three cases are invalid JSON, a top-level array and a mobs value that is not an
        // object. Each gives the defaults. The old backup is deleted first, so every load must
        // write its own.
        for (String json : List.of("not json {", "[1, 2]", "{\"mobs\": 5}")) {
            Files.deleteIfExists(dir.resolve("chickensshed.json.bak"));
            write(json);
            ShedConfig.load(dir);

            assertEquals(List.of("minecraft:chicken"), List.copyOf(ShedConfig.mobs().keySet()), json);
            assertEquals("minecraft:feather", ShedConfig.mobs().get("minecraft:chicken").item);
            assertEquals(json, Files.readString(dir.resolve("chickensshed.json.bak")));
        }
    }

    @Test
    void aFileWithoutMobsGivesNoMobAndNoBackup() throws Exception {
        // A readable file with no mobs gives an empty list, not the defaults, and counts as
        // nothing bad, so no backup is made.
        write("{}");
        ShedConfig.load(dir);

        assertTrue(ShedConfig.mobs().isEmpty());
        assertFalse(Files.exists(dir.resolve("chickensshed.json.bak")));
    }

    @Test
    void aSaveIsMovedIntoPlaceAndLoadsBack() throws Exception {
        write("{}");
        ShedConfig.load(dir);
        ShedConfig.MobDrop drop = new ShedConfig.MobDrop();
        drop.count = 3;
        // mobs() shows the new entry straight after saving, the temporary file is gone, and
        // loading again proves the entry reached the file.
        ShedConfig.save(Map.of("minecraft:sheep", drop));

        assertEquals(3, ShedConfig.mobs().get("minecraft:sheep").count);
        assertFalse(Files.exists(dir.resolve("chickensshed.json.tmp")));
        ShedConfig.load(dir);
        assertEquals(3, ShedConfig.mobs().get("minecraft:sheep").count);
    }
}
