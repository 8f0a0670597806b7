/*
 * Drives ConfigScreen and MobEditScreen the way a player would, using the Screens helpers. Each
 * test writes a config, loads it and opens ConfigScreen over a parent. It then presses buttons by
 * label prefix and types into edit boxes. Results are read back two ways: from ShedConfig.mobs(),
 * the saved state, and from the lines drawn. The tests expect each valid edit to be saved the
 * moment it is typed, an invalid one to save nothing and show why, and Undo to restore the config
 * as it was before the last change.
 */
package io.github.ralrimex.chickensshed.client;

import static io.github.ralrimex.chickensshed.client.Screens.drawn;
import static io.github.ralrimex.chickensshed.client.Screens.press;
import static io.github.ralrimex.chickensshed.client.Screens.shown;
import static io.github.ralrimex.chickensshed.client.Screens.shows;
import static io.github.ralrimex.chickensshed.client.Screens.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralrimex.chickensshed.config.ShedConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigScreenTest {

    @TempDir
    Path dir;

    private final Screen parent = new Screen(Component.literal("Mods")) {};

    /**
     * The file is written and loaded before the screen is built, so the screen lists exactly these
     * mobs.
     */
    private void open(String mobs) throws Exception {
        Files.writeString(dir.resolve(ShedConfig.FILE_NAME), "{\"mobs\": {" + mobs + "}}");
        ShedConfig.load(dir);
        Minecraft.getInstance().gui.setScreen(new ConfigScreen(parent));
    }

    /**
     * Keys are copied in their saved order, because the tests check both position and membership.
     */
    private static List<String> mobs() {
        return List.copyOf(ShedConfig.mobs().keySet());
    }

    /** Types into the edit screen's boxes: mob, item, count, min and max, in that order. */
    private static void type(int box, String text) {
        // Box indexes follow the top-to-bottom widget order. The tests expect setting a value to
        // validate and save at once, with no further press.
        widgets(EditBox.class).get(box).setValue(text);
    }

    @Test
    void eachMobHasARowWithItsIconAndInterval() throws Exception {
        open("""
                "minecraft:chicken": {},
                "minecraft:sheep": {"item": "minecraft:white_wool", "count": 2, "minSeconds": 30, "maxSeconds": 90},
                "minecraft:cow": {"item": "minecraft:leather", "minSeconds": 120, "maxSeconds": 120}""");

        // 900 to 1500 seconds are shown as 15 to 25 minutes, while 30 to 90 stays in seconds.
        // Equal bounds of 120 give the single "2 minutes". Row icons are drawn at x 63, at y 35
        // and then 60, so rows are 25 pixels apart.
        assertTrue(shows("[Chicken: 1 Feather every 15 to 25 minutes]"), drawn().toString());
        assertTrue(shows("[Sheep: 2 White Wool every 30 to 90 seconds]"), drawn().toString());
        assertTrue(shows("[Cow: 1 Leather every 2 minutes]"), drawn().toString());
        assertTrue(shows("item 63,35 minecraft:feather"), drawn().toString());
        assertTrue(shows("item 63,60 minecraft:white_wool"), drawn().toString());
        assertFalse(shows("No mobs shed anything"));
    }

    @Test
    void removeThenUndoBringsTheMobBack() throws Exception {
        open("\"minecraft:chicken\": {\"count\": 3}");

        // The first remove button belongs to the only row, so the chicken goes and the empty-list
        // message appears.
        press("✕");
        assertEquals(List.of(), mobs());
        assertTrue(shows("No mobs shed anything"));

        press("Undo");
        assertEquals(List.of("minecraft:chicken"), mobs());
        assertEquals(3, ShedConfig.mobs().get("minecraft:chicken").count);
        // After one undo the Undo label is drawn grey (A0A0A0), which the test reads as nothing
        // left to undo.
        assertTrue(shows("#A0A0A0 [Undo]"), "nothing left to undo");
    }

    @Test
    void resetRestoresTheDefaultsAndCanBeUndone() throws Exception {
        open("\"minecraft:cow\": {\"item\": \"minecraft:leather\"}");

        // Reset replaces the whole list with the defaults, so the cow is replaced by the chicken.
        press("Reset");
        assertEquals(List.of("minecraft:chicken"), mobs());

        press("Undo");
        assertEquals(List.of("minecraft:cow"), mobs());
    }

    @Test
    void aFailedSaveShowsAnErrorAndChangesNothing() throws Exception {
        open("\"minecraft:chicken\": {}");
        // A directory in place of the temporary save file makes the save fail. The remove is then
        // not applied, an error is drawn in red (FF5555) and Undo stays grey.
        Files.createDirectory(dir.resolve("chickensshed.json.tmp"));

        press("✕");

        assertEquals(List.of("minecraft:chicken"), mobs());
        assertTrue(shows("24 #FF5555 Could not save chickensshed.json"), drawn().toString());
        assertTrue(shows("#A0A0A0 [Undo]"), "a failed save leaves nothing to undo");
    }

    @Test
    void doneReturnsToTheScreenItCameFrom() throws Exception {
        // An empty mobs object opens a screen with no rows.
        open("");

        press("Done");

        assertSame(parent, shown());
    }

    @Test
    void addingAMobSavesItOnceTheEntryIsValid() throws Exception {
        open("\"minecraft:chicken\": {}");
        press("Add mob");
        assertInstanceOf(MobEditScreen.class, shown());

        // A mob alone is not a valid entry, because the item is still unknown, so nothing is saved
        // yet.
        type(0, "cow");
        assertTrue(shows("Unknown item"), drawn().toString());
        assertEquals(List.of("minecraft:chicken"), mobs());

        // As soon as the item is valid, the cow is saved after the chicken and its item name is
        // drawn green (55FF55).
        type(1, "leather");
        assertEquals(List.of("minecraft:chicken", "minecraft:cow"), mobs());
        assertEquals("minecraft:leather", ShedConfig.mobs().get("minecraft:cow").item);
        assertTrue(shows("#55FF55 Leather"), drawn().toString());

        press("Done");
        // The new row uses the default interval of 900 to 1500 seconds.
        assertTrue(shows("[Cow: 1 Leather every 15 to 25 minutes]"), drawn().toString());
    }

    @Test
    void aBadValueShowsWhyAndSavesNothing() throws Exception {
        open("\"minecraft:chicken\": {}, \"minecraft:cow\": {\"item\": \"minecraft:leather\"}");
        // Pressing the button that starts with the mob's name opens its edit screen.
        press("Chicken");
        // Each case gives a box index, bad text and the expected message. 107374182 is the largest
        // whole number of seconds whose tick count, times 20, fits in an int, since 107374183
        // times 20 exceeds 2147483647. 899 falls below the minimum of 900, and cow is already
        // listed.
        String[][] cases = {
                {"2", "abc", "Count, min and max must be whole numbers"},
                {"2", "0", "Count must be 1-64"},
                {"3", "0", "Min seconds must be at least 1"},
                {"4", "899", "Max seconds must not be below min seconds"},
                {"4", "99999999999", "Max seconds must be at most 107374182"},
                {"0", "dolphin", "Unknown mob"},
                {"0", "cow", "That mob is already in the list"},
                {"1", "cod", "Unknown item"},
        };
        // These are the chicken's saved values by box. Putting the box back after each case means
        // the next case fails only on its own value.
        String[] good = {"chicken", "feather", "1", "900", "1500"};
        for (String[] bad : cases) {
            type(Integer.parseInt(bad[0]), bad[1]);

            assertTrue(shows(bad[2]), bad[1] + ": " + drawn());
            // The saved entry must stay at count 1 and a maximum of 1500 whatever bad value is
            // shown.
            assertEquals(1, ShedConfig.mobs().get("minecraft:chicken").count);
            assertEquals(1500, ShedConfig.mobs().get("minecraft:chicken").maxSeconds);
            type(Integer.parseInt(bad[0]), good[Integer.parseInt(bad[0])]);
        }
    }

    @Test
    void renamingAMobKeepsItsPlace() throws Exception {
        open("\"minecraft:chicken\": {}, \"minecraft:cow\": {\"item\": \"minecraft:leather\"}");
        press("Chicken");

        type(0, "sheep");
        // The babies toggle is on by default, so one press switches it off for the renamed mob.
        widgets(CycleButton.class).get(0).onPress();

        // The rename replaces the chicken in its first place instead of appending sheep at the
        // end.
        assertEquals(List.of("minecraft:sheep", "minecraft:cow"), mobs());
        assertFalse(ShedConfig.mobs().get("minecraft:sheep").babies);
    }

    @Test
    void cancelWhileAddingTakesTheNewMobBackOut() throws Exception {
        open("\"minecraft:chicken\": {}");
        press("Add mob");
        type(0, "cow");
        type(1, "leather");

        // Typing the item had already saved the cow, so Cancel must remove it again and go back to
        // the list.
        press("Cancel");

        assertEquals(List.of("minecraft:chicken"), mobs());
        assertInstanceOf(ConfigScreen.class, shown());
    }

    @Test
    void deleteAfterAnEditIsUndoneInOneStep() throws Exception {
        open("\"minecraft:chicken\": {}, \"minecraft:cow\": {\"item\": \"minecraft:leather\"}");
        press("Chicken");
        type(2, "5");
        assertEquals(5, ShedConfig.mobs().get("minecraft:chicken").count);

        // The count edit was already saved, yet Undo after Delete brings the chicken back in first
        // place with its count of 1, undoing both changes together.
        press("Delete");
        assertEquals(List.of("minecraft:cow"), mobs());

        press("Undo");
        assertEquals(List.of("minecraft:chicken", "minecraft:cow"), mobs());
        assertEquals(1, ShedConfig.mobs().get("minecraft:chicken").count);
    }
}
