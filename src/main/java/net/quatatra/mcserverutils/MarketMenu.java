/*
 * Shows the player market in a 54-slot chest, lets a player buy a listed stack with their ledger
 * balance, and starts the flow for listing an item of their own. Listings are copied from the
 * economy ledger into a local snapshot and drawn into slots. A clicked slot is mapped back to that
 * snapshot to buy, and after a purchase the snapshot is refreshed and the container redrawn. The
 * List Item button in slot 49 stores a ListingDraft under the player's UUID. The next click on an
 * inventory slot fills that draft and opens MarketDraftMenu, which later removes the entry.
 */
package net.quatatra.mcserverutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

public class MarketMenu extends ChestMenu {
	/**
	 * Pending listing state, passed by reference to MarketDraftMenu. Defaults are quantity 1 and
	 * price 1.0, and itemRegName is set when the player picks an item.
	 */
	public static class ListingDraft {
		public String itemRegName;
		public int quantity = 1;
		public double pricePerItem = 1.0;
	}

	/**
	 * Static, so drafts outlive a single menu instance and MarketDraftMenu can see them. An entry
	 * stays until the draft menu confirms or cancels.
	 */
	public static final Map<UUID, ListingDraft> LISTING_DRAFTS = new HashMap<>();
	private final SimpleContainer marketContainer;
	private final ServerPlayer serverPlayer;
	private final EconomyLedger ledger;
	/**
	 * Snapshot of the ledger listings. Slot i shows visibleListings.get(i), or get(i - 1) past the
	 * List Item button in slot 49, and buying relies on that match.
	 */
	private final List<EconomyLedger.MarketListing> visibleListings = new ArrayList<>();

	public MarketMenu(MenuType<?> menuType, int containerId, Inventory playerInv, SimpleContainer container, int rows) {
		super(menuType, containerId, playerInv, container, rows);
		this.marketContainer = container;
		this.serverPlayer = (ServerPlayer) playerInv.player;
		// The ledger is created on first use and stored under the same key MarketDraftMenu uses.
		// The ServerPlayer cast above needs the menu to be built on the server.
		this.ledger = serverPlayer.getServer().overworld().getDataStorage().computeIfAbsent(EconomyLedger.FACTORY, "economy_ledger");
		// The snapshot must be filled before drawing, since drawMenu reads only visibleListings.
		refreshListings();
		drawMenu();
	}

	private void refreshListings() {
		visibleListings.clear();
		visibleListings.addAll(ledger.getMarketListings());
	}

