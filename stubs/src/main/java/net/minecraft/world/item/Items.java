package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** Stand-in for Minecraft's items, a few vanilla ones. */
public final class Items {

    /**
     * Only these six items are registered here; Minecraft's Items registers every vanilla item.
     */
    public static final Item AIR = register("air", 64, false);
    public static final Item FEATHER = register("feather", 64, false);
    public static final Item EGG = register("egg", 16, false);
    public static final Item LEATHER = register("leather", 64, false);
    public static final Item WHITE_WOOL = register("white_wool", 64, false);
    public static final Item NETHER_STAR = register("nether_star", 64, true);

    private static Item register(String path, int maxStackSize, boolean foil) {
        return Registry.register(BuiltInRegistries.ITEM, path, new Item(maxStackSize, foil));
    }

    private Items() {}
}
