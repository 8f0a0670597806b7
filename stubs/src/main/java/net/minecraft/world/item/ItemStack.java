package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's item stack: an item, a count and its components. */
public final class ItemStack {

    private final Item item;
    private final int count;
    private final DataComponentMap components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = DataComponentMap.builder().build();
    }

    public ItemStack(Holder<Item> holder) {
        this.item = holder.value();
        this.count = 1;
        this.components = holder.components();
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    /** Whether it is drawn with the enchantment glint. */
    public boolean hasFoil() {
        return item.isFoil();
    }

    /** The model it is drawn with: its item model component, else the item's own id. */
    public Identifier getModel() {
        Identifier model = components.get(DataComponents.ITEM_MODEL);
        return model != null ? model : BuiltInRegistries.ITEM.getKey(item);
    }

    @Override
    public String toString() {
        return count + " " + BuiltInRegistries.ITEM.getKey(item);
    }
}
