// Stand-in for the game's BuiltInRegistries: items and entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);

    static {
        // Bootstrap: the game's own entries are in place before anyone reads a registry.
        EntityType.PLAYER.getDescription();
        Items.AIR.getDescriptionId();
    }
}
