/*
 * Shows the order list from the "economy_ledger" saved data as a 6-row chest and handles clicks on
 * it. drawMenu lays orders out by list index in slots 0 to 52, skipping slot 49 for the Request
 * Item button, and clicked maps a slot back to that index. A requester clicking their own order
 * claims delivered items; anyone else clicking it hands over matching items from their inventory
 * and is paid from the requester's balance. Clicking Request Item stores a fresh Draft in
 * REQUEST_DRAFTS, and the next click on an inventory item opens OrderDraftMenu to finish it.
 */
package net.quatatra.mcserverutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class OrderMenu extends ChestMenu {
    /**
     * Pending request drafts by player UUID, shared by every OrderMenu and OrderDraftMenu; entries
     * are added by the Request Item click and removed by OrderDraftMenu's post or cancel.
     */
    public static final Map<UUID, OrderDraftMenu.Draft> REQUEST_DRAFTS = new HashMap<>();
    private final SimpleContainer container;
    private final ServerPlayer serverPlayer;
    private final EconomyLedger ledger;

    public OrderMenu(MenuType<?> menuType, int containerId, Inventory playerInv, SimpleContainer container, int rows) {
        super(menuType, containerId, playerInv, container, rows);
        this.container = container;
        // The cast means this menu can only be built for a server-side player.
        this.serverPlayer = (ServerPlayer) playerInv.player;
        // The ledger is fetched once per menu and created empty if not yet stored.
        this.ledger = this.serverPlayer.getServer().overworld().getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
        this.drawMenu();
    }

    private void drawMenu() {
        this.container.clearContent();
        List<EconomyLedger.OrderRequest> orders = this.ledger.getOrders();
        if (orders.isEmpty()) {
            // With no orders, slot 22 shows a plain chest; a click there maps to index 22, beyond
            // the empty list, and does nothing.
            this.container.setItem(22, this.createIcon(Items.CHEST, "§7No active orders"));
            this.drawRequestButton();
            this.container.setItem(53, this.createIcon(Items.BARRIER, "§cClose"));
            return;
        }

        // Placement example: orders 0 to 48 take slots 0 to 48, order 49 goes to slot 50 and order
        // 51 to slot 52; orders from index 52 on are not shown.
        int slot = 0;
        for (EconomyLedger.OrderRequest order : orders) {
            // Slot 49 holds the Request Item button, so the orders skip it.
            if (slot == 49) {
                slot++;
            }
            if (slot >= 53) {
                break;
            }
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(order.itemRegName));
            if (item == null || item == Items.AIR) {
                // The slot stays empty but keeps its index, so each slot still shows its own order.
                slot++;
                continue;
            }
            this.container.setItem(slot++, this.createOrderStack(item, order));
        }
        this.drawRequestButton();
        this.container.setItem(53, this.createIcon(Items.BARRIER, "§cClose"));
    }

    private void drawRequestButton() {
        ItemStack requestPrompt = this.createIcon(Items.PAPER, "§aRequest Item");
        requestPrompt.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("§7Click this button, then click an item in your inventory"))));
        this.container.setItem(49, requestPrompt);
    }

    private ItemStack createOrderStack(Item item, EconomyLedger.OrderRequest order) {
        ItemStack stack = new ItemStack(item, Math.max(1, order.quantity));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("§6" + stack.getHoverName().getString()));
        // The last lore line depends on the viewer: the requester sees the claim prompt and
        // everyone else the fill prompt, matching the two branches in clicked.
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Requester: §f" + order.requesterName),
                Component.literal("§7Qty: §f" + order.quantity),
                Component.literal("§7Filled: §f" + order.filledQuantity + " / " + order.quantity),
                Component.literal("§7Reward: §a$" + String.format("%.2f", order.reward)),
                Component.literal(""),
                Component.literal(this.serverPlayer.getUUID().equals(order.requesterId) ? "§eClick to claim submitted items" : "§eClick to help fill this order")
        )));
        return stack;
    }

    private ItemStack createIcon(Item item, String name) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Same click-type filter as OrderDraftMenu; super.clicked is never called, so the display
        // stacks can't be taken and inventory items don't move.
        if (slotId < 0 || clickType == ClickType.QUICK_MOVE || clickType == ClickType.SWAP || clickType == ClickType.THROW || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.CLONE) {
            return;
        }
        // Slot 49 always holds the Request Item button, so it is handled before any order lookup;
        // a new Draft replaces one already pending.
        if (slotId == 49) {
            REQUEST_DRAFTS.put(player.getUUID(), new OrderDraftMenu.Draft());
            player.sendSystemMessage(Component.literal("§7Now click any item in your inventory to request it."));
            return;
        }
        // While a draft is pending, a click on one of the player's own inventory slots picks the
        // item to request and opens the draft screen.
        if (REQUEST_DRAFTS.containsKey(player.getUUID()) && slotId < this.slots.size()) {
            Slot clickedSlot = this.slots.get(slotId);
            ItemStack selectedStack = clickedSlot.getItem();
            // Only a non-empty stack in the player's own inventory counts; a click on an order
            // slot while a draft is pending falls through to the order handling below.
            if (clickedSlot.container == player.getInventory() && !selectedStack.isEmpty()) {
                OrderDraftMenu.Draft draft = REQUEST_DRAFTS.get(player.getUUID());
                // The same Draft object is handed to OrderDraftMenu, which edits it in place.
                draft.itemRegName = BuiltInRegistries.ITEM.getKey(selectedStack.getItem()).toString();
                player.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() { return Component.literal("Request Item"); }
                    @Override
                    public AbstractContainerMenu createMenu(int containerId, Inventory inv, Player p) {
                        // The draft screen gets its own fresh 54-slot container and replaces the
                        // order screen.
                        return new OrderDraftMenu(MenuType.GENERIC_9x6, containerId, inv, new SimpleContainer(54), 6, draft, OrderMenu.this.serverPlayer);
                    }
                });
                return;
            }
        }
        // From here on only clicks inside the chest grid matter; other inventory clicks without a
        // pending draft do nothing.
        if (slotId >= this.container.getContainerSize()) {
            return;
        }
        if (slotId == 53) {
            ItemStack clicked = this.getSlot(slotId).getItem();
            // Slot 53 closes the menu while it holds the barrier, which both paths of drawMenu
            // place there.
            if (clicked.is(Items.BARRIER)) {
                this.serverPlayer.closeContainer();
                return;
            }
        }

        List<EconomyLedger.OrderRequest> orders = this.ledger.getOrders();
        // Orders past slot 49 sit one slot later than their index.
        int index = slotId > 49 ? slotId - 1 : slotId;
        // Empty trailing slots map to indices past the list and are ignored.
        if (slotId < 0 || index >= orders.size()) {
            return;
        }

        EconomyLedger.OrderRequest order = orders.get(index);
        // A click by the order's own requester always claims and never fills.
        if (player.getUUID().equals(order.requesterId)) {
            // getClaimableQuantity decides how many delivered items wait; nothing is given while
            // it is zero or less.
            if (order.getClaimableQuantity() <= 0) {
                player.sendSystemMessage(Component.literal("§cNo submitted items are ready to claim yet."));
                return;
            }
            ResourceLocation key = ResourceLocation.tryParse(order.itemRegName);
            Item item = key == null ? null : BuiltInRegistries.ITEM.get(key);
            if (item == null || item == Items.AIR) {
                player.sendSystemMessage(Component.literal("§cThat order item no longer exists."));
                // An order whose item id no longer resolves is removed and the grid redrawn, so
                // later orders move back one index and one slot.
                this.ledger.removeOrder(index);
                this.drawMenu();
                return;
            }

            int claimAmount = order.getClaimableQuantity();
            ItemStack claimStack = new ItemStack(item, claimAmount);
            // If add can't place the whole stack, the stack is dropped at the player's feet.
            if (!player.getInventory().add(claimStack)) {
                player.drop(claimStack, false);
            }
            order.claimedQuantity += claimAmount;
            // The history value is the claimed share of the stored total: total 15.0 for 10 items,
            // claiming 4, logs 6.0.
            this.ledger.addHistoryEntry(new EconomyLedger.HistoryEntry("ORDER_CLAIM", player.getGameProfile().getName(), order.itemRegName, claimAmount, order.reward * ((double) claimAmount / order.quantity), System.currentTimeMillis()));
            player.sendSystemMessage(Component.literal(String.format("§aClaimed %d %s from your order.", claimAmount, order.itemRegName)));
            this.drawMenu();
            return;
        }

        ResourceLocation key = ResourceLocation.tryParse(order.itemRegName);
        Item item = key == null ? null : BuiltInRegistries.ITEM.get(key);
        if (item == null || item == Items.AIR) {
            player.sendSystemMessage(Component.literal("§cThat order item no longer exists."));
            this.ledger.removeOrder(index);
            this.drawMenu();
            return;
        }

        int remainingNeeded = order.getRemainingQuantity();
        if (remainingNeeded <= 0) {
            player.sendSystemMessage(Component.literal("§cThis order is already fully filled."));
            return;
        }

        int countInInventory = player.getInventory().countItem(item);
        if (countInInventory <= 0) {
            player.sendSystemMessage(Component.literal("§cYou do not have any of that item to contribute."));
            return;
        }

        // Fills as much as both sides allow: needing 6 with 10 in the inventory fills 6, needing 6
        // with 2 fills 2.
        int fillAmount = Math.min(countInInventory, remainingNeeded);
        // Payout is the filled share of the stored total: 15.0 for 10 items with 4 filled pays
        // 6.0.
        double payout = order.reward * ((double) fillAmount / order.quantity);
        // The requester is charged before any item is taken; when subtractBalance returns false
        // the contributor keeps their items.
        if (!this.ledger.subtractBalance(order.requesterId, payout)) {
            player.sendSystemMessage(Component.literal("§cThat requester can no longer pay for this order."));
            return;
        }
        int removed = 0;
        // Items are taken slot by slot in inventory index order until fillAmount is reached;
        // countItem and stack.is both match by item type.
        for (int i = 0; i < player.getInventory().getContainerSize() && removed < fillAmount; ++i) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(item)) {
                continue;
            }
            int take = Math.min(stack.getCount(), fillAmount - removed);
            stack.shrink(take);
            removed += take;
        }

        if (removed < fillAmount) {
            player.sendSystemMessage(Component.literal("§cInventory changed while filling the order."));
            return;
        }

        // The fill is recorded and the contributor paid only after every needed item was taken.
        order.filledQuantity += fillAmount;
        this.ledger.addBalance(player.getUUID(), payout);

        // The requester is told only when online; getPlayer gives null otherwise.
        ServerPlayer requester = player.getServer().getPlayerList().getPlayer(order.requesterId);
        if (requester != null) {
            requester.sendSystemMessage(Component.literal(String.format("§a%s contributed %d %s to your order.", player.getGameProfile().getName(), fillAmount, order.itemRegName)));
        }

        this.ledger.addHistoryEntry(new EconomyLedger.HistoryEntry("ORDER_FILL", player.getGameProfile().getName(), order.itemRegName, fillAmount, payout, System.currentTimeMillis()));
        // Redrawing refreshes the Filled line for this viewer.
        this.drawMenu();
        player.sendSystemMessage(Component.literal(String.format("§aContributed %d %s and earned $%.2f.", fillAmount, order.itemRegName, payout)));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY blocks shift-click transfers, which clicked already filters out.
        return ItemStack.EMPTY;
    }
}
