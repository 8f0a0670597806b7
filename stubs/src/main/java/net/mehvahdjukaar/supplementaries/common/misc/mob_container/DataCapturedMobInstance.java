package net.mehvahdjukaar.supplementaries.common.misc.mob_container;

import net.mehvahdjukaar.supplementaries.api.CapturedMobInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Supplementaries' captured mob that keeps the mob itself. */
public class DataCapturedMobInstance extends CapturedMobInstance {

    private final LivingEntity entity;

    public DataCapturedMobInstance(LivingEntity entity) {
        this.entity = entity;
    }

    @Override
    public Entity getEntityForRenderer() {
        return entity;
    }

    /** A captured mob runs no tick of its own; the container only ages it. */
    @Override
    public void containerTick(Level level, BlockPos pos, float scale, CompoundTag tag) {
        entity.tickCount++;
    }
}
