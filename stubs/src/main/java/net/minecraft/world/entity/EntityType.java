package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's entity type, with a few vanilla mobs registered. */
public final class EntityType<T extends LivingEntity> {

    public static final EntityType<LivingEntity> CHICKEN = register("chicken");
    public static final EntityType<LivingEntity> COW = register("cow");
    public static final EntityType<LivingEntity> SHEEP = register("sheep");

    private static EntityType<LivingEntity> register(String path) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, path, new EntityType<>());
    }

    private EntityType() {}

    /** A new mob of this type in the level. */
    public LivingEntity create(Level level) {
        return new LivingEntity(this, level);
    }

    /** The mob's name, such as "Chicken". */
    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.namespace() + "." + id.path());
    }
}
