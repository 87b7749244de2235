/*
 * Hub menu with five buttons in a 54-slot chest. Four of them open the shop, player market, orders
 * and history menus through their providers, and the fifth closes it. The buttons are drawn once
 * at construction. Clicks are matched by slot number, and clicks outside the container or with the
 * listed click types do nothing.
 */
package net.quatatra.mcserverutils;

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

public class MenuSelectorMenu extends ChestMenu {
	private final SimpleContainer container;
	private final ServerPlayer serverPlayer;

	public MenuSelectorMenu(MenuType<?> menuType, int containerId, Inventory playerInv, SimpleContainer container, int rows) {
		super(menuType, containerId, playerInv, container, rows);
		this.container = container;
		// The ServerPlayer cast needs the menu to be created on the server, where openMenu is
		// called on it.
		this.serverPlayer = (ServerPlayer) playerInv.player;
		drawMenu();
	}

	private void drawMenu() {
		container.clearContent();
		// These slot numbers must match the ones checked in clicked.
		container.setItem(10, createButton(Items.CHEST, "§aShop", "Open the server shop"));
		container.setItem(13, createButton(Items.DIAMOND, "§bMarket", "Open the player market"));
		container.setItem(16, createButton(Items.PAPER, "§dOrders", "Open current item orders"));
		container.setItem(22, createButton(Items.BOOK, "§6History", "View recent shop activity"));
		container.setItem(31, createButton(Items.BARRIER, "§cClose", "Close this menu"));
	}

	private ItemStack createButton(Item item, String title, String subtitle) {
		ItemStack stack = new ItemStack(item);
		stack.set(DataComponents.CUSTOM_NAME, Component.literal(title));
		stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(subtitle))));
		return stack;
	}

	@Override
	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		// super.clicked is never called, so items can't be taken or moved anywhere in this menu.
		if (slotId < 0 || clickType == ClickType.QUICK_MOVE || clickType == ClickType.SWAP || clickType == ClickType.THROW || clickType == ClickType.QUICK_CRAFT || clickType == ClickType.CLONE) return;
		// Slots at or above the container size belong to the player's inventory, which has no
		// buttons.
		if (slotId >= container.getContainerSize()) return;
		if (slotId == 10) {
			// Opening another menu replaces this one. The shop starts at its category view.
			serverPlayer.openMenu(new ShopProvider(ShopMenu.ShopState.CATEGORIES, -1, null));
			return;
		}
		if (slotId == 13) {
			serverPlayer.openMenu(new MarketProvider());
			return;
		}
		if (slotId == 16) {
			serverPlayer.openMenu(new OrderProvider());
			return;
		}
		if (slotId == 22) {
			serverPlayer.openMenu(new HistoryProvider());
			return;
		}
		if (slotId == 31) {
			serverPlayer.closeContainer();
		}
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}
}
