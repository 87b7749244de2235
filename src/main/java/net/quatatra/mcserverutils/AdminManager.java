/*
 * Registers the /shopadmin command and moves admins between the chest-style editor menus, keeping
 * per-player edit state in static maps keyed by UUID. The bare command either points to the JSON
 * config (in config mode) or opens the category grid, and the menus call back into the open
 * methods here to move between screens. Chat prompts set a ChatMode for a player, and onChat then
 * takes that player's next chat line, applies it to ShopData and reopens a menu. The maps are
 * private HashMaps shared by all players and live only in memory.
 */
package net.quatatra.mcserverutils;

import com.mojang.brigadier.CommandDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

@EventBusSubscriber(modid = MCServerUtils.MOD_ID)
public class AdminManager {

    /**
     * NONE means no prompt is pending and chat passes through untouched; every other value makes
     * onChat consume the player's next line.
     */
    public enum ChatMode { NONE, ADD_CATEGORY, SEARCH_ITEM, EDIT_PRICE, SET_NEW_PRICE }
    /**
     * Pending chat prompt per player; an absent entry reads as NONE, and an entry is removed only
     * after its input has been handled without an exception.
     */
    private static final Map<UUID, ChatMode> playerModes = new HashMap<>();
    /**
     * Category key that a chat answer applies to, set by promptSearchItem and read by onChat;
     * onChat unboxes it to an int, so a missing entry ends in the catch branch.
     */
    private static final Map<UUID, Integer> activeCategorySlot = new HashMap<>();
    /**
     * Registry name of the item the price chat modes write to, read by onChat.
     */
    private static final Map<UUID, String> activeItemReg = new HashMap<>();

    // Tracks state per player for the custom price editor menu
    public static class PriceEditState {
        public final String regName;
        public final int categorySlot;
        /**
         * The only mutable field, so the price can change while the other fields fix which item
         * and category the edit belongs to.
         */
        public double currentPrice;
        public final boolean isNew;

