/*
 * Covers the player chat commands: balance, the daily reward, selling to the server, the player
 * market, item orders and the op-only /eco reload. Each test scripts players through Play.run,
 * sets money and stock directly on the ledger where a precondition is needed, then checks both the
 * chat lines and the ledger. Balances start at zero here, as the 25.0 after the first daily claim
 * shows, and the exact totals below rely on it.
 */
package net.quatatra.mcserverutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.item.Items;

/** Jobs 5 to 7, 10, 11 and 15 to 17: the chat commands. */
class EconomyCommandsTest {
    @TempDir
    Path tmp;

    /**
     * Appends a line break to each expected text, so it must end exactly where a message ends and
     * $25.00 cannot match inside a longer figure.
     */
    private static void assertTold(String out, String... lines) {
        for (String line : lines) Play.assertShows(out, line + "\n");
    }

    @Test
    void balanceShowsTheLedgerBalance() {
        Play play = new Play(tmp);
        play.run("join al");
        play.ledger().addBalance(Play.id("al"), 12.5);
        assertTold(play.run("al /balance"), "[al] Your balance: $12.50");
    }

    @Test
    void dailyPaysOnceADayAndTellsTheTimeLeft() {
        Play play = new Play(tmp);
        String out = play.run("join da", "da /daily", "da /daily");
        assertTold(out, "[da] Daily reward claimed: $25.00");
        // The second claim the same day is refused with the time left, about a day, so the message
        // begins with 2.
        assertTrue(out.contains("[da] Daily reward available in 2"), out);
        assertEquals(25.0, play.ledger().getBalance(Play.id("da")));

        // 86_400_000 ms is one day; backdating the last claim by a day minus 5_430_000 ms leaves
        // 90.5 minutes, shown as 1h 30m with the seconds dropped.
        play.ledger().setLastDailyReward(Play.id("da"), System.currentTimeMillis() - 86_400_000L + 5_430_000L);
        assertTold(play.run("da /daily"), "[da] Daily reward available in 1h 30m.");
        // One millisecond past a full day the reward is due again, taking the balance from 25 to
        // 50.
        play.ledger().setLastDailyReward(Play.id("da"), System.currentTimeMillis() - 86_400_001L);
        assertTold(play.run("da /daily"), "[da] Daily reward claimed: $25.00");
        assertEquals(50.0, play.ledger().getBalance(Play.id("da")));
    }

    @Test
    void sellPaysEachUnitAtItsStockAndRefusesEmptyHandsAndUnpricedItems() {
        Play play = new Play(tmp);
        play.shop().itemPrices.put("minecraft:coal", 10.0);
        // Three attempts in order: empty hand, an item with no price, then three coal with base
        // price 10.
        String out = play.run("join sam", "sam /sell", "sam give minecraft:apple", "sam /sell", "sam give minecraft:coal 3", "sam /sell");
        // With stock starting at 0, three coal pay $104.48, more than 3 x 10, and the whole held
        // stack is taken.
        assertTold(out, "[sam] You are not holding anything to sell!", "[sam] The server does not buy this item!", "[sam] Sold 3 items for $104.48");
        assertEquals(3, play.ledger().getStock("minecraft:coal"));
        assertTrue(play.player("sam").getMainHandItem().isEmpty());
        EconomyLedger.HistoryEntry entry = play.ledger().getHistory().get(0);
        assertEquals("SERVER_SELL sam minecraft:coal 3", entry.action + " " + entry.actorName + " " + entry.itemRegName + " " + entry.quantity);

        // 3 + 497 = 500 units in stock, at which a single coal pays exactly the $10.00 base.
        play.ledger().addStock("minecraft:coal", 497);
        assertTold(play.run("sam give minecraft:coal", "sam /sell"), "[sam] Sold 1 items for $10.00");
    }

    @Test
    void marketListTakesTheHeldStackAndRefusesAnEmptyHand() {
        Play play = new Play(tmp);
        // A price of 0 is rejected by the argument parser, whose message names the 0.01 floor; the
        // 2.5 listing then takes all 16 cod, logged as 16 x 2.5 = 40.
        String out = play.run("join lia", "lia /market list 2.5", "lia give minecraft:cod 16", "lia /market list 0", "lia /market list 2.5");
        assertTold(out, "[lia] You are not holding an item to list.", "[lia] Double must not be less than 0.01, found 0.0",
                "[lia] Listed 16 minecraft:cod for $2.50 each.");
        EconomyLedger.MarketListing listing = play.ledger().getMarketListings().get(0);
        assertEquals("lia minecraft:cod 16 2.5", listing.sellerName + " " + listing.itemRegName + " " + listing.quantity + " " + listing.pricePerItem);
        assertEquals(0, play.player("lia").getInventory().countItem(Items.COD));
        assertEquals("LIST", play.ledger().getHistory().get(0).action);
        assertEquals(40.0, play.ledger().getHistory().get(0).totalValue);
    }

