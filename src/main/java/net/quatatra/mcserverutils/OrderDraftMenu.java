/*
 * Lets a player set the quantity and per-unit reward for one requested item before posting it as
 * an order. OrderMenu builds this menu with a Draft it also keeps in OrderMenu.REQUEST_DRAFTS, so
 * both refer to the same object. Each button click changes that Draft and calls drawMenu, which
 * rebuilds every slot from it. Post Order turns the Draft into an EconomyLedger.OrderRequest in
 * the "economy_ledger" saved data, and both Post Order and Cancel drop the player's REQUEST_DRAFTS
 * entry and close the screen.
 */
package net.quatatra.mcserverutils;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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

public class OrderDraftMenu extends ChestMenu {
    private final SimpleContainer container;
    private final ServerPlayer serverPlayer;
    private final Draft draft;

    /**
     * Mutable settings of an order being composed; itemRegName holds an item registry id string
     * and stays null until OrderMenu fills it from a clicked inventory item.
     */
    public static class Draft {
        public String itemRegName;
        /**
         * The defaults give a one-item order at $1.00 total.
         */
        public int quantity = 1;
        public double reward = 1.0;
    }

    public OrderDraftMenu(MenuType<?> menuType, int containerId, Inventory playerInv, SimpleContainer container, int rows, Draft draft, ServerPlayer serverPlayer) {
        super(menuType, containerId, playerInv, container, rows);
        this.container = container;
        this.serverPlayer = serverPlayer;
        this.draft = draft;
        this.drawMenu();
    }

    private void drawMenu() {
        // Clearing first and then refilling keeps the display in step with the Draft after each
        // change; slots not set below stay empty.
        this.container.clearContent();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(this.draft.itemRegName));
        // An unknown or unparsable id shows a barrier named "No Item"; otherwise the preview
        // stack's count mirrors quantity, at least 1.
        ItemStack preview = item == null || item == Items.AIR ? new ItemStack(Items.BARRIER) : new ItemStack(item, Math.max(1, this.draft.quantity));
        preview.set(DataComponents.CUSTOM_NAME, Component.literal("§6" + ((item == null || item == Items.AIR) ? "No Item" : preview.getHoverName().getString())));
        // Total is quantity times the per-unit reward: 10 at $1.50 shows $15.00.
        preview.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal("§7Qty: §f" + this.draft.quantity),
                Component.literal("§7Reward: §a$" + String.format("%.2f", this.draft.reward)),
                Component.literal("§7Total: §6$" + String.format("%.2f", this.draft.quantity * this.draft.reward)),
                Component.literal(""),
                Component.literal("§eUse the buttons below to set quantity and reward")
        )));
        this.container.setItem(4, preview);
        // Button slots are 19 to 22 for quantity, 28 to 31 for reward, 48 to post and 50 to
        // cancel; clicked matches these same indices, so moving a button means changing both
        // places.
        this.container.setItem(19, this.createButton(Items.LIME_STAINED_GLASS_PANE, "§a-1 Qty", "Lower quantity"));
        this.container.setItem(20, this.createButton(Items.LIME_STAINED_GLASS_PANE, "§a+1 Qty", "Raise quantity"));
        this.container.setItem(21, this.createButton(Items.LIME_STAINED_GLASS_PANE, "§a-10 Qty", "Lower by 10"));
        this.container.setItem(22, this.createButton(Items.LIME_STAINED_GLASS_PANE, "§a+10 Qty", "Raise by 10"));
        this.container.setItem(28, this.createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e-0.5 $", "Lower reward"));
        this.container.setItem(29, this.createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e+0.5 $", "Raise reward"));
        this.container.setItem(30, this.createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e-2.0 $", "Lower by $2"));
        this.container.setItem(31, this.createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e+2.0 $", "Raise by $2"));
        this.container.setItem(48, this.createButton(Items.EMERALD, "§aPost Order", "Submit this request"));
        this.container.setItem(50, this.createButton(Items.BARRIER, "§cCancel", "Discard this request"));
    }

    private ItemStack createButton(Item item, String title, String subtitle) {
        ItemStack button = new ItemStack(item);
        button.set(DataComponents.CUSTOM_NAME, Component.literal(title));
        button.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(subtitle))));
        return button;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Shift-clicks, hotbar swaps, drops, drags and middle-click copies are ignored;
        // super.clicked is never called, so no item moves in or out and the buttons act only as
        // triggers.
        if (slotId < 0 || clickType == ClickType.QUICK_MOVE || clickType == ClickType.SWAP || clickType == ClickType.THROW || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.CLONE) {
            return;
        }
        if (slotId == 19) {
            // Quantity stays within 1 to 64: from 5, -10 gives 1 and +10 gives 15; from 60, +10
            // gives 64.
            this.draft.quantity = Math.max(1, this.draft.quantity - 1);
            this.drawMenu();
        } else if (slotId == 20) {
            this.draft.quantity = Math.min(64, this.draft.quantity + 1);
            this.drawMenu();
        } else if (slotId == 21) {
            this.draft.quantity = Math.max(1, this.draft.quantity - 10);
            this.drawMenu();
        } else if (slotId == 22) {
            this.draft.quantity = Math.min(64, this.draft.quantity + 10);
            this.drawMenu();
        } else if (slotId == 28) {
            // Reward never drops below 0.5, so 1.5 minus 2.0 gives 0.5, while the raise buttons
            // have no upper limit.
            this.draft.reward = Math.max(0.5, this.draft.reward - 0.5);
            this.drawMenu();
        } else if (slotId == 29) {
            this.draft.reward += 0.5;
            this.drawMenu();
        } else if (slotId == 30) {
            this.draft.reward = Math.max(0.5, this.draft.reward - 2.0);
            this.drawMenu();
        } else if (slotId == 31) {
            this.draft.reward += 2.0;
            this.drawMenu();
        } else if (slotId == 48) {
            this.confirmRequest();
        } else if (slotId == 50) {
            // Cancelling drops the player's pending draft, so a later OrderMenu click is no longer
            // taken as picking an item.
            OrderMenu.REQUEST_DRAFTS.remove(this.serverPlayer.getUUID());
            this.serverPlayer.closeContainer();
        }
    }

    private void confirmRequest() {
        // The id is checked again on posting; a draft without a valid item posts nothing and the
        // menu stays open.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(this.draft.itemRegName));
        if (item == null || item == Items.AIR) {
            this.serverPlayer.sendSystemMessage(Component.literal("§cNo valid item selected."));
            return;
        }

        // Uses the same saved-data key as OrderMenu, so the new order shows up in that menu's
        // list.
        EconomyLedger ledger = this.serverPlayer.getServer().overworld().getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
        // The order stores the total, not the per-unit reward: 10 items at $1.50 are recorded with
        // reward 15.0, and OrderMenu pays fills as a share of that total.
        double total = this.draft.quantity * this.draft.reward;
        ledger.addOrder(new EconomyLedger.OrderRequest(this.serverPlayer.getUUID(), this.serverPlayer.getGameProfile().getName(), this.draft.itemRegName, this.draft.quantity, total, System.currentTimeMillis()));
        this.serverPlayer.sendSystemMessage(Component.literal(String.format("§aOrder posted: %d %s for $%.2f total.", this.draft.quantity, this.draft.itemRegName, total)));
        OrderMenu.REQUEST_DRAFTS.remove(this.serverPlayer.getUUID());
        this.serverPlayer.closeContainer();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY blocks shift-click transfers, which clicked already filters out.
        return ItemStack.EMPTY;
    }
}
