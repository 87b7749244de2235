/*
 * Writes a sample shop category, example_category.json, into the given directory as pretty-printed
 * JSON with a name, an icon item id and an items array of registry names with prices.
 */
package net.quatatra.mcserverutils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileWriter;
import java.nio.file.Path;

public class JsonCategorySeed {

    public static void writeDefaultSeed(Path categoriesDir) throws Exception {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        
        JsonObject catObj = new JsonObject();
        catObj.addProperty("name", "Example Category");
        catObj.addProperty("icon", "minecraft:chest");

        JsonArray itemsArr = new JsonArray();
        
        JsonObject item1 = new JsonObject();
        item1.addProperty("regName", "minecraft:stone");
        item1.addProperty("price", 10.0);
        itemsArr.add(item1);

        JsonObject item2 = new JsonObject();
        item2.addProperty("regName", "minecraft:dirt");
        item2.addProperty("price", 8.0);
        itemsArr.add(item2);

        catObj.add("items", itemsArr);

        // FileWriter replaces any existing file of that name and throws if the directory doesn't
        // exist; try-with-resources closes the writer even when serialisation fails.
        try (FileWriter writer = new FileWriter(categoriesDir.resolve("example_category.json").toFile())) {
            gson.toJson(catObj, writer);
        }
    }
}
