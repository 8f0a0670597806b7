package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's item: how many stack together and whether it glints. */
public class Item {

    private final int maxStackSize;
    private final boolean foil;

    public Item(int maxStackSize, boolean foil) {
        this.maxStackSize = maxStackSize;
        this.foil = foil;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** Whether a stack of it shows the enchantment glint. */
    public boolean isFoil() {
        return foil;
    }

    /** The translation key of its name, such as {@code item.minecraft.feather}. */
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.namespace() + "." + id.path();
    }
}
