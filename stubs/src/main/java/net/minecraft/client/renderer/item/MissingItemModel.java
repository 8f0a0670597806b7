package net.minecraft.client.renderer.item;

/** Stand-in for Minecraft's model of an item id that has none. */
public final class MissingItemModel implements ItemModel {}
