/*
 * Shows the ledger's trade history as a read-only chest screen. The constructor fetches the shared
 * ledger and fills the container once, so entries added while the menu is open appear only after
 * it is reopened. Each entry becomes a named paper item in slots 0 to 52, with its details as
 * lore. Slot 53 holds a barrier that closes the screen, and the click override lets no item be
 * moved.
 */
package net.quatatra.mcserverutils;

import java.time.Instant;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

public class HistoryMenu extends ChestMenu {
    private final SimpleContainer container;
    private final ServerPlayer serverPlayer;
    private final EconomyLedger ledger;

    public HistoryMenu(MenuType<?> menuType, int windowId, Inventory playerInv, SimpleContainer container, int rows) {
        super(menuType, windowId, playerInv, container, rows);
        this.container = container;
        // The cast fails for a client-side player, so the menu must be built on the server.
        this.serverPlayer = (ServerPlayer) playerInv.player;
        // Uses the overworld's storage and the same "economy_ledger" key as MCServerUtils, so every
        // dimension shares its ledger; a different key would create a separate empty ledger.
        this.ledger = this.serverPlayer.getServer().overworld().getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
        drawMenu();
    }

    private void drawMenu() {
        container.clearContent();

        List<EconomyLedger.HistoryEntry> history = ledger.getHistory();
        if (history.isEmpty()) {
            // Slot 22 is the middle of the third row in the nine-wide grid.
            container.setItem(22, createIcon(Items.BOOK, "§7No shop history yet"));
            container.setItem(53, createIcon(Items.BARRIER, "§cClose"));
            return;
        }

        int slot = 0;
        for (EconomyLedger.HistoryEntry entry : history) {
            // Stopping at 53 leaves the close button's slot free, so at most 53 entries are shown.
            if (slot >= 53) break;
            container.setItem(slot++, createHistoryStack(entry));
        }

        container.setItem(53, createIcon(Items.BARRIER, "§cClose"));
    }

    private ItemStack createHistoryStack(EconomyLedger.HistoryEntry entry) {
        ItemStack stack = new ItemStack(Items.PAPER);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("§6" + entry.action));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
            Component.literal("§7Actor: §f" + entry.actorName),
            Component.literal("§7Item: §f" + entry.itemRegName),
            Component.literal("§7Qty: §f" + entry.quantity),
            Component.literal("§7Total: §a$" + String.format("%.2f", entry.totalValue)),
            Component.literal("§7Time: §8" + Instant.ofEpochMilli(entry.timestamp).toString())
        )));
        return stack;
    }

    private ItemStack createIcon(Item item, String label) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(label));
        return stack;
    }

    @Override
    public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
        // super.clicked is never called, so no click moves items; these click types and negative
        // ids are rejected before any slot check.
        if (slotId < 0 || clickType == ClickType.QUICK_MOVE || clickType == ClickType.SWAP || clickType == ClickType.THROW
            || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.CLONE) {
            return;
        }

        // Ids past the container belong to the player's own inventory slots and are ignored.
        if (slotId >= this.container.getContainerSize()) return;

        // The barrier check ties the close action to the button item, not just to the slot number.
        if (slotId == 53 && this.getSlot(slotId).getItem().is(Items.BARRIER)) {
            this.serverPlayer.closeContainer();
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY; // Disable shift-clicking
    }
}