    @Test
    void marketBuyRefusesABadIndexOwnListingAndShortMoneyElsePaysTheSeller() {
        Play play = new Play(tmp);
        play.run("join sel", "join buy", "sel give minecraft:cod 4 Lucky", "sel /market list 5");
        // Index 3 does not exist, the seller may not buy their own listing, and the buyer with
        // zero balance cannot pay the 4 x 5 = 20 total.
        assertTold(play.run("buy /market buy 3", "sel /market buy 0", "buy /market buy 0"), "[buy] Invalid listing index.",
                "[sel] You cannot buy your own listing.", "[buy] Not enough money to buy that listing.");
        // With 25 the purchase succeeds: the buyer keeps 5, the seller receives 20, and the custom
        // name Lucky carries over to the bought cod.
        play.ledger().addBalance(Play.id("buy"), 25);
        assertTold(play.run("buy /market buy 0"), "[buy] Bought 4 minecraft:cod for $20.00.");
        assertEquals(5.0, play.ledger().getBalance(Play.id("buy")));
        assertEquals(20.0, play.ledger().getBalance(Play.id("sel")));
        assertEquals(4, play.player("buy").getInventory().countItem(Items.COD));
        assertEquals("Lucky", play.player("buy").getInventory().getItem(0).getHoverName().getString());
        assertTrue(play.ledger().getMarketListings().isEmpty());

        // The buyer already holds the 4 cod; 2240 stone is 35 stacks of 64, filling the other 35
        // of 36 main slots, so the bought apples are dropped.
        play.run("sel give minecraft:apple 2", "sel /market list 1", "buy give minecraft:stone 2240");
        assertTold(play.run("buy /market buy 0"), "[buy] dropped 2 Apple");
    }

    @Test
    void orderRequestSuggestsItemIdsAndRefusesUnknownItemsAndShortMoney() {
        Play play = new Play(tmp);
        play.run("join req");
        // Tab completion on the item argument lists registry ids, including this mod's mobnet.
        String tab = play.run("req tab /order request ");
        assertTrue(tab.contains(" minecraft:diamond ") && tab.contains("mcserverutils:mobnet"), tab);
        assertTold(play.run("req /order request minecraft:nothing 2 5", "req /order request minecraft:cod 0 5", "req /order request minecraft:cod 2 5"),
                "[req] Unknown item: minecraft:nothing. Use a valid item ID such as minecraft:diamond.",
                "[req] Integer must not be less than 1, found 0", "[req] Not enough money to post that order.");
        // Posting checks the balance against the total reward but does not take it, so the balance
        // is still 5 afterwards.
        play.ledger().addBalance(Play.id("req"), 5);
        assertTold(play.run("req /order request minecraft:cod 2 5"), "[req] Order posted: 2 minecraft:cod for $5.00 total.");
        assertEquals(1, play.ledger().getOrders().size());
        assertEquals(5.0, play.ledger().getBalance(Play.id("req")));
    }

    @Test
    void orderFillChecksIndexItemsRequesterAndMoneyThenMovesItemsAndMoney() {
        Play play = new Play(tmp);
        play.run("join rq", "join fl");
        play.ledger().addBalance(Play.id("rq"), 10);
        play.run("rq /order request minecraft:cod 3 6");
        // A second order from a player who never joined, used to reach the offline-requester
        // refusal.
        play.ledger().addOrder(new EconomyLedger.OrderRequest(Play.id("gone"), "gone", "minecraft:cod", 1, 1, 0));
        // Refusals in order: index 5 out of range, fl holding no cod, then order 1's requester
        // being offline.
        assertTold(play.run("fl /order fill 5", "fl /order fill 0", "fl give minecraft:cod 5", "fl /order fill 1"), "[fl] Invalid order index.",
                "[fl] You do not have enough of that item to fill this order.", "[fl] That requester is offline right now.");
        // Dropping rq to 5, below the 6 reward, makes the fill fail, so money is checked again at
        // fill time.
        play.ledger().subtractBalance(Play.id("rq"), 5);
        assertTold(play.run("fl /order fill 0"), "[fl] That requester can no longer pay for this order.");
        play.ledger().addBalance(Play.id("rq"), 5);
        // Filling order 0 charges rq 6 of 10, pays fl 6, moves 3 of fl's 5 cod, and removes the
        // order so the offline one moves to index 0.
        assertTold(play.run("fl /order fill 0"), "[fl] Order filled: 3 minecraft:cod for $6.00.", "[rq] Your order was filled by fl: 3 minecraft:cod.");
        assertEquals(4.0, play.ledger().getBalance(Play.id("rq")));
        assertEquals(6.0, play.ledger().getBalance(Play.id("fl")));
        assertEquals(3, play.player("rq").getInventory().countItem(Items.COD));
        assertEquals(2, play.player("fl").getInventory().countItem(Items.COD));
        assertEquals("gone", play.ledger().getOrders().get(0).requesterName);

        // Same full-inventory setup as in the market test: rq's 3 cod plus 35 stone stacks leave
        // no room, so the delivered apples are dropped.
        play.run("rq /order request minecraft:apple 2 1", "fl give minecraft:apple 2", "rq give minecraft:stone 2240");
        assertTold(play.run("fl /order fill 1"), "[rq] dropped 2 Apple");
    }

    @Test
    void ecoIsForOpsAndReloadRereadsTheEconomyAndShopFiles() throws Exception {
        Play play = new Play(tmp);
        // Without op /eco is unknown; with op and no argument it answers with its usage.
        assertTold(play.run("join op1 op", "join pl", "pl /eco", "op1 /eco"), "[pl] Unknown command: eco", "[op1] Usage: /eco reload");
        // One reload picks up both the dailyReward of 40 and the new category file, shown by the
        // $40 claim and by config mode.
        play.write("economy.json", "{\"dailyReward\":40}");
        play.write("shop/categories/fish.json", "{\"name\":\"Fish\",\"items\":[{\"regName\":\"minecraft:cod\",\"price\":3}]}");
        assertTold(play.run("op1 /eco reload", "op1 /daily"), "[op1] Economy reloaded: config and shop state refreshed.", "[op1] Daily reward claimed: $40.00");
        assertTrue(ConfigShopLoader.isConfigMode());
        assertEquals("Fish", play.shop().categoryLayout.get(0).name);
    }
}
