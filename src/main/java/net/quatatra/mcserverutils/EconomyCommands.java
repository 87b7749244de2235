/*
 * Registers the server's economy chat commands (balance, selling to the server, the player market,
 * daily rewards, item orders, menus and an admin reload) when the command-registration event
 * fires. Each player command reads the player from the command source and quietly does nothing for
 * a non-player source, still returning 1. State is shared through one EconomyLedger kept in the
 * overworld's saved-data storage under the key "economy_ledger", which every handler fetches with
 * computeIfAbsent, so the first handler to run creates it. Handlers move money, stock, market
 * listings, orders and history entries through that ledger, and the menu commands hand off to menu
 * provider objects.
 */
package net.quatatra.mcserverutils;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = MCServerUtils.MOD_ID)
public class EconomyCommands {

    /**
     * Builds every command tree on the dispatcher the event supplies, so the commands are
     * registered again each time the server rebuilds its commands; Brigadier treats a return value
     * of 1 as success and 0 as failure.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /balance -> show balance
        dispatcher.register(Commands.literal("balance")
                .executes(EconomyCommands::checkBalance));

        // The bare /sell sells the whole main-hand stack to the server at a price that depends on
        // stock; see sellHand.
        dispatcher.register(
                Commands.literal("sell")
                        .executes(EconomyCommands::sellHand)
        );

        // /shop -> open server shop menu
        dispatcher.register(Commands.literal("shop")
                .executes(context -> {
                    Entity entity = context.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        // The shop menu opens in its CATEGORIES state, with -1 and null passed for
                        // the other two constructor arguments.
                        player.openMenu(new ShopProvider(ShopMenu.ShopState.CATEGORIES, -1, null));
                    }
                    return 1;
                })
        );

        // With no arguments, /market opens the market menu; "list <price>" accepts prices of at
        // least 0.01, and "buy <index>" accepts indices of 0 or more, with the upper bound checked
        // in buyListedItem.
        dispatcher.register(Commands.literal("market")
                .executes(context -> {
                    Entity entity = context.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        player.openMenu(new MarketProvider());
                    }
                    return 1;
                })
                .then(Commands.literal("list")
                        .then(Commands.argument("price", DoubleArgumentType.doubleArg(0.01))
                                .executes(context -> {
                                    Entity entity = context.getSource().getEntity();
                                    if (entity instanceof ServerPlayer player) {
                                        // listHeldItem reads the entity from the context again
                                        // itself, so only the price is passed along.
                                        return listHeldItem(context, DoubleArgumentType.getDouble(context, "price"));
                                    }
                                    return 1;
                                })))
                .then(Commands.literal("buy")
                        .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                .executes(context -> {
                                    Entity entity = context.getSource().getEntity();
                                    if (entity instanceof ServerPlayer player) {
                                        // The index is the listing's position in the ledger's
                                        // current list, so it points at a different listing once
                                        // an earlier one is removed.
                                        return buyListedItem(context, IntegerArgumentType.getInteger(context, "index"));
                                    }
                                    return 1;
                                })))
        );

        // /history only opens the history menu; entries are written by the list, buy, sell and
        // fill handlers.
        dispatcher.register(Commands.literal("history")
                .executes(context -> {
                    Entity entity = context.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        player.openMenu(new HistoryProvider());
                    }
                    return 1;
                })
        );

        dispatcher.register(
                Commands.literal("menu")
                        .executes(context -> {
                            Entity entity = context.getSource().getEntity();
                            if (entity instanceof ServerPlayer player) {
                                player.openMenu(new MenuSelectorProvider());
                            }
                            return 1;
                        })
        );

        // /daily pays the configured reward at most once per 24 hours; see claimDailyReward.
        dispatcher.register(Commands.literal("daily")
                .executes(context -> {
                    Entity entity = context.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        return claimDailyReward(player);
                    }
                    return 1;
                })
        );

        // The bare /order and "/order list" both open the same order menu, "request" posts a new
        // order and "fill" completes one by its index.
        dispatcher.register(
                Commands.literal("order")
                        .executes(context -> {
                            Entity entity = context.getSource().getEntity();
                            if (entity instanceof ServerPlayer player) {
                                player.openMenu(new OrderProvider());
                            }
                            return 1;
                        })
                        .then(Commands.literal("request")
                                .then(Commands.argument("item", ResourceLocationArgument.id())
                                        .suggests((context, builder) -> {
                                            // Every key in the item registry is offered, whatever
                                            // has been typed so far, since nothing here filters by
                                            // the builder's input.
                                            for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
                                                builder.suggest(id.toString());
                                            }
                                            return builder.buildFuture();
                                        })
                                        .then(Commands.argument("quantity", IntegerArgumentType.integer(1))
                                                .then(Commands.argument("reward", DoubleArgumentType.doubleArg(0.01))
                                        .executes(context -> {
                                            Entity entity = context.getSource().getEntity();
                                            if (entity instanceof ServerPlayer player) {
                                                // The item id reaches requestOrder in its string
                                                // form, such as "minecraft:diamond", and that string
                                                // is stored on the order.
                                                return requestOrder(context,
                                                        ResourceLocationArgument.getId(context, "item").toString(),
                                                        IntegerArgumentType.getInteger(context, "quantity"),
                                                        DoubleArgumentType.getDouble(context, "reward"));
                                            }
                                            return 1;
                                        })))))
                        .then(Commands.literal("list")
                                .executes(context -> {
                                    Entity entity = context.getSource().getEntity();
                                    if (entity instanceof ServerPlayer player) {
                                        player.openMenu(new OrderProvider());
                                    }
                                    return 1;
                                }))
                        .then(Commands.literal("fill")
                                .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                        .executes(context -> {
                                            Entity entity = context.getSource().getEntity();
                                            if (entity instanceof ServerPlayer player) {
                                                // As with market buys, the index is a position in
                                                // the ledger's current order list.
                                                return fillOrder(context, IntegerArgumentType.getInteger(context, "index"));
                                            }
                                            return 1;
                                        })))
        );

        // Admin commands
        dispatcher.register(
                Commands.literal("eco")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            // Only ops of permission level 2 or higher reach this point, because
                            // of the requires() check on the literal.
                            context.getSource().sendSystemMessage(Component.literal("§7Usage: /eco reload"));
                            return 1;
                        })
                        .then(Commands.literal("reload")
                                .executes(EconomyCommands::reloadEconomy))
        );
    }

    /**
     * Re-reads the economy settings file, rebuilds shop state from the config for this server,
     * then fetches the ledger only to report how many items have tracked stock.
     */
    private static int reloadEconomy(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The reload runs for any source, the console included.
        EconomyConfig.reload();
        // This runs after EconomyConfig.reload(), so the shop loader works from paths and settings
        // that were just re-resolved.
        ConfigShopLoader.loadFromConfig(source.getServer());

        EconomyLedger ledger = source.getServer().overworld().getDataStorage().computeIfAbsent(
            EconomyLedger.FACTORY,
            "economy_ledger"
        );

        source.sendSystemMessage(Component.literal("§aEconomy reloaded: config and shop state refreshed."));
        source.sendSystemMessage(Component.literal("§7Tracked stock: " + ledger.getTrackedItemCount()));
        return 1;
    }

