package net.minecraft.client.renderer.item;

/** Stand-in for Minecraft's item model: what an item stack is drawn with. */
public interface ItemModel {}
