/*
 * Server-side 9x3 chest screen that takes a search term from the name of an item the player shows
 * it, then opens admin search results for a category. Slot 13 is the term source, slot 22 runs the
 * search and slot 24 returns to the category's admin item list. Other chest slots ignore clicks,
 * while clicks in the player's own inventory get normal chest handling.
 */
package net.quatatra.mcserverutils;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SearchInputMenu extends ChestMenu {
    private final SimpleContainer container;
    private final ServerPlayer editor;
    /**
     * Kept so both Search and Cancel return within the same category.
     */
    private final int categorySlot;

    public SearchInputMenu(int containerId, Inventory playerInv, SimpleContainer container, int categorySlot) {
        super(MenuType.GENERIC_9x3, containerId, playerInv, container, 3);
        this.container = container;
        this.editor = (ServerPlayer) playerInv.player;
        this.categorySlot = categorySlot;
        drawUI();
    }

    private void drawUI() {
        // Only the constructor calls this, so after it slot 13 changes only through clicks.
        container.clearContent();
        
        ItemStack prompt = new ItemStack(Items.PAPER);
        prompt.set(DataComponents.CUSTOM_NAME, Component.literal("Place a renamed item here to set the search term"));
        container.setItem(13, prompt);
        
        ItemStack search = new ItemStack(Items.LIME_CONCRETE);
        search.set(DataComponents.CUSTOM_NAME, Component.literal("Search"));
        container.setItem(22, search);
        
        ItemStack cancel = new ItemStack(Items.RED_CONCRETE);
        cancel.set(DataComponents.CUSTOM_NAME, Component.literal("Cancel"));
        container.setItem(24, cancel);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (player instanceof ServerPlayer sp) {
            if (slotId == 22) {
                ItemStack s = container.getItem(13);
                // getHoverName gives the custom name if set, else the item's default name; if
                // nothing was placed, slot 13 still holds the prompt paper and its text becomes
                // the term.
                String term = s.getHoverName().getString();
                editor.closeContainer();
                AdminManager.openSearchResults(editor, term, categorySlot);
                return;
            } else if (slotId == 24) {
                editor.closeContainer();
                AdminManager.openAdminItems(editor, categorySlot);
                return;
            }
            // Chest slots never take the player's items or give theirs: slot 13 shows a copy of the
            // carried renamed item, which the player keeps. Clicks in the player's inventory use
            // normal chest handling.
            if (slotId >= 0 && slotId < container.getContainerSize()) {
                // A click on slot 13 with an empty cursor leaves the current contents; count 1
                // keeps the display to a single item.
                if (slotId == 13 && !getCarried().isEmpty()) container.setItem(13, getCarried().copyWithCount(1));
                return;
            }
            super.clicked(slotId, button, clickType, player);
        }
    }

    @Override
    public void removed(Player player) { super.removed(player); }
    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
