/*
 * Tests the Supplementaries mixin on captured mobs. Each containerTick runs shedding for the held
 * mob, with the timer kept in the container's tag under ChickensShedTime. The block position is
 * marked changed in the level only when the timer actually changes, and a timer of 0 removes the
 * key instead of storing it. On a client level nothing runs.
 */
package io.github.ralrimex.chickensshed.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralrimex.chickensshed.config.ShedConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.supplementaries.common.misc.mob_container.DataCapturedMobInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SupplementariesMixinTest {

    @TempDir
    Path dir;

    private final ServerLevel level = new ServerLevel();
    private final BlockPos pos = new BlockPos(3, 64, 5);
    private final CompoundTag tag = new CompoundTag();

    @BeforeEach
    void load() throws Exception {
        // One feather every second, exactly.
        Files.writeString(dir.resolve(ShedConfig.FILE_NAME),
                "{\"mobs\": {\"minecraft:chicken\": {\"minSeconds\": 1, \"maxSeconds\": 1}}}");
        ShedConfig.load(dir);
    }

    @Test
    void aCapturedChickenShedsAndKeepsItsTimerInTheContainer() {
        LivingEntity chicken = EntityType.CHICKEN.create(level);
        DataCapturedMobInstance jar = new DataCapturedMobInstance(chicken);

        // The first tick rolls 20, stores it in the tag and marks the container's position once.
        jar.containerTick(level, pos, 1, tag);
        assertEquals(20, tag.getIntOr("ChickensShedTime", 0));
        assertEquals(List.of(pos), level.changedBlockEntities);
        // Of these 20 ticks, 19 count down to 1 and the last one drops a feather and rolls 20.
        // Every tick changes the timer, which gives 21 marks in all.
        for (int i = 0; i < 20; i++) {
            jar.containerTick(level, pos, 1, tag);
        }

        assertEquals(1, level.getEntities().size());
        assertEquals("1 minecraft:feather", ((ItemEntity) level.getEntities().get(0)).getItem().toString());
        assertEquals(20, tag.getIntOr("ChickensShedTime", 0));
        assertEquals(21, level.changedBlockEntities.size());

        // A dead mob keeps its timer, so an unchanged value adds no mark.
        chicken.kill();
        jar.containerTick(level, pos, 1, tag);
        assertEquals(21, level.changedBlockEntities.size(), "an unchanged timer marks nothing");
    }

    @Test
    void aZeroTimerRemovesTheKey() {
        // The cow has no entry, so the stored 55 becomes 0. The key is removed and the change is
        // still marked.
        DataCapturedMobInstance jar = new DataCapturedMobInstance(EntityType.COW.create(level));
        tag.putInt("ChickensShedTime", 55);

        jar.containerTick(level, pos, 1, tag);

        assertFalse(tag.contains("ChickensShedTime"));
        assertEquals(List.of(pos), level.changedBlockEntities);
    }

    @Test
    void onTheClientNothingHappens() {
        // A plain Level is the client side, so neither the tag nor the level is touched.
        Level client = new Level();
        DataCapturedMobInstance jar = new DataCapturedMobInstance(EntityType.CHICKEN.create(client));

        jar.containerTick(client, pos, 1, tag);

        assertFalse(tag.contains("ChickensShedTime"));
        assertTrue(client.changedBlockEntities.isEmpty());
    }
}
