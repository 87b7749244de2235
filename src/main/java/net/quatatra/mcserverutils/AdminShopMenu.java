/*
 * Chest menu serving three admin screens: the category grid, one category's item grid and
 * read-only search results. The constructor draws the first two from ShopData. Clicks on buttons
 * or stacks close this menu and call AdminManager to open the next screen. Closing runs removed(),
 * which writes the arranged chest back into ShopData. Because closeContainer() triggers removed()
 * before the next screen opens, every move made on a grid is saved before any follow-up action
 * reads ShopData.
 */
package net.quatatra.mcserverutils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.item.component.CustomData;

public class AdminShopMenu extends ChestMenu {
    /**
     * The chest contents that removed() reads back as the new layout; its slots hold display
     * stacks built from ShopData.
     */
    private final SimpleContainer container;
    private final MenuMode mode;
    /**
     * Key of the category being edited in ITEMS and SEARCH_RESULTS modes; it is -1 on the category
     * screen, where it is unused.
     */
    private final int categorySlot;

    public enum MenuMode { CATEGORIES, ITEMS, SEARCH_RESULTS }

    public AdminShopMenu(int containerId, Inventory playerInv, SimpleContainer container, MenuMode mode, int categorySlot) {
        // CATEGORIES uses a 9x3 chest (27 slots), the other modes a 9x6 chest (54 slots), matching
        // the container sizes AdminManager creates for each mode.
        super(mode == MenuMode.CATEGORIES ? MenuType.GENERIC_9x3 : MenuType.GENERIC_9x6, containerId, playerInv, container, mode == MenuMode.CATEGORIES ? 3 : 6);
        this.container = container;
        this.mode = mode;
        this.categorySlot = categorySlot;

        // Search results arrive already filled by AdminManager.openSearchResults, and drawing
        // would clear them. The cast assumes the menu is built on the server.
        if (mode != MenuMode.SEARCH_RESULTS) drawUI((ServerPlayer) playerInv.player);
    }

