/*
 * Exercises the chest screens by clicking slot numbers: the server shop and its category pages,
 * the player market, orders, history and the /menu hub. Slots 0 to 53 are the six-row chest, and
 * higher numbers such as 81 reach the player's own inventory rows below it. Each click acts on the
 * menu the player has open, so a test's steps only make sense in sequence; show prints the current
 * slots, which the asserts match as text.
 */
package net.quatatra.mcserverutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.item.Items;

/** Jobs 8, 9, 12, 13 and 14: the chest screens. */
class MenusTest {
    @TempDir
    Path tmp;

    /**
     * Builds a Fish category of cod entries with cod priced at 10; when there are at least two
     * entries, slot 1 holds an unknown item id so the pages can be checked for skipping it.
     */
    private static Play withCategory(Path tmp, int items) {
        Play play = new Play(tmp);
        ShopData.CategoryData fish = new ShopData.CategoryData("Fish", "minecraft:cod");
        for (int i = 0; i < items; i++) fish.layout.put(i, i == 1 ? "minecraft:nothing" : "minecraft:cod");
        play.shop().categoryLayout.put(0, fish);
        play.shop().itemPrices.put("minecraft:cod", 10.0);
        return play;
    }

    @Test
    void shopBuysAndSellsThroughItsScreensWithStockMoneyAndItemRefusals() {
        Play play = withCategory(tmp, 1);
        Play.assertShows(play.run("join fi", "fi /shop", "fi show"), "opened menu \"Server Marketplace\"", "  0: minecraft:cod x1 \"Fish\"");
        // At stock 0 the cod buys at $12.00 and sells at the $10.00 base.
        Play.assertShows(play.run("fi click 0", "fi show"), "opened menu \"Category Items\"",
                "  0: minecraft:cod x1 \"Cod\" | Base Value: $10.0 | Buy Price: $12.00 | Sell Price: $10.00 | Stock: 0", "  53: minecraft:barrier");
        // The confirm screen refuses a buy at zero stock and a sell with no cod, each with the
        // villager refusal sound.
        Play.assertShows(play.run("fi click 0", "fi click 11", "fi click 14"), "opened menu \"Confirm Transaction\"",
                "[fi] This item is out of stock.", "[fi] You don't have that item!", "[fi] sound minecraft:entity.villager.no");
        // With 70 cod the sell button sells one stack of 64 at 10 each for 640, raising stock to
        // 64 and leaving 6 cod.
        Play.assertShows(play.run("fi give minecraft:cod 70", "fi click 15", "fi show"), "[fi] Sold 64 for $640.00", "Stock: 64");
        assertEquals(6, play.player("fi").getInventory().countItem(Items.COD));

        // 640 - 635 leaves 5, below the price; after adding 100 one cod costs $9.60, lower than
        // the earlier $12.00 now that stock is 64.
        play.ledger().subtractBalance(Play.id("fi"), 635);
        Play.assertShows(play.run("fi click 11"), "[fi] Not enough money!");
        play.ledger().addBalance(Play.id("fi"), 100);
        Play.assertShows(play.run("fi click 11"), "[fi] Purchased 1 for $9.60", "[fi] sound minecraft:entity.experience_orb.pickup");
        assertEquals(63, play.ledger().getStock("minecraft:cod"));
        assertEquals(7, play.player("fi").getInventory().countItem(Items.COD));
        // Slot 12's purchase is refused for stock with 63 units left.
        Play.assertShows(play.run("fi click 12"), "[fi] Not enough stock available for that purchase.");
        // Slot 22 returns to the category page and 53 from there to the marketplace.
        Play.assertShows(play.run("fi click 22", "fi click 53"), "opened menu \"Category Items\"", "opened menu \"Server Marketplace\"");
    }

    @Test
    void shopItemPagesHoldFortyFiveItemsWithArrowsAndSkipUnknownItems() {
        // 50 entries at 45 per page: page one fills slots 0 to 44 with slot 1 empty for the
        // unknown id, and page two holds the remaining 5 in slots 0 to 4.
        Play play = withCategory(tmp, 50);
        String first = play.run("join pg", "pg /shop", "pg click 0", "pg show", "pg click 1", "pg click 45");
        Play.assertShows(first, "  44: minecraft:cod", "  45: minecraft:gray_stained_glass_pane x1 \"Previous Page\"", "  46: minecraft:arrow x1 \"Next Page\"");
        assertFalse(first.contains("  1: minecraft"), first);
        // Clicking empty slot 1 and the inactive previous arrow at 45 opens no further menu, which
        // the count of opened menus checks.
        assertFalse(first.contains("Confirm Transaction") || first.lines().filter(l -> l.contains("opened menu")).count() > 2, first);
        String second = play.run("pg click 46", "pg show");
        Play.assertShows(second, "  4: minecraft:cod", "  45: minecraft:arrow x1 \"Previous Page\"", "  46: minecraft:gray_stained_glass_pane");
        assertFalse(second.contains("  5: minecraft"), second);
        Play.assertShows(play.run("pg click 45", "pg show"), "  44: minecraft:cod");
    }

