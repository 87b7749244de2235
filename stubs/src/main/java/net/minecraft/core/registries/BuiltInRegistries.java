// Stand-in for the game's BuiltInRegistries: items and entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);

    static {
        // Bootstrap: the game's own entries are in place before anyone reads a registry, whichever
        // class is touched first. EntityType loads Items after its own types, which the spawn eggs
        // hold. A class that is still loading is only named here, never used.
        Object bootstrap = EntityType.PLAYER;
    }
}
