package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/** Stand-in for Minecraft's server level: the entities in it and its game rules. */
public class ServerLevel extends Level {

    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** The entities in the level, in the order they were added. */
    public List<Entity> getEntities() {
        return entities;
    }

    public GameRules getGameRules() {
        return gameRules;
    }
}
