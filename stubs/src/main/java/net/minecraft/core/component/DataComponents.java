package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's data component types, those the mod sets. */
public final class DataComponents {

    /** The id of the model an item stack is drawn with. */
    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>();

    private DataComponents() {}
}
