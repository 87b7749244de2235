/*
 * Opens the player market. Each call builds a new MarketMenu over a fresh 54-slot, six-row chest
 * container titled Player Market, and the menu fills that container from the ledger itself.
 */
package net.quatatra.mcserverutils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MarketProvider implements MenuProvider {
	@Override
	public Component getDisplayName() {
		return Component.literal("Player Market");
	}

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new MarketMenu(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(54), 6);
	}
}
