package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.MissingItemModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

/** Stand-in for Minecraft's model manager: every registered item but air has a model. */
public final class ModelManager {

    private static final ItemModel MISSING = new MissingItemModel();

    public ItemModel getItemModel(Identifier id) {
        return BuiltInRegistries.ITEM.getOptional(id).filter(item -> item != Items.AIR).isPresent()
                ? new ItemModel() {}
                : MISSING;
    }
}
