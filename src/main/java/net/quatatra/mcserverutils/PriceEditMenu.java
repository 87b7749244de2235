/*
 * Server-side 9x3 chest screen where an admin adjusts one item's price and saves it to the shop
 * data. The constructor and each adjustment click redraw every slot from the shared
 * PriceEditState, so the paper always shows state.currentPrice after a change. Adjustment clicks
 * mutate that state in place. Save writes the price, and for a new item a layout slot, into
 * ShopData, marks it dirty and goes back to the admin item view; Cancel goes back without touching
 * ShopData.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class PriceEditMenu extends ChestMenu {
    private final SimpleContainer container;
    private final ServerPlayer editor;
    /**
     * Mutated in place by clicks; Save reads regName, currentPrice, isNew and categorySlot from
     * this same object.
     */
    private final AdminManager.PriceEditState state;

    public PriceEditMenu(int containerId, Inventory playerInv, SimpleContainer container, AdminManager.PriceEditState state) {
        super(MenuType.GENERIC_9x3, containerId, playerInv, container, 3);
        this.container = container;
        this.editor = (ServerPlayer) playerInv.player;
        this.state = state;
        drawUI();
    }

    private void drawUI() {
        // Clears first so each redraw starts from empty slots and rebuilds all of them.
        container.clearContent();

        // Slot 11 shows the item being priced, looked up from its registry name string.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(state.regName));
        container.setItem(11, new ItemStack(item));

        container.setItem(12, createPriceDisplay(state.currentPrice));

        container.setItem(10, createAdjustmentItem(Items.RED_DYE, "-1", "Decrease by 1"));
        container.setItem(13, createAdjustmentItem(Items.REDSTONE, "-0.1", "Decrease by 0.1"));
        container.setItem(14, createAdjustmentItem(Items.GLOWSTONE_DUST, "+0.1", "Increase by 0.1"));
        container.setItem(15, createAdjustmentItem(Items.LIME_DYE, "+1", "Increase by 1"));

        container.setItem(22, createActionItem(Items.LIME_CONCRETE, "Save", "Save price"));
        container.setItem(24, createActionItem(Items.RED_CONCRETE, "Cancel", "Cancel"));
    }

    private ItemStack createPriceDisplay(double price) {
        ItemStack stack = new ItemStack(Items.PAPER);
        // Two decimals: repeated 0.1 steps can leave 0.30000000000000004 in the double, which
        // displays as "Price: $0.30" while the full value is what gets saved.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Price: $" + String.format("%.2f", price)));
        return stack;
    }

    private ItemStack createAdjustmentItem(Item item, String label, String lore) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(label));
        return stack;
    }

    private ItemStack createActionItem(Item item, String label, String lore) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(label));
        return stack;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only server-side players are handled; a click from any other Player is ignored entirely.
        if (player instanceof ServerPlayer sp) {
            // Decreases stop at 0: from 0.05 the -0.1 button gives max(0, -0.05) = 0, and from 2.5
            // the -1 button gives 1.5. Increases have no upper bound. Clicks on any other slot,
            // including the player's inventory, never reach super.clicked, so no item can be
            // moved.
            if (slotId == 10) state.currentPrice = Math.max(0, state.currentPrice - 1.0);
            else if (slotId == 13) state.currentPrice = Math.max(0, state.currentPrice - 0.1);
            else if (slotId == 14) state.currentPrice += 0.1;
            else if (slotId == 15) state.currentPrice += 1.0;
            else if (slotId == 22) { // Save
                ShopData data = ShopData.get(editor.getServer());
                // The price is stored under the registry name whether or not the item gets a
                // layout slot below.
                data.itemPrices.put(state.regName, state.currentPrice);

                if (state.isNew) { // Add to category layout if new
                    ShopData.CategoryData cat = data.categoryLayout.get(state.categorySlot);
                    if (cat != null) {
                        // A new item goes into the first free slot from 0 to 52; if the category
                        // is missing or all 53 are taken, the item is priced but not laid out.
                        for (int i = 0; i < 53; i++) {
                            if (!cat.layout.containsKey(i)) {
                                cat.layout.put(i, state.regName);
                                break;
                            }
                        }
                    }
                }
                // Marks the saved data dirty so the next world save writes the changed maps.
                data.setDirty();
                // Closes this menu first, then reopens the admin item list for the same category.
                editor.closeContainer();
                AdminManager.openAdminItems(editor, state.categorySlot);
                return;
            } else if (slotId == 24) {
                editor.closeContainer();
                AdminManager.openAdminItems(editor, state.categorySlot);
                return;
            }
            // Redraws after an adjustment so the price paper matches the changed state.
            drawUI();
        }
    }

    @Override
    public void removed(Player player) { super.removed(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
