package io.github.ralrimex.chickensshed;

import io.github.ralrimex.chickensshed.config.ShedConfig;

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

/**
 * The shedding timer of the mobs listed in the config: each configured mob
 * counts its timer down and, when it reaches zero, drops the configured item
 * count and rolls a new timer within the configured interval. Living babies
 * only count down when the config allows babies.
 */
public final class Shedding {

    /** One configured mob, resolved once per config load. */
    private record Drop(Item item, int count, int minTicks, int maxTicks, boolean babies) {}

    /**
     * The config map the cache was built from; null until the first lookup, so the first call
     * always resolves.
     */
    private static Map<String, ShedConfig.MobDrop> resolvedFrom;
    private static Map<EntityType<?>, Drop> mobs = Map.of();

    private Shedding() {}

    /** @return the timer to store for this tick; 0 when the entity has no configured drop */
    public static int tick(LivingEntity entity, ServerLevel level, int time) {
        Drop drop = mobs().get(entity.getType());
        if (drop == null) {
            return 0;
        }
        // Dead mobs and babies that the config excludes keep their timer frozen instead of losing
        // it.
        if (!entity.isAlive() || (entity.isBaby() && !drop.babies)) {
            return time;
        }
        if (time <= 0) {
            return roll(entity, drop); // no timer yet
        }
        // Counts down one tick; the drop happens on the tick it reaches zero.
        if (--time > 0) {
            return time;
        }
        // With the mob drops rule off nothing spawns, but a new timer is still rolled.
        if (mobLoot(level)) {
            // Full stacks plus one partial stack for the remainder.
            int stackSize = new ItemStack(drop.item).getMaxStackSize();
            // Example: count 100 with a stack size of 64 spawns 64 then 36; a count of 0 or less
            // spawns nothing.
            int left = drop.count;
            while (left > 0) {
                ItemEntity item = new ItemEntity(level,
                        entity.getX(), entity.getY(), entity.getZ(),
                        new ItemStack(drop.item, Math.min(left, stackSize)));
                item.setDefaultPickUpDelay();
                level.addFreshEntity(item);
                left -= stackSize;
            }
        }
        return roll(entity, drop);
    }

    /** Rolls a new timer within the drop's interval, using the entity's random. */
    private static int roll(LivingEntity entity, Drop drop) {
        // Both bounds are inclusive, so 6000 and 12000 can give any of 6001 values; maxTicks must
        // not be below minTicks.
        return drop.minTicks + entity.getRandom().nextInt(drop.maxTicks - drop.minTicks + 1);
    }

    /** Whether the mob drops game rule allows dropping items. */
    private static boolean mobLoot(ServerLevel level) {
        return level.getGameRules().get(GameRules.MOB_DROPS);
    }

    /**
     * Rebuilds the entity->drop map whenever the config map is a different
     * instance, so the per-tick path is an identity comparison. Bad ids are
     * reported against the config file and skipped.
     */
    private static Map<EntityType<?>, Drop> mobs() {
        Map<String, ShedConfig.MobDrop> config = ShedConfig.mobs();
        if (config == resolvedFrom) {
            return mobs;
        }
        Map<EntityType<?>, Drop> resolved = new HashMap<>();
        config.forEach((id, drop) -> {
            Optional<EntityType<?>> mob = findMob(id);
            Optional<Item> item = findItem(drop.item);
            if (mob.isEmpty()) {
                ChickensShed.LOGGER.warn("Unknown mob {} in {}", id, ShedConfig.FILE_NAME);
            } else if (item.isEmpty()) {
                ChickensShed.LOGGER.warn("Unknown item {} for {} in {}", drop.item, id, ShedConfig.FILE_NAME);
            } else {
                // 20 ticks per second, so 300 s becomes 6000 ticks; two ids resolving to the same
                // mob leave only the later entry.
                resolved.put(mob.get(), new Drop(item.get(),
                        drop.count, drop.minSeconds * 20, drop.maxSeconds * 20, drop.babies));
            }
        });
        // The cache is replaced as a whole, never edited in place.
        mobs = resolved;
        resolvedFrom = config;
        return resolved;
    }

    /** Resolves an id the config format accepts; unknown ids give an empty result. */
    public static Optional<EntityType<?>> findMob(String id) {
        return ShedConfig.isValidId(id)
                ? BuiltInRegistries.ENTITY_TYPE.getOptional(ChickensShed.id(id))
                : Optional.empty();
    }

    /** As {@link #findMob}, with air rejected as a reward. */
    public static Optional<Item> findItem(String id) {
        return ShedConfig.isValidId(id)
                ? BuiltInRegistries.ITEM.getOptional(ChickensShed.id(id))
                        .filter(item -> item != Items.AIR)
                : Optional.empty();
    }
}
