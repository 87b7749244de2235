/*
 * Opens the shop history screen: it supplies the "Shop History" title and builds a HistoryMenu
 * over a fresh 54-slot container, six rows of nine, matching the slot 53 close button that
 * HistoryMenu places. A new container for each opening means the contents are redrawn from the
 * ledger every time.
 */
package net.quatatra.mcserverutils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class HistoryProvider implements MenuProvider {
    @Override
    public Component getDisplayName() {
        return Component.literal("Shop History");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new HistoryMenu(MenuType.GENERIC_9x6, containerId, playerInventory, new SimpleContainer(54),6);
    }
}