    @Test
    void marketScreenListsThroughTheDraftAndBuysByClick() {
        Play play = new Play(tmp);
        // Slot 49 starts a listing and 81 picks the emeralds from the first hotbar slot; after the
        // next clicks the draft shows 10 at $1.50 each, and slot 48 confirms, closing the menu and
        // taking every emerald.
        String out = play.run("join ma", "join mb", "ma give minecraft:emerald 10", "ma /market", "ma click 49", "ma click 81",
                "ma click 20", "ma click 19", "ma click 29", "ma show", "ma click 48");
        Play.assertShows(out, "[ma] Now click any item in your inventory to list it.", "opened menu \"List Item\"",
                "Qty: 10 | Price Each: $1.50 | Total: $15.00", "[ma] Listed 10 minecraft:emerald for $1.50 each.");
        assertNull(play.player("ma").containerMenu);
        assertEquals(0, play.player("ma").getInventory().countItem(Items.EMERALD));

        play.ledger().addBalance(Play.id("mb"), 20);
        play.ledger().addBalance(Play.id("mc"), 20);
        // mc opens the market while the listing still exists; after mb buys it, mc's click on the
        // same slot finds it gone and no money or items move.
        play.run("join mc", "mc /market");
        Play.assertShows(play.run("mb /market", "mb show", "mb click 0"), "Seller: ma | Qty: 10", "[mb] Bought 10 minecraft:emerald for $15.00");
        assertEquals(10, play.player("mb").getInventory().countItem(Items.EMERALD));
        assertEquals(15.0, play.ledger().getBalance(Play.id("ma")));
        Play.assertShows(play.run("mc click 0", "mc show"), "[mc] That listing is no longer valid.", "Market is empty");
        assertEquals(20.0, play.ledger().getBalance(Play.id("mc")));
        assertEquals(15.0, play.ledger().getBalance(Play.id("ma")));
        assertEquals(0, play.player("mc").getInventory().countItem(Items.EMERALD));
        Play.assertShows(play.run("mb click 0", "mb show"), "Market is empty");

        // Slot 50 cancels the draft, leaving neither a draft nor a listing, and slot 53 closes
        // mb's market.
        play.run("ma give minecraft:apple", "ma /market", "ma click 49", "ma click 81", "ma click 50", "mb click 53");
        assertFalse(MarketMenu.LISTING_DRAFTS.containsKey(Play.id("ma")));
        assertTrue(play.ledger().getMarketListings().isEmpty());
        assertNull(play.player("mb").containerMenu);
    }

    @Test
    void marketAndOrdersScreensShowTheFiftiethEntryPastTheButtonInSlot49() {
        Play play = new Play(tmp);
        // 51 listings and orders priced 1 to 51; slot 49 holds a button, so the fiftieth entry
        // appears in slot 50.
        for (int i = 1; i <= 51; i++) {
            play.ledger().addMarketListing(new EconomyLedger.MarketListing(Play.id("zs"), "zs", "minecraft:dirt", 1, i));
            play.ledger().addOrder(new EconomyLedger.OrderRequest(Play.id("zs"), "zs", "minecraft:dirt", 1, i, 0));
        }
        play.ledger().addBalance(Play.id("zb"), 50);
        play.ledger().addBalance(Play.id("zs"), 50);
        Play.assertShows(play.run("join zb", "zb /market", "zb show", "zb click 50"), "  50: minecraft:dirt x1 \"Dirt\" | Seller: zs | Qty: 1 | Price: $50.00",
                "[zb] Bought 1 minecraft:dirt for $50.00");
        // The dirt just bought fills the order priced 50, paid from zs's 50.
        Play.assertShows(play.run("zb /order", "zb click 50"), "[zb] Contributed 1 minecraft:dirt and earned $50.00.");
    }

    @Test
    void historyShowsTheNewestEntriesFirstAndCloses() {
        Play play = new Play(tmp);
        // With no history a book placeholder sits in slot 22.
        Play.assertShows(play.run("join hx", "hx /history", "hx show"), "  22: minecraft:book x1 \"No shop history yet\"");
        play.ledger().addHistoryEntry(new EconomyLedger.HistoryEntry("BUY", "hx", "minecraft:cod", 2, 5, 0));
        play.ledger().addHistoryEntry(new EconomyLedger.HistoryEntry("SELL", "hx", "minecraft:cod", 1, 3, 0));
        // The later SELL entry is listed first.
        Play.assertShows(play.run("hx /history", "hx show"), "  0: minecraft:paper x1 \"SELL\"",
                "  1: minecraft:paper x1 \"BUY\" | Actor: hx | Item: minecraft:cod | Qty: 2 | Total: $5.00", "  53: minecraft:barrier x1 \"Close\"");
        play.run("hx click 53");
        assertNull(play.player("hx").containerMenu);
    }