	private void drawMenu() {
		marketContainer.clearContent();
		// With no listings, the chest icon is the only item besides the two buttons.
		if (visibleListings.isEmpty()) {
			marketContainer.setItem(22, createIcon(Items.CHEST, "§7Market is empty"));
		}
		int slot = 0;
		for (EconomyLedger.MarketListing listing : visibleListings) {
			// Listings fill slots from 0, skip slot 49 and stop before 53, so the List Item and
			// Close buttons keep their slots.
			if (slot == 49) slot++;
			if (slot >= 53) break;
			// A listing whose item doesn't resolve leaves its slot empty but still uses it, which
			// keeps the slot-to-index mapping in clicked aligned. At most 52 listings are shown,
			// in slots 0–48 and 50–52.
			Item itemObj = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(listing.itemRegName));
			if (itemObj != null && itemObj != Items.AIR) {
				marketContainer.setItem(slot, createListingStack(itemObj, listing));
			}
			slot++;
		}
		ItemStack listPrompt = createIcon(Items.EMERALD, "§aList Item");
		listPrompt.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("§7Click this button, then click an item in your inventory"))));
		marketContainer.setItem(49, listPrompt);
		marketContainer.setItem(53, createIcon(Items.BARRIER, "§cClose"));
	}

	private ItemStack createListingStack(Item item, EconomyLedger.MarketListing listing) {
		// The shown stack size is at least 1 even for a zero quantity. The total is quantity times
		// price, e.g. 4 at 2.50 shows $10.00.
		ItemStack stack = new ItemStack(item, Math.max(1, listing.quantity));
		stack.set(DataComponents.CUSTOM_NAME, Component.literal("§6" + stack.getHoverName().getString()));
		stack.set(DataComponents.LORE, new ItemLore(List.of(
				Component.literal("§7Seller: §f" + listing.sellerName),
				Component.literal("§7Qty: §f" + listing.quantity),
				Component.literal("§7Price: §a$" + String.format("%.2f", listing.pricePerItem) + " each"),
				Component.literal("§7Total: §6$" + String.format("%.2f", listing.quantity * listing.pricePerItem)),
				Component.literal(""),
				Component.literal("§eClick to buy this listing")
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
		if (slotId < 0 || clickType == ClickType.QUICK_MOVE || clickType == ClickType.SWAP || clickType == ClickType.THROW || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.CLONE) return;
		if (slotId == 49) {
			beginListSelection(player);
			return;
		}
		if (slotId == 53) {
			// Closes only when the barrier is there, which drawMenu places in slot 53.
			ItemStack clickedItem = this.getSlot(slotId).getItem();
			if (clickedItem.is(Items.BARRIER)) {
				serverPlayer.closeContainer();
			}
			return;
		}
		// While a draft exists for this player, a click on a non-empty slot backed by the player's
		// own inventory selects that item instead of buying. Clicks on market slots still fall
		// through to the purchase path.
		if (LISTING_DRAFTS.containsKey(player.getUUID()) && slotId >= 0 && slotId < this.slots.size()) {
			Slot clickedSlot = this.slots.get(slotId);
			if (clickedSlot != null && clickedSlot.container == player.getInventory()) {
				ItemStack selectedStack = clickedSlot.getItem();
				if (!selectedStack.isEmpty()) {
					ListingDraft draft = LISTING_DRAFTS.get(player.getUUID());
					draft.itemRegName = BuiltInRegistries.ITEM.getKey(selectedStack.getItem()).toString();
					// Quantity starts at the clicked stack's count, capped at 64. Price resets to
					// 1.0 whatever the draft held before.
					draft.quantity = Math.min(selectedStack.getCount(), 64);
					draft.pricePerItem = 1.0;
					// Opening the draft menu replaces this one. The draft object taken from the
					// map is handed over, so edits there change the map entry.
					player.openMenu(new MenuProvider() {
						@Override
						public Component getDisplayName() { return Component.literal("List Item"); }
						@Override
						public AbstractContainerMenu createMenu(int containerId, Inventory inv, Player p) {
							return new MarketDraftMenu(MenuType.GENERIC_9x6, containerId, inv, new SimpleContainer(54), 6, draft, serverPlayer);
						}
					});
					return;
				}
			}
		}
		ItemStack clickedItem = this.getSlot(slotId).getItem();
		// Empty slots do nothing. Only slots that map to a listing are treated as purchases.
		if (clickedItem.isEmpty()) return;
		// Slot 49 holds the List Item button, so each slot after it is one ahead of its listing:
		// slot 50 maps to listing 49, and slot 52 to listing 51.
		int index = slotId > 49 ? slotId - 1 : slotId;
		if (slotId >= 0 && index < visibleListings.size()) {
			EconomyLedger.MarketListing listing = visibleListings.get(index);
			buyListing(listing, player);
		}
	}

	private void beginListSelection(Player player) {
		// Replaces any earlier draft for this player with a fresh one, so pressing the button
		// again discards a previous selection.
		ListingDraft draft = new ListingDraft();
		LISTING_DRAFTS.put(player.getUUID(), draft);
		player.sendSystemMessage(Component.literal("§7Now click any item in your inventory to list it."));
	}

	private void buyListing(EconomyLedger.MarketListing listing, Player player) {
		// The buyer pays for the whole listing at once, e.g. 3 items at 2.50 cost 7.50. There are
		// no partial purchases.
		double total = listing.quantity * listing.pricePerItem;
		// This early check only produces the can't-afford message. subtractBalance below decides
		// whether money actually moves.
		if (ledger.getBalance(player.getUUID()) < total) {
			player.sendSystemMessage(Component.literal("§cYou cannot afford this listing."));
			serverPlayer.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0F, 1.0F);
			return;
		}
		ResourceLocation key = ResourceLocation.tryParse(listing.itemRegName);
		Item item = key == null ? null : BuiltInRegistries.ITEM.get(key);
		// Looks the listing up by identity rather than by slot, since the ledger list may have
		// changed since the snapshot. A listing already gone, or whose item no longer resolves,
		// is removed and the menu redrawn, without charging.
		int listingIndex = ledger.getMarketListings().indexOf(listing);
		if (listingIndex < 0 || item == null || item == Items.AIR) {
			player.sendSystemMessage(Component.literal("§cThat listing is no longer valid."));
			ledger.removeMarketListing(listingIndex);
			refreshListings();
			drawMenu();
			return;
		}
		// Money moves only if subtractBalance reports success. The seller is then credited the
		// full total, the item is given, and the listing is removed.
		if (ledger.subtractBalance(player.getUUID(), total)) {
			ledger.addBalance(listing.sellerId, total);
			ItemStack itemStack = listing.createStack(item, player.registryAccess());
			// If the inventory can't take the whole stack, the stack that remains is dropped at
			// the player.
			if (!player.getInventory().add(itemStack)) {
				player.drop(itemStack, false);
			}
			// The listing is removed by the index found above, after payment. Then the snapshot
			// and slots are rebuilt so the slot mapping matches the ledger again.
			ledger.removeMarketListing(listingIndex);
			refreshListings();
			drawMenu();
			player.sendSystemMessage(Component.literal("§aBought " + listing.quantity + " " + listing.itemRegName + " for $" + String.format("%.2f", total)));
			serverPlayer.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.0F);
		} else {
			player.sendSystemMessage(Component.literal("§cNot enough money for this listing."));
			serverPlayer.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1.0F, 1.0F);
		}
	}

	/**
	 * Returns an empty stack, so shift-clicks transfer nothing.
	 */
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}
}
