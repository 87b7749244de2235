/*
 * Fixed, built-in table of shop categories, each with a display name, an icon item and the items
 * it lists with base prices.
 */
package net.quatatra.mcserverutils;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ShopConfig {
    /**
     * List.of makes these lists unmodifiable and rejects null elements, so entries can't be added
     * or removed at runtime.
     */
    public static final List<Category> CATEGORIES = List.of(
            new Category("Fish & Seafood", Items.SALMON, List.of(
                    new Entry(Items.SALMON, 15.0),
                    new Entry(Items.COD, 12.0),
                    new Entry(Items.PUFFERFISH, 45.0),
                    new Entry(Items.TROPICAL_FISH, 55.0)
            )),
            new Category("Minerals & Ores", Items.DIAMOND_PICKAXE, List.of(
                    new Entry(Items.COAL, 5.0),
                    new Entry(Items.IRON_INGOT, 25.0),
                    new Entry(Items.GOLD_INGOT, 50.0),
                    new Entry(Items.DIAMOND, 250.0),
                    new Entry(Items.EMERALD, 150.0)
            )),
            new Category("Farming", Items.WHEAT, List.of(
                    new Entry(Items.WHEAT, 8.0),
                    new Entry(Items.CARROT, 10.0),
                    new Entry(Items.POTATO, 10.0)
            ))
    );

    /**
     * One listed item with its base price, for example DIAMOND at 250.0.
     */
    public record Entry(Item item, double basePrice) {}
    /**
     * items keeps the order given here.
     */
    public record Category(String name, Item icon, List<Entry> items) {}
}
