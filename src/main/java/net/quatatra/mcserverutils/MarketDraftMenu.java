/*
 * Lets a player set the quantity and per-item price of a pending market listing, then either post
 * it to the economy ledger or discard it. The draft object comes in from MarketMenu, which keys it
 * by player UUID in MarketMenu.LISTING_DRAFTS. Each button edits the draft in place and redraws
 * the whole 54-slot container. Confirm or cancel removes the map entry. Confirming takes the items
 * out of the player's inventory, then writes a market listing and a history entry to the ledger
 * kept in the overworld's data storage.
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

public class MarketDraftMenu extends ChestMenu {
	private final SimpleContainer container;
	private final ServerPlayer serverPlayer;
	/**
	 * Edited in place by the button handlers, and read by both the preview and the confirmation,
	 * so each redraw shows the values after the last click.
	 */
	private final MarketMenu.ListingDraft draft;

	public MarketDraftMenu(MenuType<?> menuType, int containerId, Inventory playerInv, SimpleContainer container, int rows, MarketMenu.ListingDraft draft, ServerPlayer serverPlayer) {
		super(menuType, containerId, playerInv, container, rows);
		this.container = container;
		this.serverPlayer = serverPlayer;
		this.draft = draft;
		// Fills the container during construction, so the first view already shows the preview and
		// the buttons.
		drawMenu();
	}

	private void drawMenu() {
		// Everything is cleared first, so each click rebuilds all slots from the draft rather than
		// patching single ones.
		container.clearContent();
		Item itemObj = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(draft.itemRegName));
		// An item name that does not resolve, or that resolves to air, shows a barrier named No
		// Item. The stack size is at least 1, so a zero quantity still renders.
		ItemStack preview = (itemObj == null || itemObj == Items.AIR)
				? new ItemStack(Items.BARRIER)
				: new ItemStack(itemObj, Math.max(1, draft.quantity));
		preview.set(DataComponents.CUSTOM_NAME, Component.literal("§6" + (itemObj == null || itemObj == Items.AIR ? "No Item" : preview.getHoverName().getString())));
		// The total is quantity times price, e.g. 10 at 1.50 each shows $15.00. Money values are
		// formatted to two decimals.
		preview.set(DataComponents.LORE, new ItemLore(List.of(
				Component.literal("§7Qty: §f" + draft.quantity),
				Component.literal("§7Price Each: §a$" + String.format("%.2f", draft.pricePerItem)),
				Component.literal("§7Total: §6$" + String.format("%.2f", draft.quantity * draft.pricePerItem)),
				Component.literal(""),
				Component.literal("§eUse the buttons below to set amount and price")
		)));
		container.setItem(4, preview);
		// Quantity buttons sit in slots 19–22 and price buttons in slots 28–31. These numbers must
		// match the checks in clicked.
		container.setItem(19, createButton(Items.LIME_STAINED_GLASS_PANE, "§a-1 Qty", "Lower quantity"));
		container.setItem(20, createButton(Items.LIME_STAINED_GLASS_PANE, "§a+1 Qty", "Raise quantity"));
		container.setItem(21, createButton(Items.LIME_STAINED_GLASS_PANE, "§a-10 Qty", "Lower by 10"));
		container.setItem(22, createButton(Items.LIME_STAINED_GLASS_PANE, "§a+10 Qty", "Raise by 10"));
		container.setItem(28, createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e-0.5 $", "Lower price"));
		container.setItem(29, createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e+0.5 $", "Raise price"));
		container.setItem(30, createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e-2.0 $", "Lower by $2"));
		container.setItem(31, createButton(Items.YELLOW_STAINED_GLASS_PANE, "§e+2.0 $", "Raise by $2"));
		container.setItem(48, createButton(Items.EMERALD, "§aConfirm Listing", "List item for sale"));
		container.setItem(50, createButton(Items.BARRIER, "§cCancel", "Discard this listing"));
	}

	private ItemStack createButton(Item item, String title, String subtitle) {
		ItemStack stack = new ItemStack(item);
		stack.set(DataComponents.CUSTOM_NAME, Component.literal(title));
		stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(subtitle))));
		return stack;
	}

	@Override
	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		// super.clicked is never called, so no click moves items anywhere in this menu, in the
		// container or in the player inventory. Negative slots and the listed click types are
		// dropped before any button check.
		if (slotId < 0 || clickType == ClickType.QUICK_MOVE || clickType == ClickType.SWAP || clickType == ClickType.THROW || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.CLONE) return;
		if (slotId == 19) {
			// Quantity stays within 1 to 64: e.g. 5 minus 10 gives 1, and 60 plus 10 gives 64.
			draft.quantity = Math.max(1, draft.quantity - 1);
			drawMenu();
			return;
		}
		if (slotId == 20) {
			draft.quantity = Math.min(64, draft.quantity + 1);
			drawMenu();
			return;
		}
		if (slotId == 21) {
			draft.quantity = Math.max(1, draft.quantity - 10);
			drawMenu();
			return;
		}
		if (slotId == 22) {
			draft.quantity = Math.min(64, draft.quantity + 10);
			drawMenu();
			return;
		}
		if (slotId == 28) {
			// Price never drops below 0.5: e.g. 1.5 minus 2.0 gives 0.5. Raises have no upper
			// bound.
			draft.pricePerItem = Math.max(0.5, draft.pricePerItem - 0.5);
			drawMenu();
			return;
		}
		if (slotId == 29) {
			draft.pricePerItem = draft.pricePerItem + 0.5;
			drawMenu();
			return;
		}
		if (slotId == 30) {
			draft.pricePerItem = Math.max(0.5, draft.pricePerItem - 2.0);
			drawMenu();
			return;
		}
		if (slotId == 31) {
			draft.pricePerItem = draft.pricePerItem + 2.0;
			drawMenu();
			return;
		}
		if (slotId == 48) {
			confirmListing();
			return;
		}
		if (slotId == 50) {
			// Cancel closes the menu and then forgets the draft, without touching the inventory or
			// the ledger.
			serverPlayer.closeContainer();
			MarketMenu.LISTING_DRAFTS.remove(serverPlayer.getUUID());
		}
	}

	/**
	 * The checks run in order: the item resolves, the player holds it, and the first matching slot
	 * has enough. Each failure only sends a message and leaves the menu open with the draft
	 * intact.
	 */
	private void confirmListing() {
		Item itemObj = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(draft.itemRegName));
		if (itemObj == null || itemObj == Items.AIR) {
			serverPlayer.sendSystemMessage(Component.literal("§cNo valid item selected."));
			return;
		}
		// Only the first slot matching a plain stack of the item is checked, so the quantity must
		// fit in that one stack, not across several slots.
		int index = serverPlayer.getInventory().findSlotMatchingItem(new ItemStack(itemObj));
		if (index < 0) {
			serverPlayer.sendSystemMessage(Component.literal("§cYou do not have that item in your inventory."));
			return;
		}
		ItemStack stack = serverPlayer.getInventory().getItem(index);
		if (stack.getCount() < draft.quantity) {
			serverPlayer.sendSystemMessage(Component.literal("§cYou do not have enough of that item."));
			return;
		}
		// The live inventory stack is shrunk before the listing is written, so the items leave the
		// player's inventory directly.
		stack.shrink(draft.quantity);
		// This uses the same data-storage key as MarketMenu, so both menus read and write one
		// ledger.
		EconomyLedger ledger = serverPlayer.getServer().overworld().getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
		ledger.addMarketListing(new EconomyLedger.MarketListing(serverPlayer.getUUID(), serverPlayer.getGameProfile().getName(), draft.itemRegName, draft.quantity, draft.pricePerItem));
		// The history entry records the total value, quantity times price.
		ledger.addHistoryEntry(new EconomyLedger.HistoryEntry("LIST", serverPlayer.getGameProfile().getName(), draft.itemRegName, draft.quantity, draft.quantity * draft.pricePerItem, System.currentTimeMillis()));
		serverPlayer.sendSystemMessage(Component.literal(String.format("§aListed %d %s for $%.2f each.", draft.quantity, draft.itemRegName, draft.pricePerItem)));
		// The draft is removed before closing, so MarketMenu no longer treats inventory clicks as
		// item selection.
		MarketMenu.LISTING_DRAFTS.remove(serverPlayer.getUUID());
		serverPlayer.closeContainer();
	}

	/**
	 * Returns an empty stack, so no shift-click transfer moves items.
	 */
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}
}
