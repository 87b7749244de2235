/*
 * Persists the shop's category layout and item prices as saved data in the overworld's data
 * storage. get loads or creates the stored instance, load rebuilds both maps from NBT, and save
 * writes them back in the same shape, with integer slot keys stored as strings. Code that mutates
 * the public maps must call setDirty afterward for the change to be written.
 */
package net.quatatra.mcserverutils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class ShopData extends SavedData {
    
    /**
     * One category: its name, icon registry name and a mapping from item slot to item registry
     * name.
     */
    public static class CategoryData {
        public String name;
        public String iconRegName;
        public final Map<Integer, String> layout = new HashMap<>(); // Slot -> RegName

        public CategoryData(String name, String iconRegName) {
            this.name = name;
            this.iconRegName = iconRegName;
        }
    }

    public final Map<Integer, CategoryData> categoryLayout = new HashMap<>(); // Category Slot -> Data
    public final Map<String, Double> itemPrices = new HashMap<>(); // RegName -> Base Price

    /**
     * Builds a fresh empty instance when nothing is stored, and uses load when stored data exists.
     */
    public static final SavedData.Factory<ShopData> FACTORY = new SavedData.Factory<>(
            ShopData::new,
            ShopData::load,
            null
    );

    public static ShopData load(CompoundTag tag, HolderLookup.Provider provider) {
        ShopData data = new ShopData();

        // getCompound yields an empty tag for a missing key, so absent sections load as empty
        // maps.
        CompoundTag catLayoutTag = tag.getCompound("CategoryLayout");
        for (String slotStr : catLayoutTag.getAllKeys()) {
            CompoundTag catTag = catLayoutTag.getCompound(slotStr);
            CategoryData cat = new CategoryData(catTag.getString("Name"), catTag.getString("Icon"));
            CompoundTag layoutTag = catTag.getCompound("Layout");
            for (String itemSlotStr : layoutTag.getAllKeys()) {
                // Keys were written from integers in save; a non-numeric key would make
                // Integer.parseInt throw and abort loading.
                cat.layout.put(Integer.parseInt(itemSlotStr), layoutTag.getString(itemSlotStr));
            }
            data.categoryLayout.put(Integer.parseInt(slotStr), cat);
        }

        CompoundTag pricesTag = tag.getCompound("Prices");
        for (String itemStr : pricesTag.getAllKeys()) {
            data.itemPrices.put(itemStr, pricesTag.getDouble(itemStr));
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag catLayoutTag = new CompoundTag();
        // Example: a category in slot 3 with cod in slot 0 priced 12.0 saves as CategoryLayout
        // {"3": {Name, Icon, Layout {"0": "minecraft:cod"}}} plus Prices {"minecraft:cod": 12.0}.
        for (Map.Entry<Integer, CategoryData> entry : categoryLayout.entrySet()) {
            CategoryData cat = entry.getValue();
            CompoundTag catTag = new CompoundTag();
            catTag.putString("Name", cat.name);
            catTag.putString("Icon", cat.iconRegName);
            
            CompoundTag layoutTag = new CompoundTag();
            for (Map.Entry<Integer, String> itemEntry : cat.layout.entrySet()) {
                layoutTag.putString(itemEntry.getKey().toString(), itemEntry.getValue());
            }
            catTag.put("Layout", layoutTag);
            catLayoutTag.put(entry.getKey().toString(), catTag);
        }
        tag.put("CategoryLayout", catLayoutTag);

        CompoundTag pricesTag = new CompoundTag();
        for (Map.Entry<String, Double> entry : itemPrices.entrySet()) {
            pricesTag.putDouble(entry.getKey(), entry.getValue());
        }
        tag.put("Prices", pricesTag);
        
        return tag;
    }

    public static ShopData get(MinecraftServer server) {
        // computeIfAbsent returns the cached instance, or loads or creates one through FACTORY
        // under the name dynamic_shop_data.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "dynamic_shop_data");
    }

    public double getBasePrice(String itemRegName) {
        // Items without a stored price fall back to 10.0.
        return itemPrices.getOrDefault(itemRegName, 10.0);
    }
}
