package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's item entity: a stack lying in the world. */
public class ItemEntity extends Entity {

    private final ItemStack stack;
    /** Ticks before a player can pick it up. */
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }
}
