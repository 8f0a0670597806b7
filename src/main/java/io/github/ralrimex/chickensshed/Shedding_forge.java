/*
 * Drives timed item shedding for living entities. tick takes an entity's countdown and returns the
 * new one, looking the entity type up in a map resolved lazily from ShedConfig_forge; when the
 * countdown runs out, the configured item is dropped in stacks and a new random interval is
 * rolled. The resolved map is cached and rebuilt only when the config hands out a different map
 * instance.
 */
package io.github.ralrimex.chickensshed;

import io.github.ralrimex.chickensshed.config.ShedConfig_forge;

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
import net.minecraft.world.level.GameRules;

public final class Shedding_forge {
    private record Drop_forge(Item item, int count, int minTicks, int maxTicks, boolean babies) {}

    private static Map<String, ShedConfig_forge.MobDrop_forge> resolvedFrom;
    /**
     * Cache built by drops(); resolvedFrom is the config map it was built from, compared by
     * identity rather than contents.
     */
    private static Map<EntityType<?>, Drop_forge> drops = Map.of();

    private Shedding_forge() {}

    /**
     * Returns the next countdown: 0 for types with no drop, unchanged while paused, a fresh roll
     * when the timer is unset (0 or less), otherwise one less; reaching 0 drops the item and rolls
     * again, e.g. time 1 becomes 0, drops, and returns a value in [minTicks, maxTicks].
     */
    public static int tick(LivingEntity entity, ServerLevel level, int time) {
        Drop_forge drop = drops().get(entity.m_6095_());
        if (drop == null) {
            return 0;
        }
        if (!entity.m_6084_() || (entity.m_6162_() && !drop.babies)) {
            return time;
        }
        if (time <= 0) {
            return roll(entity, drop);
        }
        if (--time > 0) {
            return time;
        }
        if (mobLoot(level)) {
            int stackSize = new ItemStack(drop.item).m_41741_();
            // Splits the count into full stacks plus a remainder, e.g. 100 with a stack size of 64
            // spawns 64 then 36.
            for (int left = drop.count; left > 0; left -= stackSize) {
                ItemEntity item = new ItemEntity(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        new ItemStack(drop.item, Math.min(left, stackSize)));
                item.m_32060_();
                level.m_7967_(item);
            }
        }
        return roll(entity, drop);
    }

    private static int roll(LivingEntity entity, Drop_forge drop) {
        // Uniform over the inclusive range: minTicks 600 and maxTicks 1200 give 600 plus a value
        // in 0..600.
        return drop.minTicks + entity.m_217043_().m_188503_(drop.maxTicks - drop.minTicks + 1);
    }

    private static boolean mobLoot(ServerLevel level) {
        return level.m_46469_().m_46207_(GameRules.f_46135_);
    }

    private static Map<EntityType<?>, Drop_forge> drops() {
        Map<String, ShedConfig_forge.MobDrop_forge> mobs = ShedConfig_forge.mobs();
        if (mobs == resolvedFrom) {
            return drops;
        }
        Map<EntityType<?>, Drop_forge> result = new HashMap<>();
        mobs.forEach((mobId, mob) -> {
            Optional<EntityType<?>> type = findMob(mobId);
            Optional<Item> item = findItem(mob.item);
            if (type.isEmpty()) {
                ChickensShed_forge.LOGGER.warn("Unknown mob {} in {}", mobId, ShedConfig_forge.FILE_NAME);
            } else if (item.isEmpty()) {
                ChickensShed_forge.LOGGER.warn("Unknown item {} for {} in {}", mob.item, mobId, ShedConfig_forge.FILE_NAME);
            } else {
                // Config durations are in seconds; multiplying by 20 converts them to game ticks.
                result.put(type.get(), new Drop_forge(item.get(), mob.count, mob.minSeconds * 20, mob.maxSeconds * 20, mob.babies));
            }
        });
        drops = result;
        resolvedFrom = mobs;
        return result;
    }

    public static Optional<EntityType<?>> findMob(String id) {
        // The id is validated first because the ResourceLocation constructor throws on malformed
        // ids.
        return ShedConfig_forge.isValidId(id) ? BuiltInRegistries.f_256780_.m_6612_(ChickensShed_forge.id(id)) : Optional.empty();
    }

    /**
     * Same lookup as findMob, except that the air item is never returned.
     */
    public static Optional<Item> findItem(String id) {
        return ShedConfig_forge.isValidId(id)
                ? BuiltInRegistries.f_257033_.m_6612_(ChickensShed_forge.id(id)).filter(item -> item != Items.f_41852_)
                : Optional.empty();
    }
}