    /**
     * Claims are timed by wall-clock milliseconds stored per player UUID in the ledger; a stored
     * value of 0 or less counts as never claimed, so a first claim always succeeds.
     */
    private static int claimDailyReward(ServerPlayer player) {
        EconomyLedger ledger = player.getServer().overworld().getDataStorage().computeIfAbsent(
            EconomyLedger.FACTORY,
            "economy_ledger"
        );

        long now = System.currentTimeMillis();
        long lastClaim = ledger.getLastDailyReward(player.getUUID());
        // 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long cooldown = 24L * 60L * 60L * 1000L;

        if (lastClaim > 0L && (now - lastClaim) < cooldown) {
            // Example: a claim made 23h30m ago leaves remaining = 1,800,000 ms, shown as "0h 30m."
            // because toHours() gives 0 and toMinutes() % 60 gives 30.
            long remaining = cooldown - (now - lastClaim);
            player.sendSystemMessage(Component.literal(
                    "§cDaily reward available in " + java.time.Duration.ofMillis(remaining).toHours() + "h "
                            + (java.time.Duration.ofMillis(remaining).toMinutes() % 60) + "m."));
            return 0;
        }

        // EconomyConfig.get() loads the file only if no settings are cached yet, so a changed
        // dailyReward takes effect after /eco reload.
        double reward = EconomyConfig.get().dailyReward;
        ledger.addBalance(player.getUUID(), reward);
        // The claim time is the same "now" used for the cooldown check, so the next claim opens
        // exactly 24 hours after this one.
        ledger.setLastDailyReward(player.getUUID(), now);
        player.sendSystemMessage(Component.literal("§aDaily reward claimed: $" + String.format("%.2f", reward)));
        return 1;
    }

