/*
 * Checks the economy's pure rules with no server running, pinning the exact numbers PriceMath and
 * EconomyLedger give at their edges and the contents of the built-in shop catalogue.
 */
package net.quatatra.mcserverutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.Items;

/** Job 25: the public rules of PriceMath, EconomyLedger and ShopConfig. */
class RulesTest {
    @Test
    void priceMathDecaysHighStockAndHalvesThePriceAtItsThreshold() {
        // Stock up to 10,000 stays as it is and negatives become 0; above that it is cut, so
        // 10,001 drops to 9,500, 20,000 to 19,000 and 150,000 to 100,000.
        assertEquals(List.of(0, 0, 10_000, 9_500, 19_000, 100_000),
                List.of(-5, 0, 10_000, 10_001, 20_000, 150_000).stream().map(PriceMath::decayStock).toList());
        // Each of these stocks yields half its base price (64 for 250, 256 for 50, 1024 for 5), so
        // the stock that halves a price depends on the base.
        assertEquals(125.0, PriceMath.getSellPrice(64, 250));
        assertEquals(25.0, PriceMath.getSellPrice(256, 50));
        assertEquals(2.5, PriceMath.getSellPrice(1024, 5));
        // Negative stock pays the full base, and a base of 0.05 at zero stock is raised to 0.1.
        assertEquals(250.0, PriceMath.getSellPrice(-10, 250));
        assertEquals(0.1, PriceMath.getSellPrice(0, 0.05));
    }

    @Test
    void ledgerKeepsBalancesStockAndPricesWithinTheirBounds() {
        EconomyLedger ledger = new EconomyLedger();
        UUID player = UUID.randomUUID();
        // A subtraction that would go below zero is refused, while taking the exact balance
        // succeeds and leaves 0.
        assertFalse(ledger.subtractBalance(player, 5));
        ledger.addBalance(player, 5);
        assertTrue(ledger.subtractBalance(player, 5));
        assertEquals(0.0, ledger.getBalance(player));

        ledger.addStock("minecraft:cod", 5);
        // Stock floors at 0 (5 minus 8 gives 0), yet the item stays tracked.
        ledger.addStock("minecraft:cod", -8);
        assertEquals(0, ledger.getStock("minecraft:cod"));
        assertEquals(1, ledger.getTrackedItemCount());
        // The buy price is 1.2 times the base, 12 for 10; for 0.05 it is 0.12, which is 1.2 times
        // 0.1.
        assertEquals(12.0, ledger.getBuyPrice("minecraft:apple", 10), 1e-9);
        assertEquals(0.12, ledger.getBuyPrice("minecraft:apple", 0.05), 1e-9);
        assertTrue(ledger.isDirty());
    }

    @Test
    void ledgerHistoryKeepsTheNewestSixtyFourAndClearWipesAll() {
        EconomyLedger ledger = new EconomyLedger();
        // Seventy entries leave the newest 64, newest first: p69 at the head and p6 at the tail,
        // with p0 to p5 dropped.
        for (int i = 0; i < 70; i++) ledger.addHistoryEntry(new EconomyLedger.HistoryEntry("BUY", "p" + i, "minecraft:cod", 1, 1, i));
        assertEquals(64, ledger.getHistory().size());
        assertEquals("p69", ledger.getHistory().get(0).actorName);
        assertEquals("p6", ledger.getHistory().get(63).actorName);

        ledger.addBalance(UUID.randomUUID(), 3);
        ledger.addMarketListing(new EconomyLedger.MarketListing(UUID.randomUUID(), "s", "minecraft:cod", 1, 1));
        ledger.addOrder(new EconomyLedger.OrderRequest(UUID.randomUUID(), "r", "minecraft:cod", 1, 1, 0));
        ledger.clear();
        assertTrue(ledger.getHistory().isEmpty() && ledger.getMarketListings().isEmpty() && ledger.getOrders().isEmpty());
        assertEquals(0, ledger.getTrackedItemCount());
    }

    @Test
    void fixedCatalogueLoads() {
        assertEquals(List.of("Fish & Seafood", "Minerals & Ores", "Farming"), ShopConfig.CATEGORIES.stream().map(ShopConfig.Category::name).toList());
        ShopConfig.Category ores = ShopConfig.CATEGORIES.get(1);
        assertEquals(Items.DIAMOND_PICKAXE, ores.icon());
        assertEquals(new ShopConfig.Entry(Items.DIAMOND, 250.0), ores.items().get(3));
        assertEquals(12, ShopConfig.CATEGORIES.stream().mapToInt(c -> c.items().size()).sum());
    }
}
