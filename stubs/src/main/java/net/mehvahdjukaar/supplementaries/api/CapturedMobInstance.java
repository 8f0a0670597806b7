package net.mehvahdjukaar.supplementaries.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Supplementaries' captured mob: a mob held in a container block, such as a jar. */
public abstract class CapturedMobInstance {

    /** The mob, as the container draws it. */
    public abstract Entity getEntityForRenderer();

    /**
     * Called by the container each tick, with its position, the mob's scale and the container's tag;
     * a mob that is only drawn does nothing.
     */
    public void containerTick(Level level, BlockPos pos, float scale, CompoundTag tag) {}
}