        public PriceEditState(String regName, int categorySlot, double currentPrice, boolean isNew) {
            this.regName = regName;
            this.categorySlot = categorySlot;
            this.currentPrice = currentPrice;
            this.isNew = isNew;
        }
    }
    /**
     * Latest price edit per player; openPriceEditor stores the same state object it hands to the
     * menu, so the map and the menu share one currentPrice.
     */
    private static final Map<UUID, PriceEditState> priceEdits = new HashMap<>();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The permission check sits on the root literal, so Brigadier also keeps the reload child
        // from sources below level 2.
        dispatcher.register(Commands.literal("shopadmin")
                .requires(source -> source.hasPermission(2))
                .executes(context -> {
                    // Only player sources get a reply here; a console run of the bare command does
                    // nothing but still returns 1 as success.
                    if (context.getSource().getEntity() instanceof ServerPlayer p) {
                        if (ConfigShopLoader.isConfigMode()) {
                            p.sendSystemMessage(Component.literal("§7Shop is config-driven. Edit JSON files in config/shop/categories and run /shopadmin reload."));
                        } else {
                            openAdminCategories(p);
                        }
                    }
                    return 1;
                })
                .then(Commands.literal("reload").executes(context -> {
                    // Any source triggers the reload, the console included.
                    ConfigShopLoader.loadFromConfig(context.getSource().getServer());
                    context.getSource().sendSystemMessage(Component.literal("§aShop config reloaded."));
                    return 1;
                }))
        );
    }

    // --- MENU OPENERS --- //

    public static void openAdminCategories(ServerPlayer player) {
        // A 27-slot chest: AdminShopMenu uses slots 0 to 25 for categories and slot 26 for the add
        // button.
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Admin: Rearrange Categories"); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new AdminShopMenu(id, inv, new SimpleContainer(27), AdminShopMenu.MenuMode.CATEGORIES, -1); }
        });
    }

    public static void openAdminItems(ServerPlayer player, int categorySlot) {
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Admin: Edit Category Items"); }
            // A 54-slot chest: item slots 0 to 52 and the add button at 53.
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new AdminShopMenu(id, inv, new SimpleContainer(54), AdminShopMenu.MenuMode.ITEMS, categorySlot); }
        });
    }

    public static void openSearchResults(ServerPlayer player, String term, int categorySlot) {
        // The results container is filled here before the menu opens, because AdminShopMenu draws
        // nothing itself in SEARCH_RESULTS mode.
        SimpleContainer container = new SimpleContainer(54);
        int slot = 0;
        String lowerTerm = term.toLowerCase();

        // Case-insensitive substring match on each registered item's name, in registry order; only
        // the first 54 matches are placed and later ones are skipped. For example, 'SWORD' becomes
        // 'sword' and matches every item whose name contains it.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.getName(item.getDefaultInstance()).getString().toLowerCase().contains(lowerTerm)) {
                if (slot < 54) {
                    container.setItem(slot++, new ItemStack(item));
                }
            }
        }

        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Results for: " + term); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new AdminShopMenu(id, inv, container, AdminShopMenu.MenuMode.SEARCH_RESULTS, categorySlot); }
        });
    }

    public static void openCategoryEditor(ServerPlayer player, int categorySlot) {
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Edit Category"); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new CategoryEditMenu(id, inv, new SimpleContainer(27), categorySlot); }
        });
    }

    public static void openSearchInput(ServerPlayer player, int categorySlot) {
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal("Search Items"); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new SearchInputMenu(id, inv, new SimpleContainer(27), categorySlot); }
        });
    }

    // --- CHAT PROMPTS --- //

    public static void promptAddCategory(ServerPlayer player) {
        playerModes.put(player.getUUID(), ChatMode.ADD_CATEGORY);
        player.sendSystemMessage(Component.literal("§aType the new Category Name in chat:"));
    }

    public static void promptSearchItem(ServerPlayer player, int categorySlot) {
        playerModes.put(player.getUUID(), ChatMode.SEARCH_ITEM);
        activeCategorySlot.put(player.getUUID(), categorySlot);
        player.sendSystemMessage(Component.literal("§aType a word to search for an item (e.g., 'sword' or 'apple'):"));
    }

    // Delegates to the GUI price editor
    public static void promptEditPrice(ServerPlayer player, String itemRegName, int categorySlot, boolean isNew) {
        openPriceEditor(player, itemRegName, categorySlot, isNew);
    }

    // Opens the price editor menu
    public static void openPriceEditor(ServerPlayer player, String itemRegName, int categorySlot, boolean isNew) {
        var data = ShopData.get(player.getServer());
        // Starts the editor from the stored base price; isNew records whether the item came from
        // search results (true) or from an existing category slot (false).
        double currentPrice = data.getBasePrice(itemRegName);
        PriceEditState state = new PriceEditState(itemRegName, categorySlot, currentPrice, isNew);
        // Overwrites any earlier edit by this player, so only the latest price menu has its state
        // in the map.
        priceEdits.put(player.getUUID(), state);
        player.openMenu(new MenuProvider() {
            @Override public Component getDisplayName() {
                return Component.literal("Edit Price: " + itemRegName);
            }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new PriceEditMenu(id, inv, new SimpleContainer(27), state);
            }
        });
    }

    // --- CHAT LISTENER --- //

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        // Players with no pending prompt return here before the event is touched, so their chat is
        // broadcast as usual.
        ChatMode mode = playerModes.getOrDefault(player.getUUID(), ChatMode.NONE);
        if (mode == ChatMode.NONE) return;

        // Cancelling keeps the typed answer out of public chat.
        event.setCanceled(true);
        String input = event.getRawText().trim();
        ShopData data = ShopData.get(player.getServer());

        try {
            if (mode == ChatMode.ADD_CATEGORY) {
                // Takes the lowest free key from 0 to 25, since key 26 is the grid's add button.
                // If all 26 are taken the name is dropped, yet the data is still marked dirty and
                // the grid reopens.
                for (int i = 0; i < 26; i++) {
                    if (!data.categoryLayout.containsKey(i)) {
                        data.categoryLayout.put(i, new ShopData.CategoryData(input, "minecraft:chest"));
                        break;
                    }
                }
                data.setDirty();
                openAdminCategories(player);
            }
            else if (mode == ChatMode.SEARCH_ITEM) {
                int catSlot = activeCategorySlot.get(player.getUUID());
                openSearchResults(player, input, catSlot);
            }
            else if (mode == ChatMode.EDIT_PRICE || mode == ChatMode.SET_NEW_PRICE) {
                // Non-numeric text and negative numbers both end in the catch block; for example
                // '-5' is rejected while '12.5' is stored.
                double newPrice = Double.parseDouble(input);
                if (newPrice < 0) throw new NumberFormatException();
                String regName = activeItemReg.get(player.getUUID());
                int catSlot = activeCategorySlot.get(player.getUUID());

                // The price is stored even if the item never gets a category slot.
                data.itemPrices.put(regName, newPrice);

                if (mode == ChatMode.SET_NEW_PRICE) {
                    ShopData.CategoryData cat = data.categoryLayout.get(catSlot);
                    // A new item goes into the lowest free slot from 0 to 52, leaving 53 for the
                    // add button; if all are taken the price is still saved but the item is not
                    // placed.
                    for (int i = 0; i < 53; i++) {
                        if (!cat.layout.containsKey(i)) { cat.layout.put(i, regName); break; }
                    }
                }
                data.setDirty();
                player.sendSystemMessage(Component.literal("§aItem and Price saved!"));
                openAdminItems(player, catSlot);
            }
            // The prompt is answered, so the player's next chat line is broadcast again.
            playerModes.remove(player.getUUID());
        } catch (Exception e) {
            // The mode stays set, so the player's next chat line is again treated as the answer.
            player.sendSystemMessage(Component.literal("§cInvalid input. Try again."));
        }
    }
}
