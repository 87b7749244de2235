// Stand-in for the loader's DeferredItem: an item that is registered later.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> implements Supplier<T> {
    private final ResourceLocation id;
    T value;

    DeferredItem(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        // Unlike NeoForge's holder, this stub never looks the id up in a registry, and only
        // DeferredRegister fills value.
        if (value == null) throw new NullPointerException("Registry entry not present: " + id);
        return value;
    }
}
