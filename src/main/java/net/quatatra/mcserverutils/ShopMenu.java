/*
 * Runs a server-side chest menu as a three-screen shop: a grid of categories, a paged list of one
 * category's items, and a buy/sell screen for a single item. Each instance holds one fixed state,
 * category, item and page, so switching screens opens a new menu through ShopProvider instead of
 * changing fields. drawMenu fills the container with display stacks built from ShopData base
 * prices and EconomyLedger buy and sell prices and stock. clicked turns slot clicks into
 * navigation or a transaction, and processTransaction moves money, stock and items, then redraws
 * so the shown prices and stock update.
 */
package net.quatatra.mcserverutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class ShopMenu extends ChestMenu {
    /**
     * CATEGORIES places category icons at their configured slots, ITEMS shows one page of the
     * chosen category, and CONFIRMATION shows buy and sell buttons around selectedItemRegName.
     */
    public enum ShopState { CATEGORIES, ITEMS, CONFIRMATION }

    private final ShopState currentState;
    /**
     * Key into shopData.categoryLayout, which is also the slot the category icon sat in; ShopMenu
     * passes -1 when it returns to the category screen.
     */
    private final int categorySlot;
    private final String selectedItemRegName;
    private final int currentPage;

    private final SimpleContainer shopContainer;
    /**
     * Maps a display slot (0 to 44) on the current page to the registry name shown there; it is
     * filled only in the ITEMS state and is how clicked learns which item a slot holds.
     */
    private final Map<Integer, String> visibleItemLookup = new HashMap<>();

    private final ServerPlayer serverPlayer;
    private final EconomyLedger ledger;
    private final ShopData shopData;

    /**
     * The first five rows of the 54-slot container hold items, so item slots 0 to 44 never overlap
     * the controls at 45, 46 and 53 in the bottom row.
     */
    private static final int ITEMS_PER_PAGE = 45;
    private static final int PREV_PAGE_SLOT = 45; // Bottom left of the page
    private static final int NEXT_PAGE_SLOT = 46;
    private static final int BACK_SLOT = 53;

    public ShopMenu(MenuType<?> type, int syncId, Inventory inv, SimpleContainer container, int rows, ShopState state, int categorySlot, String selectedRegName, int currentPage) {
        super(type, syncId, inv, container, rows);
        this.shopContainer = container;
        this.serverPlayer = (ServerPlayer) inv.player;
        // The ledger is read from the overworld's data storage, whatever level the player is in.
        // It is created under this key if it is absent.
        this.ledger = serverPlayer.getServer().overworld().getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
        this.shopData = ShopData.get(serverPlayer.getServer());

        this.currentState = state;
        this.categorySlot = categorySlot;
        this.selectedItemRegName = selectedRegName;
        // A negative page becomes 0 here; drawMenu clamps the upper end once it knows how many
        // items the category has.
        this.currentPage = Math.max(0, currentPage);

        // Drawing in the constructor fills the container before the menu reaches the player, and
        // it needs every field above to be assigned first.
        drawMenu();
    }

    // Opens on the first page
    public ShopMenu(MenuType<?> type, int syncId, Inventory inv, SimpleContainer container, int rows, ShopState state, int categorySlot, String selectedRegName) {
        this(type, syncId, inv, container, rows, state, categorySlot, selectedRegName, 0);
    }

    private void drawMenu() {
        // Clearing first means a redraw after a transaction leaves no stacks from the earlier
        // draw.
        shopContainer.clearContent();

        if (currentState == ShopState.CATEGORIES) {
            for (Map.Entry<Integer, ShopData.CategoryData> entry : shopData.categoryLayout.entrySet()) {
                ShopData.CategoryData cat = entry.getValue();
                // The layout key is used directly as the container slot for the icon.
                Item iconItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(cat.iconRegName));
                shopContainer.setItem(entry.getKey(), createIcon(iconItem, "§b" + cat.name));
            }
        }
        else if (currentState == ShopState.ITEMS) {
            // Pagination
            visibleItemLookup.clear();
            ShopData.CategoryData cat = shopData.categoryLayout.get(categorySlot);

            if (cat != null) {
                // Sort items by their slot ID so they stay in a logical order
                List<Map.Entry<Integer, String>> entries = cat.layout.entrySet().stream()
                        .sorted(Map.Entry.comparingByKey())
                        .toList();

                // For 100 items this gives ceil(100 / 45) = 3 pages, and for 0 items the max gives
                // 1. safePage then turns a requested page 5 into page 2, so a page past the end
                // shows the last page.
                int totalPages = Math.max(1, (int) Math.ceil(entries.size() / (double) ITEMS_PER_PAGE));
                int safePage = Math.min(currentPage, Math.max(0, totalPages - 1));

                // For page 2 of 100 items, startIndex is 90 and endIndex is min(135, 100) = 100,
                // so ten items fill slots 0 to 9.
                int startIndex = safePage * ITEMS_PER_PAGE;
                int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, entries.size());

                for (int i = startIndex; i < endIndex; i++) {
                    Map.Entry<Integer, String> entry = entries.get(i);
                    String regName = entry.getValue();
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(regName));

                    // Figure out where to place this item on the current visual page (0 to 44)
                    int displaySlot = i - startIndex;

                    // An entry that resolves to air is skipped: its slot stays empty and it is
                    // absent from visibleItemLookup, so clicking there does nothing.
                    if (item != Items.AIR) {
                        visibleItemLookup.put(displaySlot, regName);
                        double basePrice = shopData.getBasePrice(regName);
                        shopContainer.setItem(displaySlot, createMarketItem(item, regName, basePrice));
                    }
                }

                // Add Pagination Buttons if there is more than 1 page
                if (totalPages > 1) {
                    // On the first page a glass pane stands in for the arrow, and clicked ignores
                    // it because it only acts on arrows; the next-page button works the same way
                    // on the last page.
                    if (safePage > 0) {
                        shopContainer.setItem(PREV_PAGE_SLOT, createIcon(Items.ARROW, "§7Previous Page"));
                    } else {
                        shopContainer.setItem(PREV_PAGE_SLOT, createIcon(Items.GRAY_STAINED_GLASS_PANE, "§7Previous Page")); // Decorative out of bounds
                    }

                    if (safePage < totalPages - 1) {
                        shopContainer.setItem(NEXT_PAGE_SLOT, createIcon(Items.ARROW, "§7Next Page"));
                    } else {
                        shopContainer.setItem(NEXT_PAGE_SLOT, createIcon(Items.GRAY_STAINED_GLASS_PANE, "§7Next Page"));
                    }
                }
            }

            // The back button is placed even when the category is missing, so the player can
            // always leave.
            shopContainer.setItem(BACK_SLOT, createIcon(Items.BARRIER, "§cBack to Categories"));
        }
        else if (currentState == ShopState.CONFIRMATION) {
            // This screen uses the 3-row container: the buttons sit in the middle row at 11 to 15
            // and Cancel sits below at 22. clicked recognises them by name, not by slot.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(selectedItemRegName));
            double basePrice = shopData.getBasePrice(selectedItemRegName);

            shopContainer.setItem(11, createIcon(Items.LIME_DYE, "§aBuy 1"));
            shopContainer.setItem(12, createIcon(Items.LIME_GLAZED_TERRACOTTA, "§aBuy 64"));
            shopContainer.setItem(13, createMarketItem(item, selectedItemRegName, basePrice));

            shopContainer.setItem(14, createIcon(Items.RED_DYE, "§cSell 1"));
            shopContainer.setItem(15, createIcon(Items.RED_GLAZED_TERRACOTTA, "§cSell 64"));

            shopContainer.setItem(22, createIcon(Items.BARRIER, "§cCancel"));
        }
    }

    /**
     * Builds a single-item stack with a custom name; in the confirmation screen, that name text is
     * what clicked and processTransaction parse.
     */
    private ItemStack createIcon(Item item, String name) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    private ItemStack createMarketItem(Item item, String regName, double basePrice) {
        ItemStack stack = new ItemStack(item);
        // Prices come from the ledger using the ShopData base price, so the lore shows the current
        // market value instead of a fixed one.
        double buyPrice = ledger.getBuyPrice(regName, basePrice);
        double sellPrice = ledger.getSellPrice(regName, basePrice);
        int stock = ledger.getStock(regName);

        // The hover name is read before CUSTOM_NAME is set, so it is the item's default name with
        // a gold prefix added.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("§6" + stack.getHoverName().getString()));
        List<Component> lore = List.of(
                Component.literal("§7Base Value: §8$" + basePrice),
                Component.literal("§7Buy Price: §a$" + String.format("%.2f", buyPrice)),
                Component.literal("§7Sell Price: §c$" + String.format("%.2f", sellPrice)),
                Component.literal("§7Stock: §f" + stock),
                Component.literal(""),
                Component.literal("§eClick to buy or sell!")
        );
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The method never calls super.clicked, so no click moves a stack. Clicks outside the menu
        // (negative slot), shift-clicks, key swaps, throws, drags and middle-clicks are discarded
        // at once.
        if (slotId < 0 || clickType == ClickType.QUICK_MOVE || clickType == ClickType.SWAP || clickType == ClickType.THROW || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.CLONE) return;
        // Slots at or past the container size belong to the player's inventory section, and clicks
        // there are ignored.
        if (slotId >= shopContainer.getContainerSize()) return;

        ItemStack clickedItem = this.getSlot(slotId).getItem();
        if (clickedItem.isEmpty()) return;

        if (currentState == ShopState.CATEGORIES) {
            if (shopData.categoryLayout.containsKey(slotId)) {
                // The clicked slot becomes the category index, so the item screen and its later
                // navigation know which category to show.
                serverPlayer.openMenu(new ShopProvider(ShopState.ITEMS, slotId, null));
            }
        }
        else if (currentState == ShopState.ITEMS) {
            // Checking the item type as well as the slot makes a control act only when its real
            // button is present, not a glass pane.
            if (slotId == BACK_SLOT && clickedItem.is(Items.BARRIER)) {
                serverPlayer.openMenu(new ShopProvider(ShopState.CATEGORIES, -1, null));
            }
            else if (slotId == PREV_PAGE_SLOT && clickedItem.is(Items.ARROW)) {
                if (currentPage > 0) {
                    serverPlayer.openMenu(new ShopProvider(ShopState.ITEMS, categorySlot, null, currentPage - 1));
                }
            }
            else if (slotId == NEXT_PAGE_SLOT && clickedItem.is(Items.ARROW)) {
                ShopData.CategoryData cat = shopData.categoryLayout.get(categorySlot);
                if (cat != null) {
                    // This counts every layout entry, as drawMenu does, so both agree on the
                    // number of pages.
                    int totalPages = Math.max(1, (int) Math.ceil(cat.layout.size() / (double) ITEMS_PER_PAGE));
                    if (currentPage < totalPages - 1) {
                        serverPlayer.openMenu(new ShopProvider(ShopState.ITEMS, categorySlot, null, currentPage + 1));
                    }
                }
            }
            else {
                // Any other slot is looked up in visibleItemLookup; slots without an entry, such
                // as empty or air-skipped ones, do nothing.
                String regName = visibleItemLookup.get(slotId);
                if (regName != null) {
                    // categorySlot is carried along so Cancel can return to the same category, on
                    // page 0 because the three-argument provider is used.
                    serverPlayer.openMenu(new ShopProvider(ShopState.CONFIRMATION, categorySlot, regName));
                }
            }
        }
        else if (currentState == ShopState.CONFIRMATION) {
            // Buttons are told apart by name: "Buy 1", "Buy 64", "Sell 1" and "Sell 64". The
            // barrier (Cancel) reopens the item list.
            String itemNameStr = clickedItem.getHoverName().getString();
            if (clickedItem.is(Items.BARRIER)) {
                serverPlayer.openMenu(new ShopProvider(ShopState.ITEMS, categorySlot, null));
            } else if (itemNameStr.contains("Buy") || itemNameStr.contains("Sell")) {
                processTransaction(itemNameStr);
            }
        }
    }

    private void processTransaction(String actionName) {
        // "§aBuy 64" gives 64 and buying; "§cSell 1" gives 1 and selling.
        int amount = actionName.contains("64") ? 64 : 1;
        boolean isBuying = actionName.contains("Buy");

        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(selectedItemRegName));
        double basePrice = shopData.getBasePrice(selectedItemRegName);
        int currentStock = ledger.getStock(selectedItemRegName);

        // The unit price is fixed before the trade, so every unit costs the same; for example, a
        // buy price of 2.50 times 64 gives 160.00.
        double unitPrice = isBuying ? ledger.getBuyPrice(selectedItemRegName, basePrice) : ledger.getSellPrice(selectedItemRegName, basePrice);
        double totalValue = unitPrice * amount;

        if (isBuying) {
            // Both stock checks come before the balance check, and a purchase needs the full
            // amount in stock, so there are no partial buys.
            if (currentStock <= 0) {
                serverPlayer.sendSystemMessage(Component.literal("§cThis item is out of stock."));
                serverPlayer.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0f, 1.0f);
                return;
            }
            if (currentStock < amount) {
                serverPlayer.sendSystemMessage(Component.literal("§cNot enough stock available for that purchase."));
                serverPlayer.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0f, 1.0f);
                return;
            }
            // The balance must cover the whole total. Money is then taken, stock reduced, items
            // given and the trade recorded, in that order.
            if (ledger.getBalance(serverPlayer.getUUID()) >= totalValue) {
                ledger.subtractBalance(serverPlayer.getUUID(), totalValue);
                ledger.addStock(selectedItemRegName, -amount);
                ItemStack bought = new ItemStack(item, amount);
                // Whatever does not fit into the inventory is dropped at the player
                if (!serverPlayer.getInventory().add(bought)) {
                    serverPlayer.drop(bought, false);
                }
                ledger.addHistoryEntry(new EconomyLedger.HistoryEntry(
                        "BUY",
                        serverPlayer.getGameProfile().getName(),
                        selectedItemRegName,
                        amount,
                        totalValue,
                        System.currentTimeMillis()
                ));
                serverPlayer.sendSystemMessage(Component.literal("§aPurchased " + amount + " for $" + String.format("%.2f", totalValue)));
                serverPlayer.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);
                // Redrawing refreshes the centre item's lore with the new price and stock.
                drawMenu();
            } else {
                serverPlayer.sendSystemMessage(Component.literal("§cNot enough money!"));
                serverPlayer.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        } else {
            int playerHas = serverPlayer.getInventory().countItem(item);
            // Sales can be partial: asking to sell 64 while holding 20 sells 20.
            int sellAmount = Math.min(amount, playerHas);
            if (sellAmount > 0) {
                double sellPrice = ledger.getSellPrice(selectedItemRegName, basePrice);
                // The total uses sellAmount, not the requested amount, so a partial sale pays only
                // for what is taken.
                double totalSellValue = sellPrice * sellAmount;
                int removed = 0;
                // Matching stacks are shrunk in slot order until sellAmount is removed; the
                // earlier count means enough is present.
                for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
                    ItemStack invStack = serverPlayer.getInventory().getItem(i);
                    if (invStack.is(item)) {
                        int toTake = Math.min(sellAmount - removed, invStack.getCount());
                        invStack.shrink(toTake);
                        removed += toTake;
                        if (removed >= sellAmount) break;
                    }
                }
                // Money and stock are credited only after the items are taken, and stock grows by
                // the amount sold.
                ledger.addBalance(serverPlayer.getUUID(), totalSellValue);
                ledger.addStock(selectedItemRegName, sellAmount);
                ledger.addHistoryEntry(new EconomyLedger.HistoryEntry(
                        "SELL",
                        serverPlayer.getGameProfile().getName(),
                        selectedItemRegName,
                        sellAmount,
                        totalSellValue,
                        System.currentTimeMillis()
                ));
                serverPlayer.sendSystemMessage(Component.literal("§eSold " + sellAmount + " for $" + String.format("%.2f", totalSellValue)));
                serverPlayer.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);
                drawMenu();
            } else {
                serverPlayer.sendSystemMessage(Component.literal("§cYou don't have that item!"));
                serverPlayer.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Returning EMPTY makes shift-click transfer a no-op, matching the QUICK_MOVE rejection in
     * clicked.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
