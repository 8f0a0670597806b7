package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's compound tag: named values, as a save holds them. */
public final class CompoundTag {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** The int under the key, or the fallback when there is none. */
    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Integer value ? value : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String value ? value : fallback;
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