    /**
     * Shows the caller's ledger balance rounded to two decimals; a non-player source gets no
     * message but still gets 1.
     */
    private static int checkBalance(
            CommandContext<CommandSourceStack> context) {

        Entity entity = context.getSource().getEntity();

        if (entity instanceof ServerPlayer player) {

            EconomyLedger ledger = player.getServer().overworld().getDataStorage().computeIfAbsent(
                    EconomyLedger.FACTORY,
                    "economy_ledger"
            );

            double bal = ledger.getBalance(player.getUUID());

            player.sendSystemMessage(
                    Component.literal(
                            String.format("§aYour balance: $%.2f", bal)
                    )
            );
        }

        return 1;

    }

    /**
     * Prints each listing in ledger order, with a counter from 0 that matches the index /market
     * buy expects, so both views number listings the same way.
     */
    private static int showMarket(CommandContext<CommandSourceStack> context) {
        Entity entity = context.getSource().getEntity();
        if (entity instanceof ServerPlayer player) {
            EconomyLedger ledger = player.getServer().overworld().getDataStorage().computeIfAbsent(
                    EconomyLedger.FACTORY,
                    "economy_ledger"
            );

            if (ledger.getMarketListings().isEmpty()) {
                player.sendSystemMessage(Component.literal("§7No player listings right now."));
                return 1;
            }

            player.sendSystemMessage(Component.literal("§6Player Market"));
            int index = 0;
            for (EconomyLedger.MarketListing listing : ledger.getMarketListings()) {
                player.sendSystemMessage(Component.literal(String.format(
                        "§7[%d] §f%s x%d §7@ $%.2f each §8by %s",
                        index++,
                        listing.itemRegName,
                        listing.quantity,
                        listing.pricePerItem,
                        listing.sellerName)));
            }
        }
        return 1;
    }

    /**
     * Lists the whole main-hand stack at the given price per item; the quantity is always the full
     * stack count, not a number the player picks.
     */
    private static int listHeldItem(CommandContext<CommandSourceStack> context, double price) {
        Entity entity = context.getSource().getEntity();
        if (entity instanceof ServerPlayer player) {
            ItemStack held = player.getMainHandItem();
            if (held.isEmpty()) {
                player.sendSystemMessage(Component.literal("§cYou are not holding an item to list."));
                return 0;
            }

            int amount = held.getCount();
            // The registry key string is stored on the listing and later turned back into an item
            // by buyListedItem.
            String itemRegName = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();

            EconomyLedger ledger = player.getServer().overworld().getDataStorage().computeIfAbsent(
                    EconomyLedger.FACTORY,
                    "economy_ledger"
            );

            // The whole held stack is saved with its components, then taken out of the hand before
            // the listing is stored, so the listed quantity always equals the stack count read
            // just above.
            CompoundTag stackData = (CompoundTag) held.save(player.registryAccess());
            // The stack is saved before it is shrunk, so stackData keeps the full count and
            // components; shrinking by the full count empties the hand.
            held.shrink(amount);
            EconomyLedger.MarketListing listing = new EconomyLedger.MarketListing(
                    player.getUUID(),
                    player.getGameProfile().getName(),
                    itemRegName,
                    amount,
                    price);
            // The saved stack data lets the buyer later receive an item with the same components,
            // through listing.createStack.
            listing.stackData = stackData;
            ledger.addMarketListing(listing);
            // The history value is the whole listing's worth: for example, 16 items at 2.50 each
            // is recorded as 40.0.
            ledger.addHistoryEntry(new EconomyLedger.HistoryEntry(
                    "LIST",
                    player.getGameProfile().getName(),
                    itemRegName,
                    amount,
                    amount * price,
                    System.currentTimeMillis()));

            player.sendSystemMessage(Component.literal(String.format(
                    "§aListed %d %s for $%.2f each.",
                    amount,
                    itemRegName,
                    price)));
        }
        return 1;
    }

