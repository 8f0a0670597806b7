package net.minecraft.core.component;

/** Stand-in for Minecraft's data component type: the key of one typed component. */
public final class DataComponentType<T> {}
