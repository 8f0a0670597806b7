package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's level; a plain one is the client's copy of the world. */
public class Level {

    /** The block entities marked changed, to be saved, in order. */
    public final List<BlockPos> changedBlockEntities = new ArrayList<>();

    /** Marks the block entity at the position as changed, so the game saves it. */
    public void blockEntityChanged(BlockPos pos) {
        changedBlockEntities.add(pos);
    }
}
