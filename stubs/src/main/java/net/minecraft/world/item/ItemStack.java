// Stand-in for the game's ItemStack: an item, a count and components, written for the mod's calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    /**
     * A plain map with no item defaults: get gives null for any component not set on this stack,
     * while the game's stacks also report the item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /**
     * Read from the item alone; the game reads the stack's max stack size component, so there a
     * single stack can differ from its item.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /** Takes up to the amount off this stack into a new one with the same components. */
    public ItemStack split(int amount) {
        ItemStack part = copyWithCount(Math.min(amount, getCount()));
        shrink(part.getCount());
        return part;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** The custom name, else the item name component, else the item's own name. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name == null) name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /** The stack as a compound of its item id, count and components, in the stand-in's own form. */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            // Text components are stored as plain strings, so styling such as colour is lost over
            // a save and load, which the game's codec keeps.
            if (value instanceof Component text) saved.putString(type.name(), text.getString());
            if (value instanceof CustomData data) saved.put(type.name(), data.copyTag());
            if (value instanceof ItemLore lore) {
                ListTag lines = new ListTag();
                for (Component line : lore.lines()) lines.add(new Tag.Value(line.getString()));
                saved.put(type.name(), lines);
            }
        });
        tag.put("components", saved);
        return tag;
    }

    /** The stack that save wrote, or EMPTY when its item is unknown. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(tag.getString("id"))), tag.getInt("count"));
        CompoundTag saved = tag.getCompound("components");
        for (String name : saved.getAllKeys()) {
            if (saved.contains(name, 8)) stack.set(new DataComponentType<>(name), Component.literal(saved.getString(name)));
            if (saved.contains(name, 10)) stack.set(new DataComponentType<>(name), CustomData.of(saved.getCompound(name)));
            if (saved.contains(name, 9)) {
                List<Component> lines = new ArrayList<>();
                for (Tag line : saved.getList(name, 8)) lines.add(Component.literal((String) ((Tag.Value) line).value()));
                stack.set(new DataComponentType<>(name), new ItemLore(lines));
            }
        }
        return stack.isEmpty() ? EMPTY : stack;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }
}
