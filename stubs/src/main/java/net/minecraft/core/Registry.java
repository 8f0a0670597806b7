package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Stand-in for one of Minecraft's registries: values by id, and the id of each value. */
public final class Registry<T> {

    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new LinkedHashMap<>();

    public static <T> T register(Registry<? super T> registry, String path, T value) {
        Identifier id = new Identifier("minecraft", path);
        // A repeated id overwrites the old entry here, where the game's registry throws on a
        // duplicate key.
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }
}
