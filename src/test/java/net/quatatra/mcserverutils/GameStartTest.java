/*
 * Checks start-up and background behaviour: the mod's registrations, the config folders a new
 * server gets, how category JSON files replace the stored shop, the daily stock decay, and that
 * ledger and shop state survive a restart. LOAD_LOG holds output from mod loading shared by every
 * test, while each Play works in its own temp directory. restart returns the new start log, and
 * the tests fetch the ledger again afterwards before checking saved values.
 */
package net.quatatra.mcserverutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Jobs 1 to 4 and 22 to 24: loading, starting, the daily tick, persistence and the config files. */
class GameStartTest {
    @TempDir
    Path tmp;

    @Test
    void modLoadRegistersTheMobNetInTheToolsTab() {
        String log = Play.LOAD_LOG;
        // The mob net id resolves to a MobNetItem, and the load log places it in the tools tab
        // only, with the ingredients tab empty.
        assertInstanceOf(MobNetItem.class, BuiltInRegistries.ITEM.get(ResourceLocation.parse("mcserverutils:mobnet")));
        assertTrue(log.contains("Creative tab minecraft:tools_and_utilities: [mcserverutils:mobnet]"), log);
        assertTrue(log.contains("Creative tab minecraft:ingredients: []"), log);
    }

    @Test
    void clientSetupLogsTheUserAndTheConfigScreenOpens() {
        assertTrue(Play.LOAD_LOG.contains("HELLO FROM CLIENT SETUP"));
        // Client setup logs the local user name, matched here against the JVM's user.name
        // property.
        assertTrue(Play.LOAD_LOG.contains("MINECRAFT NAME >> " + System.getProperty("user.name")));
        assertTrue(new Play(tmp).run("config").contains("Config: opened \"MCServerUtils Configuration\""));
    }

    @Test
    void serverStartMakesTheConfigFilesLoadsTheLedgerAndTheShopFiles() throws Exception {
        Play play = new Play(tmp);
        Path config = play.dir.resolve("config/QuatatraServerUtils");
        assertTrue(Files.isRegularFile(config.resolve("economy.json")));
        assertTrue(Files.isDirectory(config.resolve("shop/categories")));
        assertTrue(Files.isDirectory(config.resolve("data")));
        // With no category files present the shop starts outside config mode.
        assertFalse(ConfigShopLoader.isConfigMode());

        // One stock entry makes the restart log report 1 tracked item; the category file switches
        // the restarted shop to config mode with coal priced at 4.
        play.ledger().addStock("minecraft:stone", 5);
        play.write("shop/categories/ores.json", "{\"name\":\"Ores\",\"icon\":\"minecraft:diamond\",\"items\":[{\"regName\":\"minecraft:coal\",\"price\":4}]}");
        String log = play.restart();
        assertTrue(log.contains("Tracking 1 unique items."), log);
        assertTrue(ConfigShopLoader.isConfigMode());
        assertEquals("Ores", play.shop().categoryLayout.get(0).name);
        assertEquals(4.0, play.shop().getBasePrice("minecraft:coal"));
    }

    @Test
    void configLoaderSkipsBadFilesAndEntriesAndKeepsTheShopWhenNoFileIsValid() throws Exception {
        Play play = new Play(tmp);
        play.shop().itemPrices.put("minecraft:apple", 3.0);
        // A file without items is not a valid category, so the reload leaves config mode off and
        // keeps the existing apple price.
        play.write("shop/categories/empty.json", "{\"icon\":\"minecraft:stone\"}");
        play.run("join admin op", "admin /shopadmin reload");
        assertFalse(ConfigShopLoader.isConfigMode());
        assertEquals(3.0, play.shop().getBasePrice("minecraft:apple"));

        // Only the sword entry is used: the one without regName and the bare string are skipped,
        // and empty.json still counts for nothing. Missing name, icon and price fall back to the
        // file name, a chest and 10.0, and the price map is replaced as a whole, so the apple
        // price is gone.
        play.write("shop/categories/tools.json", "{\"items\":[{\"price\":5},{\"regName\":\"minecraft:diamond_sword\"},\"x\"]}");
        play.run("admin /shopadmin reload");
        assertTrue(ConfigShopLoader.isConfigMode());
        assertEquals(1, play.shop().categoryLayout.size());
        ShopData.CategoryData tools = play.shop().categoryLayout.get(0);
        assertEquals("tools", tools.name);
        assertEquals("minecraft:chest", tools.iconRegName);
        assertEquals(Map.of(0, "minecraft:diamond_sword"), tools.layout);
        assertEquals(Map.of("minecraft:diamond_sword", 10.0), play.shop().itemPrices);
    }

