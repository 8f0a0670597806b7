package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's game rules of one level, each at its default until set. */
public final class GameRules {

    /** Whether mobs drop items. */
    public static final Key<Boolean> MOB_DROPS = new Key<>(true);

    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue);
    }

    public <T> void set(Key<T> rule, T value) {
        values.put(rule, value);
    }

    /** One rule and its default value. */
    public static final class Key<T> {
        private final T defaultValue;

        private Key(T defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