    /**
     * Checks in order that the index is in range, that the buyer is not the seller, that the buyer
     * can pay and that the item still resolves; the first check that fails sends a message and
     * returns 0 with nothing changed.
     */
    private static int buyListedItem(CommandContext<CommandSourceStack> context, int index) {
        Entity entity = context.getSource().getEntity();
        if (entity instanceof ServerPlayer buyer) {
            EconomyLedger ledger = buyer.getServer().overworld().getDataStorage().computeIfAbsent(
                    EconomyLedger.FACTORY,
                    "economy_ledger"
            );

            // The argument type already rejects negatives, so in practice this check catches
            // indices at or past the end of the list.
            if (index < 0 || index >= ledger.getMarketListings().size()) {
                buyer.sendSystemMessage(Component.literal("§cInvalid listing index."));
                return 0;
            }

            EconomyLedger.MarketListing listing = ledger.getMarketListings().get(index);
            if (listing.sellerId.equals(buyer.getUUID())) {
                buyer.sendSystemMessage(Component.literal("§cYou cannot buy your own listing."));
                return 0;
            }

            // The buyer pays for the whole listing at once: for example, 8 items at 1.25 each
            // gives a total of 10.0; partial purchases are not possible.
            double total = listing.pricePerItem * listing.quantity;
            if (ledger.getBalance(buyer.getUUID()) < total) {
                buyer.sendSystemMessage(Component.literal("§cNot enough money to buy that listing."));
                return 0;
            }

            // An id that does not parse or is not registered is treated as a missing item; the
            // item registry falls back to air for unknown keys, hence the AIR comparison.
            ResourceLocation rl = ResourceLocation.tryParse(listing.itemRegName);
            var item = BuiltInRegistries.ITEM.get(rl);
            if (item == null || item == Items.AIR) {
                buyer.sendSystemMessage(Component.literal("§cThat item no longer exists."));
                return 0;
            }

            // Money moves before the item is handed over, and the amount taken from the buyer
            // equals the amount given to the seller, so no fee is charged here.
            ledger.subtractBalance(buyer.getUUID(), total);
            ledger.addBalance(listing.sellerId, total);
            // Items that do not fit in the inventory are dropped at the buyer.
            ItemStack bought = listing.createStack(item, buyer.registryAccess());
            if (!buyer.getInventory().add(bought)) buyer.drop(bought, false);
            ledger.addHistoryEntry(new EconomyLedger.HistoryEntry(
                    "MARKET_BUY",
                    buyer.getGameProfile().getName(),
                    listing.itemRegName,
                    listing.quantity,
                    total,
                    System.currentTimeMillis()));
            // The listing is removed by index last; the local listing object still supplies the
            // values for the message below.
            ledger.removeMarketListing(index);

            buyer.sendSystemMessage(Component.literal(String.format(
                    "§aBought %d %s for $%.2f.",
                    listing.quantity,
                    listing.itemRegName,
                    total)));
        }
        return 1;
    }

