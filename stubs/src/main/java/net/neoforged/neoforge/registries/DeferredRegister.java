// Stand-in for the loader's DeferredRegister: entries made and registered when the mod bus posts
// the registry's RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public abstract class DeferredRegister<T> {
    protected final String namespace;

    protected DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    protected abstract void addEntries(RegisterEvent event);

    public static class Items extends DeferredRegister<Item> {
        private final Map<DeferredItem<?>, Supplier<? extends Item>> entries = new LinkedHashMap<>();

        protected Items(String namespace) {
            super(namespace);
        }

        /**
         * Unlike NeoForge, this stub neither rejects a duplicate name nor refuses registration
         * after the RegisterEvent has fired.
         */
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> sup) {
            DeferredItem<I> holder = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
            entries.put(holder, sup);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void addEntries(RegisterEvent event) {
            if (event.getRegistry() != BuiltInRegistries.ITEM) return;
            entries.forEach((holder, sup) -> ((DeferredItem<Item>) holder).value = BuiltInRegistries.ITEM.register(holder.getId(), sup.get()));
        }
    }
}
