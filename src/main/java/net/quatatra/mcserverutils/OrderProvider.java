/*
 * Opens the order list as a 9x6 chest titled "Open Orders", building an OrderMenu over a fresh
 * 54-slot container each time a player opens it.
 */
package net.quatatra.mcserverutils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class OrderProvider implements MenuProvider {
    @Override
    public Component getDisplayName() {
        return Component.literal("Open Orders");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Six rows and 54 slots must agree with GENERIC_9x6, since OrderMenu writes to slots up to
        // 53.
        return new OrderMenu(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(54), 6);
    }
}