    @Test
    void everyDayStockAboveTenThousandDecaysAndAboveTheCapClamps() {
        Play play = new Play(tmp);
        play.ledger().addStock("minecraft:coal", 20_000);
        play.ledger().addStock("minecraft:iron_ingot", 150_000);
        play.ledger().addStock("minecraft:gold_ingot", 10_000);
        // 23999 ticks leave stock alone and the 24000th runs the daily pass: coal at 20000 drops
        // to 19000, iron at 150000 is clamped to the 100000 cap, and gold at exactly 10000 is
        // untouched, so decay applies only above 10000.
        play.run("tick 23999");
        assertEquals(20_000, play.ledger().getStock("minecraft:coal"));
        play.run("tick 1");
        assertEquals(19_000, play.ledger().getStock("minecraft:coal"));
        assertEquals(100_000, play.ledger().getStock("minecraft:iron_ingot"));
        assertEquals(10_000, play.ledger().getStock("minecraft:gold_ingot"));
    }

    @Test
    void everythingSurvivesARestart() {
        Play play = new Play(tmp);
        ShopData.CategoryData farm = new ShopData.CategoryData("Farm", "minecraft:wheat");
        farm.layout.put(3, "minecraft:wheat");
        play.shop().categoryLayout.put(2, farm);
        play.shop().itemPrices.put("minecraft:wheat", 6.0);
        play.shop().setDirty();
        // Creates one of each saved record: a daily claim, a server sale of 4 wheat, a listing of
        // 2 renamed apples at 2 each and a cod order whose fill and claim counts are set by hand
        // below.
        play.run("join ann", "ann /daily", "ann give minecraft:wheat 4", "ann /sell", "ann give minecraft:apple 2 Red",
                "ann /market list 2", "ann /order request minecraft:cod 3 1");
        play.ledger().getOrders().get(0).filledQuantity = 2;
        play.ledger().getOrders().get(0).claimedQuantity = 1;
        double balance = play.ledger().getBalance(Play.id("ann"));

        // After the restart, history comes back newest first, LIST before SERVER_SELL.
        play.restart();
        EconomyLedger ledger = play.ledger();
        assertEquals(balance, ledger.getBalance(Play.id("ann")));
        assertEquals(4, ledger.getStock("minecraft:wheat"));
        assertTrue(ledger.getLastDailyReward(Play.id("ann")) > 0);
        EconomyLedger.MarketListing listing = ledger.getMarketListings().get(0);
        assertEquals("ann minecraft:apple 2 2.0", listing.sellerName + " " + listing.itemRegName + " " + listing.quantity + " " + listing.pricePerItem);
        assertEquals("LIST", ledger.getHistory().get(0).action);
        assertEquals("SERVER_SELL", ledger.getHistory().get(1).action);
        EconomyLedger.OrderRequest order = ledger.getOrders().get(0);
        assertEquals("minecraft:cod 3 1.0 2 1", order.itemRegName + " " + order.quantity + " " + order.reward + " " + order.filledQuantity + " " + order.claimedQuantity);
        assertEquals(Map.of(3, "minecraft:wheat"), play.shop().categoryLayout.get(2).layout);
        assertEquals(6.0, play.shop().getBasePrice("minecraft:wheat"));
        // The saved claim time still blocks a second daily reward.
        assertTrue(play.run("join ann", "ann /daily").contains("Daily reward available in"));
        // bo gets 4, the exact cost of 2 apples at 2, and the bought apple keeps its Red name, so
        // item data survives the save.
        ledger.addBalance(Play.id("bo"), 4);
        play.run("join bo", "bo /market buy 0");
        assertEquals("Red", play.player("bo").getInventory().getItem(0).getHoverName().getString());
    }

    @Test
    void economyJsonFallsBackOnNonPositiveValuesAndIsReloaded() throws Exception {
        Play play = new Play(tmp);
        // Non-positive startingBalance and dailyReward fall back to 1000 and 25, while the
        // negative tax is kept as written; after the reload /daily pays the 25 fallback.
        play.write("economy.json", "{\"startingBalance\":-1,\"dailyReward\":0,\"marketTaxPercent\":-3}");
        EconomyConfig.Settings settings = EconomyConfig.load();
        assertEquals(1000.0, settings.startingBalance);
        assertEquals(-3.0, settings.marketTaxPercent);
        assertTrue(play.run("join eve op", "eve /eco reload", "eve /daily").contains("[eve] Daily reward claimed: $25.00"));
    }

    @Test
    void exampleCategoryIsWrittenAndLoaded() throws Exception {
        Play play = new Play(tmp);
        // The seed file loads as one category with stone at 10 and dirt at 8 in its first two
        // slots.
        JsonCategorySeed.writeDefaultSeed(EconomyConfig.CATEGORIES_DIR);
        play.run("join root op", "root /shopadmin reload");
        ShopData.CategoryData example = play.shop().categoryLayout.get(0);
        assertEquals("Example Category minecraft:chest", example.name + " " + example.iconRegName);
        assertEquals(Map.of(0, "minecraft:stone", 1, "minecraft:dirt"), example.layout);
        assertEquals(Map.of("minecraft:stone", 10.0, "minecraft:dirt", 8.0), play.shop().itemPrices);
    }
}
