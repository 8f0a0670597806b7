package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;

/** Stand-in for Minecraft's holder: a value with the components it carries. */
public record Holder<T>(T value, DataComponentMap components) {

    public static <T> Holder<T> direct(T value, DataComponentMap components) {
        return new Holder<>(value, components);
    }
}
