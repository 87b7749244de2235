/*
 * Reads category definitions from JSON files and replaces the shop's categories and prices in
 * ShopData with them. It also sets a static flag that the admin menus check before allowing GUI
 * edits. Every file is parsed into staging maps first, and ShopData is cleared and refilled only
 * after all files have been read without an exception. The flag becomes true only after a
 * successful apply, and turns false when there are no files, no usable categories or any error.
 */
package net.quatatra.mcserverutils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

/**
 * Loads shop categories/items from config JSON files and enables configMode on success.
 * Writes them into ShopData so the existing shop menus/transactions work without GUI editing.
 */
public class ConfigShopLoader {

    /**
     * Static, so it lasts for the JVM and is not saved with ShopData; it reads false until a load
     * succeeds.
     */
    private static boolean configMode = false;

    public static boolean isConfigMode() { return configMode; }

    /**
     * Reads config/shop/categories/*.json and loads them into ShopData.
     * If no valid categories are found, leaves configMode=false.
     */
    public static void loadFromConfig(MinecraftServer server) {
        try {
            Path dir = EconomyConfig.CATEGORIES_DIR;
            EconomyConfig.ensureFolders();
            // Make sure the categories directory exists.
            ensureCategoriesDir(dir);

            Gson gson = new Gson();
            // Categories get keys 0, 1, 2 and so on in the order the files are listed;
            // File.listFiles does not fix that order, so a file's key can change between reloads.
            AtomicInteger slotCounter = new AtomicInteger(0);
            Map<Integer, ShopData.CategoryData> stagedCategories = new LinkedHashMap<>();
            Map<String, Double> stagedPrices = new HashMap<>();

            // Parse all category JSONs into a staging map to avoid wiping ShopData if files are invalid
            File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".json"));
            if (files == null || files.length == 0) {
                // With no JSON files the flag turns off but ShopData keeps whatever it held, so
                // the GUI editors then work on the last loaded data.
                configMode = false;
                return;
            }

            for (File f : files) {
                try (FileReader r = new FileReader(f)) {
                    JsonObject obj = gson.fromJson(r, JsonObject.class);
                    // Objects with neither a name nor an items key are skipped without error and
                    // take no category key.
                    if (obj == null || (!obj.has("name") && !obj.has("items"))) continue;
                    // A missing name falls back to the file name without .json, so tools.json
                    // gives 'tools'.
                    String name = obj.has("name") ? obj.get("name").getAsString() : f.getName().replaceFirst("\\.json$", "");
                    String icon = obj.has("icon") ? obj.get("icon").getAsString() : "minecraft:chest";
                    ShopData.CategoryData cat = new ShopData.CategoryData(name, icon);

                    if (obj.has("items") && obj.get("items").isJsonArray()) {
                        JsonArray items = obj.getAsJsonArray("items");
                        int innerSlot = 0;
                        for (JsonElement el : items) {
                            if (!el.isJsonObject()) continue;
                            JsonObject itemObj = el.getAsJsonObject();
                            String reg = itemObj.has("regName") ? itemObj.get("regName").getAsString() : null;
                            // A missing price defaults to 10.0; an entry without regName is
                            // skipped and takes no slot, so item slots stay contiguous.
                            double price = itemObj.has("price") ? itemObj.get("price").getAsDouble() : 10.0;
                            if (reg != null) {
                                cat.layout.put(innerSlot++, reg);
                                // A regName listed in several files keeps the price from the file
                                // read last.
                                stagedPrices.put(reg, price);
                            }
                        }
                    }
                    int catSlot = slotCounter.getAndIncrement();
                    stagedCategories.put(catSlot, cat);
                }
            }

            if (stagedCategories.isEmpty()) {
                configMode = false;
                return;
            }

            // Apply staged data
            ShopData data = ShopData.get(server);
            // Clearing both maps drops any category or price not present in the files.
            data.categoryLayout.clear();
            data.itemPrices.clear();
            data.categoryLayout.putAll(stagedCategories);
            data.itemPrices.putAll(stagedPrices);
            data.setDirty();

            configMode = true;
        } catch (Exception e) {
            // Any failure, including one bad file, skips the apply step, so ShopData keeps its
            // previous contents.
            e.printStackTrace();
            configMode = false;
        }
    }

    private static void ensureCategoriesDir(Path categoriesDir) throws Exception {
        // Only create folders here.
        Files.createDirectories(categoriesDir);
    }

}