    /**
     * Sells the whole main-hand stack to the server, but only for items with an entry in the
     * shop's itemPrices map; each item is priced from the current stock, so large sales earn less
     * per item.
     */
    private static int sellHand(CommandContext<CommandSourceStack> context) {

        Entity entity = context.getSource().getEntity();

        if (entity instanceof ServerPlayer player) {

            ItemStack held = player.getMainHandItem();

            if (held.isEmpty()) {
                player.sendSystemMessage(
                        Component.literal("§cYou are not holding anything to sell!")
                );
                return 0;
            }

            var item = held.getItem();
            String itemName = BuiltInRegistries.ITEM.getKey(item).toString();

            ShopData shopData = ShopData.get(player.getServer());

            // Items with no entry here cannot be sold, even if getBasePrice would return a value
            // for them.
            if (!shopData.itemPrices.containsKey(itemName)) {
                player.sendSystemMessage(
                        Component.literal("§cThe server does not buy this item!")
                );
                return 0;
            }

            double basePrice = shopData.getBasePrice(itemName);

            // The whole stack is sold; there is no partial amount.
            int amount = held.getCount();
            
            EconomyLedger ledger = player.getServer().overworld().getDataStorage().computeIfAbsent(
                EconomyLedger.FACTORY,
                "economy_ledger"
            );

            // Dynamic sell pricing: selling increases stock and reduces price.
            int currentStock = ledger.getStock(itemName);
            // At a stock of 500, an item sells for exactly its base price, since (500 + 200) /
            // (500 + 200) = 1.
            int targetStock = 500;
            // This offset keeps the divisor away from zero for low stock, and caps the price at a
            // stock of 0 at 700/200 = 3.5 times the base price.
            int stockInfluence = 200;
            double totalReward = 0.0;
            for (int i = 0; i < amount; i++) {
                // Each unit is priced as if the units before it in this sale were already in
                // stock: for example, with base price 10 and a stock of 300, two items earn
                // 10×700/500 = 14.00 plus 10×700/501 ≈ 13.97, for a total of about 27.97.
                totalReward += basePrice * ((double) (targetStock + stockInfluence) / (currentStock + i + stockInfluence));
            }
            
            // Increment stock
            ledger.addStock(itemName, amount);
            // Stock is raised by the full amount before the payout is credited, so the next sale
            // starts from the higher stock.
            ledger.addBalance(player.getUUID(), totalReward);
            ledger.addHistoryEntry(new EconomyLedger.HistoryEntry(
                "SERVER_SELL",
                player.getGameProfile().getName(),
                itemName,
                amount,
                totalReward,
                System.currentTimeMillis()
            ));

            // Remove item
            held.shrink(amount);

            // The shrink above empties the hand before this confirmation is sent.
            player.sendSystemMessage(
                    Component.literal(
                            String.format("§eSold %d items for §a$%.2f", amount, totalReward)
                    )
            );

        }

        return 1;

    }

    /**
     * Posts an order for a registered item, but only checks that the requester's balance covers
     * the reward; no money is reserved, and fillOrder checks and deducts the reward later.
     */
    private static int requestOrder(CommandContext<CommandSourceStack> context, String itemName, int quantity, double reward) {
        Entity entity = context.getSource().getEntity();
        if (entity instanceof ServerPlayer player) {
            // Brigadier's id argument already rules out an empty value; this check still guards
            // direct calls.
            if (itemName == null || itemName.isBlank()) {
                player.sendSystemMessage(Component.literal("§cSpecify an item like minecraft:diamond."));
                return 0;
            }

            // tryParse gives null for a malformed id, and that null is handled on the next line
            // before the registry lookup.
            ResourceLocation id = ResourceLocation.tryParse(itemName);
            Item resolved = id == null ? null : BuiltInRegistries.ITEM.get(id);
            if (resolved == null || resolved == Items.AIR) {
                player.sendSystemMessage(Component.literal("§cUnknown item: " + itemName + ". Use a valid item ID such as minecraft:diamond."));
                return 0;
            }

            EconomyLedger ledger = player.getServer().overworld().getDataStorage().computeIfAbsent(
                    EconomyLedger.FACTORY,
                    "economy_ledger"
            );

            // Example: a balance of 50.00 cannot post an order with a reward of 60.00, but the
            // same balance can post several 40.00 orders, because nothing is held back.
            if (ledger.getBalance(player.getUUID()) < reward) {
                player.sendSystemMessage(Component.literal("§cNot enough money to post that order."));
                return 0;
            }

            // The order keeps the id string exactly as given, and getting the item back from it in
            // fillOrder relies on that.
            ledger.addOrder(new EconomyLedger.OrderRequest(
                    player.getUUID(),
                    player.getGameProfile().getName(),
                    itemName,
                    quantity,
                    reward,
                    System.currentTimeMillis()));

            player.sendSystemMessage(Component.literal(String.format(
                    "§aOrder posted: %d %s for $%.2f total.",
                    quantity,
                    itemName,
                    reward)));
        }
        return 1;
    }