    @Test
    void menuHubOpensEachScreenAndCloses() {
        Play play = new Play(tmp);
        play.run("join mh");
        // Hub slots 10, 13, 16 and 22 open the shop, market, orders and history; slot 31 closes
        // the hub.
        Play.assertShows(play.run("mh /menu", "mh click 10"), "opened menu \"Server Marketplace\"");
        Play.assertShows(play.run("mh /menu", "mh click 13"), "opened menu \"Player Market\"");
        Play.assertShows(play.run("mh /menu", "mh click 16"), "opened menu \"Open Orders\"");
        Play.assertShows(play.run("mh /menu", "mh click 22"), "opened menu \"Shop History\"");
        play.run("mh /menu", "mh click 31");
        assertNull(play.player("mh").containerMenu);
    }

    @Test
    void ordersScreenTakesContributionsClaimsAndRequestDrafts() {
        Play play = new Play(tmp);
        play.run("join oa", "join ob");
        play.ledger().addBalance(Play.id("oa"), 10);
        // The order of 4 cod for 8 pays 2 per unit; ob's 3 cod earn 6, charged to oa at once,
        // leaving 10 - 6 = 4.
        String out = play.run("oa /order request minecraft:cod 4 8", "ob give minecraft:cod 3", "ob /order list", "ob click 0");
        Play.assertShows(out, "[ob] Contributed 3 minecraft:cod and earned $6.00.", "[oa] ob contributed 3 minecraft:cod to your order.");
        assertEquals(3, play.ledger().getOrders().get(0).filledQuantity);
        assertEquals(4.0, play.ledger().getBalance(Play.id("oa")));
        // With 1 left, below one unit's 2, the next contribution is refused and ob keeps the cod.
        play.ledger().subtractBalance(Play.id("oa"), 3);
        Play.assertShows(play.run("ob give minecraft:cod", "ob click 0"), "[ob] That requester can no longer pay for this order.");
        assertEquals(1, play.player("ob").getInventory().countItem(Items.COD));
        assertEquals(3, play.ledger().getOrders().get(0).filledQuantity);
        assertEquals(6.0, play.ledger().getBalance(Play.id("ob")));
        // oa claims the 3 delivered cod, and a second claim finds nothing waiting.
        Play.assertShows(play.run("oa /order", "oa click 0", "oa click 0"), "[oa] Claimed 3 minecraft:cod from your order.",
                "[oa] No submitted items are ready to claim yet.");
        assertEquals(3, play.player("oa").getInventory().countItem(Items.COD));

        // The request draft takes cod from the hotbar and shows 2 at $1.50 each; the stored reward
        // is the $3.00 total.
        out = play.run("oa click 49", "oa click 81", "oa click 20", "oa click 29", "oa show", "oa click 48");
        Play.assertShows(out, "opened menu \"Request Item\"", "Qty: 2 | Reward: $1.50 | Total: $3.00", "[oa] Order posted: 2 minecraft:cod for $3.00 total.");
        assertEquals(3.0, play.ledger().getOrders().get(1).reward);
        // Slot 50 cancels a second draft, leaving no draft and no new order.
        play.run("oa /order", "oa click 49", "oa click 81", "oa click 50");
        assertFalse(OrderMenu.REQUEST_DRAFTS.containsKey(Play.id("oa")));
        assertEquals(2, play.ledger().getOrders().size());
        play.run("oa /order", "oa click 53");
        assertNull(play.player("oa").containerMenu);
    }

    @Test
    void ordersScreenKeepsEachSlotOnItsOrderWhenAnItemIsGone() {
        Play play = new Play(tmp);
        // The first order names an unknown item; the screen leaves slot 0 empty rather than
        // shifting entries, so slot 1 still maps to the cod order.
        play.ledger().addOrder(new EconomyLedger.OrderRequest(Play.id("og"), "og", "minecraft:nothing", 1, 1, 0));
        play.ledger().addOrder(new EconomyLedger.OrderRequest(Play.id("og"), "og", "minecraft:cod", 2, 4, 0));
        play.ledger().addBalance(Play.id("og"), 4);
        String out = play.run("join oc", "oc give minecraft:cod 2", "oc /order", "oc show", "oc click 1");
        Play.assertShows(out, "  1: minecraft:cod x2", "[oc] Contributed 2 minecraft:cod and earned $4.00.");
        assertFalse(out.contains("  0: minecraft"), out);
    }
}
