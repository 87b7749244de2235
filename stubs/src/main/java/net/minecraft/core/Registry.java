// Stand-in for the game's registries: ids to values in registration order, with an optional
// default returned for unknown ids (minecraft:air for items).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final ResourceLocation defaultKey;

    public Registry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * Entries can be added at any time in this stub, unlike the game, whose registries freeze
     * after bootstrap and then reject new ones.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byKey.put(id, value);
        keys.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        T value = id == null ? null : byKey.get(id);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }

    public ResourceLocation getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public Set<ResourceLocation> keySet() {
        return byKey.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().iterator();
    }
}