    private void drawUI(ServerPlayer player) {
        ShopData data = ShopData.get(player.getServer());
        // Clearing first leaves only stored entries and the add button in the chest.
        container.clearContent();

        if (mode == MenuMode.CATEGORIES) {
            for (Map.Entry<Integer, ShopData.CategoryData> entry : data.categoryLayout.entrySet()) {
                Item iconItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getValue().iconRegName));
                // An icon that is no registered item shows as a chest, so the category keeps a stack.
                ItemStack stack = new ItemStack(iconItem == Items.AIR ? Items.CHEST : iconItem);
                stack.set(DataComponents.CUSTOM_NAME, Component.literal("§b" + entry.getValue().name));
                // The stack carries its category's slot, which removed() maps it back by.
                CompoundTag slotTag = new CompoundTag();
                slotTag.putInt("CategorySlot", entry.getKey());
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(slotTag));
                // Each category is placed at its own key, so layout key and chest slot agree when
                // the screen opens.
                container.setItem(entry.getKey(), stack);
            }
            ItemStack addBtn = new ItemStack(Items.LIME_CONCRETE);
            addBtn.set(DataComponents.CUSTOM_NAME, Component.literal("§a+ Add Category"));
            // Slot 26 holds the add button, which is why category keys stay within 0 to 25.
            container.setItem(26, addBtn);
        }
        else if (mode == MenuMode.ITEMS) {
            // Looks up the category for this key and shows one stack per stored slot, built from
            // its registry name.
            ShopData.CategoryData cat = data.categoryLayout.get(categorySlot);
            for (Map.Entry<Integer, String> entry : cat.layout.entrySet()) {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getValue()));
                container.setItem(entry.getKey(), new ItemStack(item));
            }
            ItemStack addBtn = new ItemStack(Items.LIME_CONCRETE);
            addBtn.set(DataComponents.CUSTOM_NAME, Component.literal("§a+ Add Item via Search"));
            container.setItem(53, addBtn);
        }
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only clicks inside the chest get special handling; player inventory slots and outside
        // clicks (negative ids) skip to the final checks.
        if (slotId >= 0 && slotId < container.getContainerSize()) {
            ItemStack clickedStack = this.getSlot(slotId).getItem();
            ServerPlayer serverPlayer = (ServerPlayer) player;

            // The add button is recognised by both slot and item, so lime concrete elsewhere is
            // not a button. Closing first saves the current arrangement through removed(). A 'New
            // Category' entry then takes the lowest free key and its editor opens. With no free
            // key the click does nothing more.
            if (mode == MenuMode.CATEGORIES && slotId == 26 && clickedStack.is(Items.LIME_CONCRETE)) {
                serverPlayer.closeContainer();
                ShopData data = ShopData.get(serverPlayer.getServer());
                for (int i = 0; i < 26; i++) {
                    if (!data.categoryLayout.containsKey(i)) {
                        data.categoryLayout.put(i, new ShopData.CategoryData("New Category", "minecraft:chest"));
                        data.setDirty();
                        AdminManager.openCategoryEditor(serverPlayer, i);
                        return;
                    }
                }
                return;
            }

            if (mode == MenuMode.ITEMS && slotId == 53 && clickedStack.is(Items.LIME_CONCRETE)) {
                serverPlayer.closeContainer();
                AdminManager.openSearchInput(serverPlayer, categorySlot);
                return;
            }

            // Any non-empty result opens the price editor with isNew set to true, marking the item
            // as one taken from search results.
            if (mode == MenuMode.SEARCH_RESULTS && !clickedStack.isEmpty()) {
                String regName = BuiltInRegistries.ITEM.getKey(clickedStack.getItem()).toString();
                serverPlayer.closeContainer();
                AdminManager.openPriceEditor(serverPlayer, regName, categorySlot, true);
                return;
            }

            // - Categories: Left = open items page, Right = edit category page
            // - Items: Right = open price editor, Left = normal pickup for rearranging
            if (mode == MenuMode.CATEGORIES && button == 0 && clickType == ClickType.PICKUP && !clickedStack.isEmpty() && !clickedStack.is(Items.LIME_CONCRETE)) {
                // Left click opens the category items page
                serverPlayer.closeContainer();
                AdminManager.openAdminItems(serverPlayer, slotId);
                return;
            }

            if (mode == MenuMode.CATEGORIES && button == 1 && clickType == ClickType.PICKUP && !clickedStack.isEmpty() && !clickedStack.is(Items.LIME_CONCRETE)) {
                // Right click opens the category editor
                serverPlayer.closeContainer();
                AdminManager.openCategoryEditor(serverPlayer, slotId);
                return;
            }

            // A left click in ITEMS mode is not caught here, so it reaches super.clicked and moves
            // stacks for rearranging.
            if (mode == MenuMode.ITEMS && button == 1 && clickType == ClickType.PICKUP && !clickedStack.isEmpty() && !clickedStack.is(Items.LIME_CONCRETE)) {
                // Right click opens the item's price editor page
                String regName = BuiltInRegistries.ITEM.getKey(clickedStack.getItem()).toString();
                serverPlayer.closeContainer();
                AdminManager.openPriceEditor(serverPlayer, regName, categorySlot, false);
                return;
            }

            // Lime concrete anywhere in the chest can't be picked up, which keeps the add buttons
            // in place.
            if (clickedStack.is(Items.LIME_CONCRETE)) return;
        }

        // Search results can't be moved or taken at all, whichever slot is clicked.
        if (mode == MenuMode.SEARCH_RESULTS) return;
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        ShopData data = ShopData.get(serverPlayer.getServer());

        // In config mode closing saves nothing, since the JSON files hold the data; the note is
        // sent every time a grid closes.
        if (ConfigShopLoader.isConfigMode()) {
            serverPlayer.sendSystemMessage(Component.literal("§eShop is managed via config files. Edit config/shop/categories/*.json and use /shopadmin reload."));
            return;
        }

        if (mode == MenuMode.CATEGORIES) {
            // Categories are matched back by the slot each stack carries, so names may repeat.
            Map<Integer, ShopData.CategoryData> oldCats = new HashMap<>(data.categoryLayout);

            data.categoryLayout.clear();
            for (int i = 0; i < 26; i++) {
                ItemStack stack = container.getItem(i);
                CustomData slotData = stack.get(DataComponents.CUSTOM_DATA);
                // Stacks without custom data, such as items brought in from the player's
                // inventory, are left out.
                if (!stack.isEmpty() && slotData != null) {
                    // A stack that carries no existing category is dropped from the layout.
                    int catSlot = slotData.copyTag().getInt("CategorySlot");
                    if(oldCats.containsKey(catSlot)) data.categoryLayout.put(i, oldCats.get(catSlot));
                }
            }
            data.setDirty();
        }
        else if (mode == MenuMode.ITEMS) {
            // The layout is rebuilt entirely from chest slots 0 to 52, so a stack taken out of the
            // chest leaves the category and one added from the inventory joins it; only the item
            // id is kept, not the count.
            ShopData.CategoryData cat = data.categoryLayout.get(categorySlot);
            cat.layout.clear();
            for (int i = 0; i < 53; i++) {
                ItemStack stack = container.getItem(i);
                if (!stack.isEmpty()) {
                    String regName = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    cat.layout.put(i, regName);

                    // Items without a price get a default one
                    data.itemPrices.putIfAbsent(regName, 10.0);
                }
            }
            data.setDirty();
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

}
