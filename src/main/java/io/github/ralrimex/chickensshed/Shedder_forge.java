/*
 * Contract for an entity that sheds items, plus the key name for its stored shed timer.
 */
package io.github.ralrimex.chickensshed;

import net.minecraft.server.level.ServerLevel;

public interface Shedder_forge {
    String TIME_KEY = "ChickensShedTime";

    void chickensshed$shed(ServerLevel level);

    int chickensshed$getTime();
}
