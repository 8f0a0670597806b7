/*
 * Runs a livestock drop timer on the server, one call per mob per tick. The caller keeps the
 * countdown and feeds back whatever tick returned. Each call looks up the mob's drop in a static
 * cache built from the config's mob map. The cache is rebuilt only when that map is a different
 * instance. When the countdown runs out, tick spawns the configured items at the mob, split into
 * full stacks, if the mob-drops gamerule allows it. It then rolls a new countdown.
 */
package io.github.ralrimex.chickensshed;

import io.github.ralrimex.chickensshed.config.ShedConfig_neoforge;
import io.github.ralrimex.chickensshed.config.ShedConfig_neoforge.MobDrop_neoforge;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.gamerules.GameRules;

/** Ticks a shedder's countdown and drops loot when it expires. */
public final class Shedding_neoforge {
    /**
     * Holds the config entry converted to ticks at 20 per second, with the item already resolved.
     */
    private record Drop_neoforge(Item item, int count, int minTicks, int maxTicks, boolean babies) {
    }

    /**
     * The map instance the cache was last built from; it starts null, so the first lookup always
     * builds.
     */
    private static Map<String, MobDrop_neoforge> resolvedFrom;
    private static Map<EntityType<?>, Drop_neoforge> drops = Map.of();

    private Shedding_neoforge() {
    }

    /** Returns the new countdown in ticks; a countdown of zero or less starts a fresh one. */
    public static int tick(LivingEntity mob, ServerLevel level, int ticksUntilNext) {
        Drop_neoforge drop = drops().get(mob.getType());
        // A mob type with no configured drop always gets 0 back.
        if (drop == null) {
            return 0;
        }
        // Dead mobs, and babies when babies are off, keep their countdown frozen rather than
        // counting down.
        if (!mob.isAlive() || mob.isBaby() && !drop.babies) {
            return ticksUntilNext;
        }
        // A fresh mob arrives with 0, so its first tick only rolls a countdown and drops nothing.
        if (ticksUntilNext <= 0) {
            return roll(mob, drop);
        }
        ticksUntilNext -= 1;
        // Items drop only on the tick where the countdown goes from 1 to 0.
        if (ticksUntilNext > 0) {
            return ticksUntilNext;
        }
        if (mobLoot(level)) {
            int stackSize = new ItemStack(drop.item).getMaxStackSize();
            // A count of 100 with a stack size of 64 spawns one stack of 64 and one of 36. A count
            // of zero or less spawns nothing.
            for (int left = drop.count; left > 0; left -= stackSize) {
                ItemEntity item = new ItemEntity(
                        level,
                        mob.getX(),
                        mob.getY(),
                        mob.getZ(),
                        new ItemStack(drop.item, Math.min(left, stackSize))
                );
                item.setDefaultPickUpDelay();
                level.addFreshEntity(item);
            }
        }
        // A new countdown is rolled even when the gamerule blocks the drop, so the timer keeps
        // cycling.
        return roll(mob, drop);
    }

    private static int roll(LivingEntity mob, Drop_neoforge drop) {
        // The bound is inclusive: min 200 and max 400 ticks give nextInt(201), so 200 to 400.
        // nextInt needs a positive bound, so maxTicks must not be below minTicks.
        return drop.minTicks + mob.getRandom().nextInt(drop.maxTicks - drop.minTicks + 1);
    }

    /** Respects the mob drops gamerule. */
    private static boolean mobLoot(ServerLevel level) {
        return level.getGameRules().get(GameRules.MOB_DROPS);
    }

    /** Rebuilt only when the config's mob map changes; an unknown mob or item is skipped with a warning. */
    private static Map<EntityType<?>, Drop_neoforge> drops() {
        Map<String, MobDrop_neoforge> mobs = ShedConfig_neoforge.mobs();
        // Compared by reference: the cache is reused for as long as mobs() returns the same map
        // instance.
        if (mobs == resolvedFrom) {
            return drops;
        }

        Map<EntityType<?>, Drop_neoforge> result = new HashMap<>();
        mobs.forEach((mobId, mob) -> {
            Optional<EntityType<?>> type = findMob(mobId);
            Optional<Item> item = findItem(mob.item);
            // The mob is checked first, so an entry where both mob and item are unknown warns only
            // about the mob.
            if (type.isEmpty()) {
                ChickensShed_neoforge.LOGGER.warn("Unknown mob {} in {}", mobId, ShedConfig_neoforge.FILE_NAME);
            } else if (item.isEmpty()) {
                ChickensShed_neoforge.LOGGER.warn("Unknown item {} for {} in {}", mob.item, mobId, ShedConfig_neoforge.FILE_NAME);
            } else {
                // 30 seconds becomes 600 ticks. If two config ids resolve to the same entity type,
                // the one visited later replaces the earlier.
                result.put(type.get(), new Drop_neoforge(
                        item.get(), mob.count, mob.minSeconds * 20, mob.maxSeconds * 20, mob.babies));
            }
        });
        drops = result;
        resolvedFrom = mobs;
        return result;
    }

    public static Optional<EntityType<?>> findMob(String id) {
        // An id that fails the config's validity check never reaches the registry lookup and reads
        // as unknown.
        return ShedConfig_neoforge.isValidId(id)
                ? BuiltInRegistries.ENTITY_TYPE.getOptional(ChickensShed_neoforge.id(id))
                : Optional.empty();
    }

    public static Optional<Item> findItem(String id) {
        return ShedConfig_neoforge.isValidId(id)
                ? BuiltInRegistries.ITEM.getOptional(ChickensShed_neoforge.id(id)).filter(item -> item != Items.AIR)
                : Optional.empty();
    }
}
