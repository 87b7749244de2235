/*
 * Keeps the server economy as world saved data: per-item stock counts, player balances, last
 * daily-reward times, player market listings, a capped trade history and item order requests. load
 * rebuilds a ledger from the NBT compound that save writes, using the same keys, and each nested
 * record type converts itself with its own toTag and fromTag pair. Mutating methods call setDirty
 * so the level's data storage writes the ledger on its next save; changes made through the
 * returned live lists skip that call. Prices come from stock: PriceMath computes the sell price
 * from the clamped stock, the buy price is 1.2 times that with a 0.1 floor, and erodeMarket lets
 * stock decay between trades.
 */
package net.quatatra.mcserverutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class EconomyLedger extends SavedData {

    /**
     * A player's offer of one item kind at a fixed price per item; every field except stackData is
     * fixed at construction.
     */
    public static class MarketListing {
        public final UUID sellerId;
        public final String sellerName;
        public final String itemRegName;
        public final int quantity;
        public final double pricePerItem;
        /**
         * The listed stack as ItemStack.save wrote it, so its name, enchantments and damage reach
         * the buyer. Empty for a listing of plain items.
         */
        public CompoundTag stackData = new CompoundTag();

        public MarketListing(UUID sellerId, String sellerName, String itemRegName, int quantity, double pricePerItem) {
            this.sellerId = sellerId;
            this.sellerName = sellerName;
            this.itemRegName = itemRegName;
            this.quantity = quantity;
            this.pricePerItem = pricePerItem;
        }

        public CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            tag.putString("SellerId", sellerId.toString());
            tag.putString("SellerName", sellerName);
            tag.putString("Item", itemRegName);
            tag.putInt("Qty", quantity);
            tag.putDouble("Price", pricePerItem);
            // Written even when empty, so a reloaded listing makes the same choice between plain
            // items and the saved stack.
            tag.put("Stack", stackData);
            return tag;
        }

        /** The listed items: the saved stack when there is one, else plain items of the given kind. */
        public ItemStack createStack(Item item, HolderLookup.Provider registries) {
            // With a saved stack, the count comes from that stack rather than from quantity, and
            // the item argument is not used; parseOptional needs the registries to resolve item
            // and component ids.
            return stackData.isEmpty() ? new ItemStack(item, quantity) : ItemStack.parseOptional(registries, stackData);
        }

        /**
         * A missing or malformed SellerId makes UUID.fromString throw, which aborts the whole
         * ledger load.
         */
        public static MarketListing fromTag(CompoundTag tag) {
            MarketListing listing = new MarketListing(
                UUID.fromString(tag.getString("SellerId")),
                tag.getString("SellerName"),
                tag.getString("Item"),
                tag.getInt("Qty"),
                tag.getDouble("Price")
            );
            // getCompound returns a new empty compound when there is no Stack entry, so such a
            // listing falls back to plain items in createStack.
            listing.stackData = tag.getCompound("Stack");
            return listing;
        }
    }

    /**
     * One immutable record of a trade; HistoryMenu reads timestamp as epoch milliseconds.
     */
    public static class HistoryEntry {
        public final String action;
        public final String actorName;
        public final String itemRegName;
        public final int quantity;
        public final double totalValue;
        public final long timestamp;

        public HistoryEntry(String action, String actorName, String itemRegName, int quantity, double totalValue, long timestamp) {
            this.action = action;
            this.actorName = actorName;
            this.itemRegName = itemRegName;
            this.quantity = quantity;
            this.totalValue = totalValue;
            this.timestamp = timestamp;
        }

        public CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            tag.putString("Action", action);
            tag.putString("Actor", actorName);
            tag.putString("Item", itemRegName);
            tag.putInt("Qty", quantity);
            tag.putDouble("Total", totalValue);
            tag.putLong("Time", timestamp);
            return tag;
        }

        public static HistoryEntry fromTag(CompoundTag tag) {
            return new HistoryEntry(
                tag.getString("Action"),
                tag.getString("Actor"),
                tag.getString("Item"),
                tag.getInt("Qty"),
                tag.getDouble("Total"),
                tag.getLong("Time")
            );
        }
    }

    // Internal State
    private final Map<String, Integer> itemStock = new HashMap<>();
    /**
     * A player with no entry reads as 0.0 through getBalance, and reading does not create an
     * entry.
     */
    private final Map<UUID, Double> playerBalances = new HashMap<>();
    /**
     * Holds whatever timestamp the caller last stored per player; getLastDailyReward gives 0 for a
     * player with no entry.
     */
    private final Map<UUID, Long> lastDailyReward = new HashMap<>();
    /**
     * Insertion order is the listing order, so the indexes passed to removeMarketListing are
     * positions in this list.
     */
    private final List<MarketListing> marketListings = new ArrayList<>();
    /**
     * Kept newest first and trimmed to 64 entries each time addHistoryEntry runs.
     */
    private final List<HistoryEntry> history = new ArrayList<>();
    private final List<OrderRequest> orders = new ArrayList<>();

    /**
     * Fields are mutable because fills and claims advance filledQuantity and claimedQuantity in
     * place on the stored object.
     */
    public static class OrderRequest {
        public UUID requesterId;
        public String requesterName;
        public String itemRegName;
        public int quantity;
        public double reward;
        public long createdAt;
        public int filledQuantity;
        public int claimedQuantity;

        public OrderRequest(UUID requesterId, String requesterName, String itemRegName, int quantity, double reward, long createdAt) {
            this.requesterId = requesterId;
            this.requesterName = requesterName;
            this.itemRegName = itemRegName;
            this.quantity = quantity;
            this.reward = reward;
            this.createdAt = createdAt;
            this.filledQuantity = 0;
            this.claimedQuantity = 0;
        }

        /**
         * With quantity 64 and filledQuantity 40 this gives 24; if filledQuantity exceeds quantity
         * the result is 0 rather than negative.
         */
        public int getRemainingQuantity() {
            return Math.max(0, quantity - filledQuantity);
        }

        /**
         * Items filled but not yet claimed: filledQuantity 40 with claimedQuantity 16 gives 24.
         */
        public int getClaimableQuantity() {
            return Math.max(0, filledQuantity - claimedQuantity);
        }

        public CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            tag.putString("RequesterId", requesterId.toString());
            tag.putString("RequesterName", requesterName);
            tag.putString("Item", itemRegName);
            tag.putInt("Qty", quantity);
            tag.putDouble("Reward", reward);
            tag.putLong("CreatedAt", createdAt);
            tag.putInt("FilledQty", filledQuantity);
            tag.putInt("ClaimedQty", claimedQuantity);
            return tag;
        }

        public static OrderRequest fromTag(CompoundTag tag) {
            OrderRequest order = new OrderRequest(
                UUID.fromString(tag.getString("RequesterId")),
                tag.getString("RequesterName"),
                tag.getString("Item"),
                tag.getInt("Qty"),
                tag.getDouble("Reward"),
                tag.getLong("CreatedAt")
            );
            // Set after construction because the constructor always starts both counters at 0.
            order.filledQuantity = tag.getInt("FilledQty");
            order.claimedQuantity = tag.getInt("ClaimedQty");
            return order;
        }
    }

    // Saved data factory
    public static final SavedData.Factory<EconomyLedger> FACTORY = new SavedData.Factory<>(
            EconomyLedger::new,
            EconomyLedger::load,
            null
    );

    // Read data from disk
    public static EconomyLedger load(CompoundTag tag, HolderLookup.Provider provider) {
        // The provider is not used here; every value is plain NBT.
        EconomyLedger ledger = new EconomyLedger();

        // Load Stock
        CompoundTag stockTag = tag.getCompound("Stock");
        // Keys are item registry names, copied as stored, including zero or negative counts, which
        // getStock clamps on read.
        for (String key : stockTag.getAllKeys()) {
            ledger.itemStock.put(key, stockTag.getInt(key));
        }

        // Load Balances
        CompoundTag balTag = tag.getCompound("Balances");
        for (String key : balTag.getAllKeys()) {
            // A key that isn't a UUID string makes fromString throw, and the load fails.
            ledger.playerBalances.put(UUID.fromString(key), balTag.getDouble(key));
        }

        CompoundTag dailyTag = tag.getCompound("DailyRewards");
        for (String key : dailyTag.getAllKeys()) {
            ledger.lastDailyReward.put(UUID.fromString(key), dailyTag.getLong(key));
        }

        // A list saved with any element type but compound reads back empty.
        ListTag marketList = tag.getList("MarketListings", Tag.TAG_COMPOUND);
        for (Tag element : marketList) {
            // The instanceof check skips any element that is not a compound.
            if (element instanceof CompoundTag ct) ledger.marketListings.add(MarketListing.fromTag(ct));
        }

        ListTag histList = tag.getList("History", Tag.TAG_COMPOUND);
        for (Tag element : histList) {
            if (element instanceof CompoundTag ct) ledger.history.add(HistoryEntry.fromTag(ct));
        }

        ListTag orderList = tag.getList("Orders", Tag.TAG_COMPOUND);
        for (Tag element : orderList) {
            if (element instanceof CompoundTag ct) ledger.orders.add(OrderRequest.fromTag(ct));
        }

        return ledger;
    }

    // Write data to Disk
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Save Stock
        CompoundTag stockTag = new CompoundTag();
        // HashMap iteration order varies, so key order in the written compound can change between
        // saves; load looks values up by key.
        for (Map.Entry<String, Integer> entry : itemStock.entrySet()) {
            stockTag.putInt(entry.getKey(), entry.getValue());
        }
        // These key names must match those read in load, or the data is dropped on the next start.
        tag.put("Stock", stockTag);

        // Save Balances
        CompoundTag balTag = new CompoundTag();
        for (Map.Entry<UUID, Double> entry : playerBalances.entrySet()) {
            balTag.putDouble(entry.getKey().toString(), entry.getValue());
        }
        tag.put("Balances", balTag);

        CompoundTag dailyTag = new CompoundTag();
        for (Map.Entry<UUID, Long> entry : lastDailyReward.entrySet()) {
            dailyTag.putLong(entry.getKey().toString(), entry.getValue());
        }
        tag.put("DailyRewards", dailyTag);

        ListTag marketList = new ListTag();
        for (MarketListing listing : marketListings) marketList.add(listing.toTag());
        tag.put("MarketListings", marketList);

        // Lists are written in list order, so history is still newest first after a reload.
        ListTag histList = new ListTag();
        for (HistoryEntry historyEntry : history) histList.add(historyEntry.toTag());
        tag.put("History", histList);

        ListTag orderList = new ListTag();
        for (OrderRequest order : orders) orderList.add(order.toTag());
        tag.put("Orders", orderList);

        return tag;
    }

    // State changes call setDirty so the data gets saved
    public int getTrackedItemCount() {
        // addStock keeps entries at zero, so an item whose stock has fallen to 0 is still counted.
        return itemStock.size(); // Returns the number of unique items in the ledger
    }

    /**
     * Empties every collection at once, wiping balances, listings, history and orders as well as
     * stock, then marks the ledger for saving.
     */
    public void clear() {
        itemStock.clear();
        playerBalances.clear();
        lastDailyReward.clear();
        marketListings.clear();
        history.clear();
        orders.clear();
        this.setDirty();
    }

    public int getStock(String itemRegName) {
        // Unknown items read as 0, and a negative stored value is clamped to 0.
        return Math.max(0, itemStock.getOrDefault(itemRegName, 0));
    }

    public void addStock(String itemRegName, int amount) {
        // Negative amounts remove stock and the result stops at 0: stock 5 with amount -8 stores
        // 0, and the entry is kept rather than removed.
        int newStock = Math.max(0, getStock(itemRegName) + amount);
        itemStock.put(itemRegName, newStock);
        this.setDirty();
    }

    /**
     * Lowers each positive stock by PriceMath.decayStock; MCServerUtils calls it once every 24000
     * server ticks.
     */
    public void erodeMarket() {

        boolean dirty = false;
        for(Map.Entry<String, Integer> entry : itemStock.entrySet()) {
            int currentStock = entry.getValue();
            if(currentStock > 0) {
                int erodedStock = PriceMath.decayStock(currentStock);
                if (erodedStock != currentStock) {
                    // Replacing the value of a key that is already present doesn't change the
                    // map's structure, so the entrySet iteration stays valid.
                    itemStock.put(entry.getKey(), erodedStock);
                    dirty = true;
                }
            }
        }
        // Marks dirty only when some stock changed, so a pass that decays nothing triggers no
        // save.
        if (dirty) this.setDirty();
    }

    public double getSellPrice(String itemRegName, double baseValue) {
        // The item name only selects the stock; the price depends on that clamped stock and the
        // caller's base value.
        return PriceMath.getSellPrice(getStock(itemRegName), baseValue);
    }

    public double getBuyPrice(String itemRegName, double baseValue) {
        // A fixed 20% markup over the sell price: sell 10.0 gives 12.0, while sell 0.05 gives
        // 0.06, which is raised to the 0.1 floor.
        return Math.max(0.1, getSellPrice(itemRegName, baseValue) * 1.2);
    }

    public double getBalance(UUID player) {
        return playerBalances.getOrDefault(player, 0.0);
    }

    public long getLastDailyReward(UUID player) {
        return lastDailyReward.getOrDefault(player, 0L);
    }

    public void setLastDailyReward(UUID player, long timestamp) {
        lastDailyReward.put(player, timestamp);
        this.setDirty();
    }

    public void addBalance(UUID player, double amount) {
        // No check or lower bound here, so a negative amount can take a balance below zero;
        // subtractBalance is the path that checks funds.
        playerBalances.put(player, getBalance(player) + amount);
        this.setDirty();
    }

    /**
     * Returns the live list; changing it directly does not call setDirty.
     */
    public List<MarketListing> getMarketListings() { return marketListings; }
    public void addMarketListing(MarketListing l) { marketListings.add(l); this.setDirty(); }
    /**
     * An out-of-range index is ignored without error and without marking the ledger dirty.
     */
    public void removeMarketListing(int index) {
        if (index >= 0 && index < marketListings.size()) {
            marketListings.remove(index);
            this.setDirty();
        }
    }

    public List<HistoryEntry> getHistory() { return history; }
    public void addHistoryEntry(HistoryEntry e) {
        // Inserting at index 0 keeps the list newest first, so trimming from the end drops the
        // oldest entries beyond 64.
        history.add(0, e);
        while(history.size() > 64) history.remove(history.size() - 1);
        this.setDirty();
    }

    /**
     * Returns the live list; edits to it or to an order's fields do not mark the ledger dirty by
     * themselves.
     */
    public List<OrderRequest> getOrders() { return orders; }
    public void addOrder(OrderRequest o) {
        orders.add(o);
        this.setDirty();
    }

    public void removeOrder(int index) {
        if (index >= 0 && index < orders.size()) {
            orders.remove(index);
            this.setDirty();
        }
    }

    /**
     * Takes money only when the balance covers it: a balance of 50 with amount 60 returns false
     * and stays 50, while amount 50 succeeds and leaves 0.
     */
    public boolean subtractBalance(UUID player, double amount) {
        double current = getBalance(player);
        if (current >= amount) {
            playerBalances.put(player, current - amount);
            this.setDirty();
            return true;
        }
        return false; // INSUFFICIENT FUNDS
    }
}
