package io.github.ralrimex.chickensshed;

import net.minecraft.server.level.ServerLevel;

/** What {@code Shedder} mixes onto livestock. */
public interface Shedder_neoforge {
    /** Save key for the countdown. */
    String TIME_KEY = "ChickensShedTime";

    /**
     * Takes a ServerLevel, so shedding only runs on the server side.
     */
    void chickensshed$shed(ServerLevel level);

    /** Ticks until the next drop. */
    int chickensshed$getTime();
}
