/*
 * Tests ItemStackMixin. A nether star has glint, yet when ConfigScreen draws it as a row icon the
 * glint is missing. A later draw of the same item outside the screen keeps its glint, and hasFoil
 * reports true again, so the flag that hides glint is cleared once the screen has drawn.
 */
package io.github.ralrimex.chickensshed.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralrimex.chickensshed.client.ConfigScreen;
import io.github.ralrimex.chickensshed.config.ShedConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemStackMixinTest {

    @TempDir
    Path dir;

    @Test
    void theConfigScreenDrawsIconsWithoutGlintAndOtherDrawsKeepIt() throws Exception {
        Files.writeString(dir.resolve(ShedConfig.FILE_NAME),
                "{\"mobs\": {\"minecraft:chicken\": {\"item\": \"minecraft:nether_star\"}}}");
        ShedConfig.load(dir);
        // The parent is null because this test only draws and never closes the screen.
        Screen screen = new ConfigScreen(null);
        Minecraft.getInstance().gui.setScreen(screen);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();

        screen.extractRenderState(graphics, 0, 0, 0);
        graphics.item(new ItemStack(Items.NETHER_STAR), 0, 0);

        List<String> icons = graphics.drawn().stream().filter(line -> line.startsWith("item")).toList();
        // The row icon at 63,35 has no glint suffix, while the draw after the screen is done does.
        assertEquals(List.of("item 63,35 minecraft:nether_star", "item 0,0 minecraft:nether_star glint"), icons);
        assertTrue(new ItemStack(Items.NETHER_STAR).hasFoil());
    }
}
