/*
 * Creates ShopMenu instances for the shop's screens. Each provider carries the state, category,
 * selected item and page to open, and ShopMenu hands a new one to openMenu to switch screens. The
 * state picks both the title and the container size.
 */
package net.quatatra.mcserverutils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ShopProvider implements MenuProvider {
    private final ShopMenu.ShopState state;
    private final int categoryIndex;
    private final String selectedItemRegName;
    /**
     * Only ITEMS menus receive this; the other screens always open through the constructor without
     * a page.
     */
    private final int pageIndex; // Page tracking

    /**
     * Used when a screen opens fresh; the page starts at 0.
     */
    public ShopProvider(ShopMenu.ShopState state, int categoryIndex, String selectedItemRegName) {
        this(state, categoryIndex, selectedItemRegName, 0); // Defaults to page 0
    }

    public ShopProvider(ShopMenu.ShopState state, int categoryIndex, String selectedItemRegName, int pageIndex) {
        this.state = state;
        this.categoryIndex = categoryIndex;
        this.selectedItemRegName = selectedItemRegName;
        this.pageIndex = pageIndex;
    }

    @Override
    public Component getDisplayName() {
        return state == ShopMenu.ShopState.CATEGORIES ? Component.literal("Server Marketplace") : (state == ShopMenu.ShopState.ITEMS ? Component.literal("Category Items") : Component.literal("Confirm Transaction"));
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Categories and confirmation fit in a 27-slot, 3-row chest and ignore pageIndex. ITEMS
        // needs 54 slots because drawMenu writes up to slot 53.
        if (state == ShopMenu.ShopState.CATEGORIES || state == ShopMenu.ShopState.CONFIRMATION) {
            return new ShopMenu(MenuType.GENERIC_9x3, id, inv, new SimpleContainer(27), 3, state, categoryIndex, selectedItemRegName);
        }
        return new ShopMenu(MenuType.GENERIC_9x6, id, inv, new SimpleContainer(54), 6, state, categoryIndex, selectedItemRegName, pageIndex);
    }
}
