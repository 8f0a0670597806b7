/*
 * Starts the mod through the Fabric and NeoForge entry points against a temporary game folder, and
 * checks the same three results for each. Chickens created afterwards must implement Shedder,
 * which shows the mixins are applied. The default config must be written to
 * config/chickensshed.json. The loader's config-screen hook must return a ConfigScreen that goes
 * back to the screen it was opened from.
 */
package io.github.ralrimex.chickensshed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.ralrimex.chickensshed.client.ConfigScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Fabric;
import standin.NeoForge;

class StartTest {

    @TempDir
    Path gameDir;

    private final Screen mods = new Screen(Component.literal("Mods")) {};

    private void assertDefaultsWritten() throws Exception {
        // Defaults are a single chicken entry giving 1 feather every 900 to 1500 seconds, which is
        // 15 to 25 minutes.
        JsonObject mobs = JsonParser.parseString(Files.readString(gameDir.resolve("config/chickensshed.json")))
                .getAsJsonObject().getAsJsonObject("mobs");
        assertEquals(List.of("minecraft:chicken"), List.copyOf(mobs.keySet()));
        JsonObject chicken = mobs.getAsJsonObject("minecraft:chicken");
        assertEquals("minecraft:feather", chicken.get("item").getAsString());
        assertEquals(1, chicken.get("count").getAsInt());
        assertEquals(900, chicken.get("minSeconds").getAsInt());
        assertEquals(1500, chicken.get("maxSeconds").getAsInt());
    }

    private static void assertMixinsApplied() {
        // Only the LivingEntity mixin makes a created chicken a Shedder, so this cast check fails
        // if mixins were not applied.
        assertInstanceOf(Shedder.class, EntityType.CHICKEN.create(new ServerLevel()));
    }

    private void assertOpensOverMods(Screen screen) {
        // setScreen runs init, so the screen is laid out before onClose is expected to put the
        // parent back on show.
        Minecraft.getInstance().gui.setScreen(assertInstanceOf(ConfigScreen.class, screen));
        screen.onClose();
        assertSame(mods, Minecraft.getInstance().gui.screen);
    }

    @Test
    void fabricWritesTheDefaultsAndModMenuOpensTheConfigScreen() throws Exception {
        Fabric.start(gameDir);

        assertMixinsApplied();
        assertDefaultsWritten();
        assertOpensOverMods(Fabric.configScreen(mods));
    }

    @Test
    void neoForgeWritesTheDefaultsAndTheModsListOpensTheConfigScreen() throws Exception {
        // The start is done as the client dist, so the config screen can be registered.
        List<ModContainer> containers = NeoForge.start(gameDir, Dist.CLIENT);

        assertMixinsApplied();
        assertDefaultsWritten();
        // Exactly one mod container is expected, with the id chickensshed.
        assertEquals(List.of("chickensshed"), containers.stream().map(ModContainer::getModId).toList());
        assertOpensOverMods(NeoForge.configScreen(containers.get(0), mods));
    }
}
