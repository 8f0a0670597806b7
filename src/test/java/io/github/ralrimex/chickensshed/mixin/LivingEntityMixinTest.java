/*
 * Tests the LivingEntity mixin. It checks that server-side ticks run shedding with the timer each
 * mob keeps through Shedder, that a client-side tick does nothing, and that the timer is saved as
 * the ChickensShedTime tag. The config gives a fixed timer of 20 ticks, so every count is exact. A
 * mob that keeps a timer of 0 writes no tag, and a mob loaded without the tag starts at 0.
 */
package io.github.ralrimex.chickensshed.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.github.ralrimex.chickensshed.Shedder;
import io.github.ralrimex.chickensshed.config.ShedConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LivingEntityMixinTest {

    @TempDir
    Path dir;

    private final ServerLevel level = new ServerLevel();

    @BeforeEach
    void load() throws Exception {
        // One feather every second, exactly.
        Files.writeString(dir.resolve(ShedConfig.FILE_NAME),
                "{\"mobs\": {\"minecraft:chicken\": {\"minSeconds\": 1, \"maxSeconds\": 1}}}");
        ShedConfig.load(dir);
    }

    private static int time(LivingEntity mob) {
        // The cast only works because the mixin adds Shedder to every LivingEntity.
        return ((Shedder) mob).chickensshed$getTime();
    }

    @Test
    void aChickenTickedOnTheServerDropsWhenItsTimerRunsOut() {
        LivingEntity chicken = EntityType.CHICKEN.create(level);
        level.addFreshEntity(chicken);

        // The first tick rolls 20. The next 19 ticks count it down to 1, and the only entity is
        // still the chicken added above.
        chicken.tick();
        assertEquals(20, time(chicken));
        for (int i = 0; i < 19; i++) {
            chicken.tick();
        }
        assertEquals(1, level.getEntities().size());

        // The 21st tick reaches zero, so it drops one feather as a second entity and rolls 20
        // again.
        chicken.tick();
        assertEquals(2, level.getEntities().size());
        assertEquals("1 minecraft:feather", ((ItemEntity) level.getEntities().get(1)).getItem().toString());
        assertEquals(20, time(chicken));
    }

    @Test
    void aClientSideTickDoesNothing() {
        // A plain Level rather than a ServerLevel stands for the client side, where the timer is
        // never rolled.
        LivingEntity chicken = EntityType.CHICKEN.create(new Level());

        chicken.tick();

        assertEquals(0, time(chicken));
    }

    @Test
    void theTimerIsSavedAndLoadedIntoAnotherMob() {
        LivingEntity chicken = EntityType.CHICKEN.create(level);
        // Two ticks take the timer from 0 to 20 and then to 19.
        chicken.tick();
        chicken.tick();

        CompoundTag tag = chicken.save();
        assertEquals(19, tag.getIntOr("ChickensShedTime", 0));
        assertEquals(19, time(LivingEntity.load(tag, level)));

        LivingEntity cow = EntityType.COW.create(level);
        cow.tick();
        // The cow has no entry, so its timer stays 0 and no tag key is written. Loading it without
        // the key gives 0.
        assertFalse(cow.save().contains("ChickensShedTime"));
        assertEquals(0, time(LivingEntity.load(cow.save(), level)));
    }
}
