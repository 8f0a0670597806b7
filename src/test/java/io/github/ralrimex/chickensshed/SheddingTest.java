/*
 * Tests Shedding.tick, which takes a mob, its level and the mob's current timer in ticks, and
 * returns the timer the mob should keep. Each test loads a config from a temporary folder, ticks a
 * chicken placed at 1, 64, 2, and then checks two things: the returned timer and the item entities
 * added to the level. Because tick reads the loaded config, every change to the file only counts
 * after ShedConfig.load runs again.
 */
package io.github.ralrimex.chickensshed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralrimex.chickensshed.config.ShedConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SheddingTest {

    @TempDir
    Path dir;

    private final ServerLevel level = new ServerLevel();
    private LivingEntity chicken;

    @BeforeEach
    void load() throws Exception {
        // 40 eggs every 1 to 2 seconds, not from babies; the sheep's item is unknown.
        Files.writeString(dir.resolve(ShedConfig.FILE_NAME), """
                {"mobs": {
                  "minecraft:chicken": {"item": "minecraft:egg", "count": 40, "minSeconds": 1, "maxSeconds": 2, "babies": false},
                  "minecraft:sheep": {"item": "minecraft:mutton"}
                }}""");
        // This must run before any tick, since tick looks up the mob in the loaded config.
        ShedConfig.load(dir);
        chicken = EntityType.CHICKEN.create(level);
        chicken.setPos(1, 64, 2);
    }

    @Test
    void theFirstTickRollsATimerWithinTheIntervalBothEndsIncluded() {
        Set<Integer> rolled = new HashSet<>();
        // One to two seconds at 20 ticks per second gives timers 20 to 40, which is 21 values;
        // 2000 rolls make missing any one of them very unlikely.
        for (int i = 0; i < 2000; i++) {
            rolled.add(Shedding.tick(chicken, level, 0));
        }
        assertEquals(21, rolled.size());
        assertTrue(rolled.contains(20) && rolled.contains(40), rolled.toString());
        // A timer of 0 only rolls a new timer and drops nothing.
        assertTrue(level.getEntities().isEmpty());
    }

    @Test
    void atZeroTheCountDropsInFullStacksAndAPartialOne() {
        // A timer above 1 only counts down by one, so 5 gives 4 with no drop.
        assertEquals(4, Shedding.tick(chicken, level, 5));
        assertTrue(level.getEntities().isEmpty());

        // A timer of 1 reaches zero, so the chicken drops its items and a new timer is rolled.
        int next = Shedding.tick(chicken, level, 1);

        assertTrue(next >= 20 && next <= 40, "rolled " + next);
        // Eggs stack to 16, so 40 eggs split into 16, 16 and a partial 8, all at the mob's
        // position.
        assertEquals(List.of(16, 16, 8), level.getEntities().stream()
                .map(entity -> ((ItemEntity) entity).getItem().getCount()).toList());
        ItemEntity first = (ItemEntity) level.getEntities().get(0);
        assertEquals(Items.EGG, first.getItem().getItem());
        assertEquals(List.of(1.0, 64.0, 2.0), List.of(first.getX(), first.getY(), first.getZ()));
    }

    @Test
    void withMobDropsOffNothingDropsButANewTimerIsRolled() {
        // With mob drops off, a chicken at zero still rolls a fresh timer, but nothing is spawned.
        level.getGameRules().set(GameRules.MOB_DROPS, false);

        int next = Shedding.tick(chicken, level, 1);

        assertTrue(next >= 20 && next <= 40, "rolled " + next);
        assertTrue(level.getEntities().isEmpty());
    }

    @Test
    void deadMobsAndExcludedBabiesKeepTheirTimer() throws Exception {
        LivingEntity baby = EntityType.CHICKEN.create(level);
        baby.setBaby(true);
        chicken.kill();

        // The baby is excluded by "babies": false and the killed chicken is dead, so both keep 7
        // rather than counting down.
        assertEquals(7, Shedding.tick(baby, level, 7));
        assertEquals(7, Shedding.tick(chicken, level, 7));

        // An empty entry takes every default, and the baby then counts down from 7 to 6, so babies
        // shed by default; the dead chicken still keeps 7.
        Files.writeString(dir.resolve(ShedConfig.FILE_NAME), "{\"mobs\": {\"minecraft:chicken\": {}}}");
        ShedConfig.load(dir);
        assertEquals(6, Shedding.tick(baby, level, 7));
        assertEquals(7, Shedding.tick(chicken, level, 7));
    }

    @Test
    void mobsNotConfiguredOrWithAnUnknownItemGetNoTimer() {
        // A mob with no entry, or one whose item is unknown, gets 0, so it keeps no timer at all.
        assertEquals(0, Shedding.tick(EntityType.COW.create(level), level, 0));
        assertEquals(0, Shedding.tick(EntityType.SHEEP.create(level), level, 0));
    }
}
