package io.github.ralrimex.chickensshed;

import net.minecraft.server.level.ServerLevel;

/** Implemented by entities that shed items. */
public interface Shedder {

    /** NBT key of the shedding timer. */
    String TIME_KEY = "ChickensShedTime";

    void chickensshed$shed(ServerLevel level);

    /**
     * Timer in ticks as Shedding.tick returns it; 0 means none rolled yet.
     */
    int chickensshed$getTime();
}