    /**
     * Completes an order only if the item still exists, the filler holds enough, the requester is
     * online and the requester can still pay; an order whose item no longer resolves is deleted
     * outright, while the other failures leave it in place.
     */
    private static int fillOrder(CommandContext<CommandSourceStack> context, int index) {
        Entity entity = context.getSource().getEntity();
        if (entity instanceof ServerPlayer filler) {
            EconomyLedger ledger = filler.getServer().overworld().getDataStorage().computeIfAbsent(
                    EconomyLedger.FACTORY,
                    "economy_ledger"
            );

            if (index < 0 || index >= ledger.getOrders().size()) {
                filler.sendSystemMessage(Component.literal("§cInvalid order index."));
                return 0;
            }

            EconomyLedger.OrderRequest order = ledger.getOrders().get(index);
            ResourceLocation rl = ResourceLocation.tryParse(order.itemRegName);
            var item = rl == null ? null : BuiltInRegistries.ITEM.get(rl);
            if (item == null || item == Items.AIR) {
                filler.sendSystemMessage(Component.literal("§cThat order item no longer exists."));
                ledger.removeOrder(index);
                return 0;
            }

            // Only the count is checked here; the actual removal is done below, slot by slot.
            int have = filler.getInventory().countItem(item);
            if (have < order.quantity) {
                filler.sendSystemMessage(Component.literal("§cYou do not have enough of that item to fill this order."));
                return 0;
            }

            // getPlayer returns null for a player who is not online, so orders can only be filled
            // while the requester is connected.
            ServerPlayer requester = filler.getServer().getPlayerList().getPlayer(order.requesterId);
            if (requester == null) {
                filler.sendSystemMessage(Component.literal("§cThat requester is offline right now."));
                return 0;
            }

            // The balance is checked again because the reward was never reserved when the order
            // was posted.
            if (ledger.getBalance(order.requesterId) < order.reward) {
                filler.sendSystemMessage(Component.literal("§cThat requester can no longer pay for this order."));
                return 0;
            }

            int removed = 0;
            // Shrinks matching stacks in slot order until the quantity is reached: for example, an
            // order of 20 against stacks of 16 and 10 takes all 16 from the first and 4 from the
            // second.
            for (int i = 0; i < filler.getInventory().getContainerSize() && removed < order.quantity; i++) {
                ItemStack stack = filler.getInventory().getItem(i);
                if (stack.is(item)) {
                    int take = Math.min(stack.getCount(), order.quantity - removed);
                    stack.shrink(take);
                    removed += take;
                }
            }

            // If this check fails, the items already shrunk in the loop are not restored.
            if (removed < order.quantity) {
                filler.sendSystemMessage(Component.literal("§cCould not remove the required items from your inventory."));
                return 0;
            }

            // Items and money move only after the required items were fully removed from the
            // filler.
            // Items that do not fit in the requester's inventory are dropped at the requester.
            ItemStack delivered = new ItemStack(item, order.quantity);
            if (!requester.getInventory().add(delivered)) requester.drop(delivered, false);
            // The reward comes out of the requester's ledger balance only now, after the items
            // have left the filler's inventory.
            ledger.subtractBalance(order.requesterId, order.reward);
            ledger.addBalance(filler.getUUID(), order.reward);
            ledger.addHistoryEntry(new EconomyLedger.HistoryEntry(
                    "ORDER_FILL",
                    filler.getGameProfile().getName(),
                    order.itemRegName,
                    order.quantity,
                    order.reward,
                    System.currentTimeMillis()));
            // The order is removed by index after the transfer; the local order object still
            // supplies the values for both messages.
            ledger.removeOrder(index);

            filler.sendSystemMessage(Component.literal(String.format(
                    "§aOrder filled: %d %s for $%.2f.",
                    order.quantity,
                    order.itemRegName,
                    order.reward)));
            // The requester was confirmed to be online above, so a message can be sent to them
            // directly.
            requester.sendSystemMessage(Component.literal(String.format(
                    "§aYour order was filled by %s: %d %s.",
                    filler.getGameProfile().getName(),
                    order.quantity,
                    order.itemRegName)));
        }
        return 1;
    }

}
