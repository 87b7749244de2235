/*
 * Chest menu for renaming a category and changing its icon: slot 11 shows the icon, slot 13 a
 * paper named after the category, with Save at 22 and Cancel at 24. The player sets the icon or
 * name by clicking those slots while holding a stack. Save writes a new CategoryData for the key
 * into ShopData, keeps the old item layout, and returns to the category grid.
 */
package net.quatatra.mcserverutils;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CategoryEditMenu extends ChestMenu {
    private final SimpleContainer container;
    private final ServerPlayer editor;
    private final int categorySlot;

    public CategoryEditMenu(int containerId, Inventory playerInv, SimpleContainer container, int categorySlot) {
        super(MenuType.GENERIC_9x3, containerId, playerInv, container, 3);
        this.container = container;
        // The cast means the menu is only built on the server side, where clicks and saves are
        // handled.
        this.editor = (ServerPlayer) playerInv.player;
        this.categorySlot = categorySlot;
        drawUI();
    }

    private void drawUI() {
        container.clearContent();
        ShopData data = ShopData.get(editor.getServer());
        ShopData.CategoryData cat = data.categoryLayout.get(categorySlot);

        ItemStack iconStack = new ItemStack(Items.CHEST);
        // Without a stored category the icon defaults to a chest and the name to 'New Category'.
        if (cat != null) {
            iconStack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(cat.iconRegName)));
        }
        container.setItem(11, iconStack);

        ItemStack nameDisplay = new ItemStack(Items.PAPER);
        nameDisplay.set(DataComponents.CUSTOM_NAME, Component.literal(cat != null ? cat.name : "New Category"));
        container.setItem(13, nameDisplay);

        ItemStack save = new ItemStack(Items.LIME_CONCRETE);
        save.set(DataComponents.CUSTOM_NAME, Component.literal("Save"));
        container.setItem(22, save);

        ItemStack cancel = new ItemStack(Items.RED_CONCRETE);
        cancel.set(DataComponents.CUSTOM_NAME, Component.literal("Cancel"));
        container.setItem(24, cancel);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (!(player instanceof ServerPlayer)) return;
        ShopData data = ShopData.get(editor.getServer());
        ShopData.CategoryData cat = data.categoryLayout.get(categorySlot);

        if (slotId == 22) {
            ItemStack icon = container.getItem(11);
            ItemStack nameItem = container.getItem(13);
            // The name is whatever stack sits in slot 13 at save time. If the player put a copy of
            // another stack there, that stack's hover name is used.
            String newName = nameItem.getHoverName().getString();
            // An empty icon slot falls back to a chest; otherwise the item's registry id is
            // stored, not its name or count.
            String iconReg = icon.isEmpty() ? "minecraft:chest" : BuiltInRegistries.ITEM.getKey(icon.getItem()).toString();
            ShopData.CategoryData newCat = new ShopData.CategoryData(newName, iconReg);
            // Copying the layout keeps the category's items when only its name or icon changes; a
            // key with no stored category starts with no items.
            if (cat != null) newCat.layout.putAll(cat.layout);
            // Writes at the same key, so the category keeps its place in the grid.
            data.categoryLayout.put(categorySlot, newCat);
            data.setDirty();
            editor.closeContainer();
            AdminManager.openAdminCategories(editor);
            return;
        }

        // Cancel reopens the grid without writing, so the stored category stays as it was,
        // including a 'New Category' placeholder added by the grid's add button.
        if (slotId == 24) {
            editor.closeContainer();
            AdminManager.openAdminCategories(editor);
            return;
        }

        // Chest slots never take the player's items or give theirs: the icon (11) and name (13)
        // slots show a copy of the carried item, which the player keeps. The player's inventory
        // keeps normal click behaviour.
        if (slotId >= 0 && slotId < container.getContainerSize()) {
            if ((slotId == 11 || slotId == 13) && !getCarried().isEmpty()) container.setItem(slotId, getCarried().copyWithCount(1));
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public void removed(Player player) {
        // Closing saves nothing; only the Save button writes to ShopData.
        super.removed(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
