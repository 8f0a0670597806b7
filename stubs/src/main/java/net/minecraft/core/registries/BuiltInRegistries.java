package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Stand-in for Minecraft's built-in registries, holding a few vanilla mobs and items. */
public final class BuiltInRegistries {

    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Fills both registries, whichever class the game touches first.
        for (Class<?> type : new Class<?>[] {EntityType.class, Items.class}) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BuiltInRegistries() {}
}
