/*
 * Turns a sneaking player's right-click on a living entity into a spawn egg that carries the
 * entity's saved data, then removes the entity. interactLivingEntity refuses players, the ender
 * dragon, the wither and dead targets. On the server it serializes the target, builds an egg with
 * a name and descriptive lore, hands it to the player and discards the target. formatItemInfo
 * turns the saved item compounds of a trader's offers into short strings such as "3 Emerald" for
 * that lore. World changes happen only on the server; the client side just reports the
 * interaction.
 */
package net.quatatra.mcserverutils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class MobNetItem extends Item {
    public MobNetItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        final Level level = player.level();
        
        // Without sneaking the net passes, so the entity's normal interaction can run instead.
        if (!player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        // Players, bosses and dead entities can't be captured
        if (target instanceof Player || target instanceof EnderDragon || target instanceof WitherBoss || !target.isAlive()) {
            // The refusal message is sent only from the server, while both sides return FAIL.
            if (!level.isClientSide) {
                player.sendSystemMessage(Component.literal("§cThis entity cannot be captured!"));
            }
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide) {
            // Save entity data
            CompoundTag entityData = new CompoundTag();
            // The registry id is written first under "id", so the compound names the entity type
            // alongside the fields saveWithoutId adds.
            String entityTypeId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString();
            entityData.putString("id", entityTypeId);
            target.saveWithoutId(entityData);
            
            // Remove position, identity and movement data
            entityData.remove("Pos");
            entityData.remove("UUID");
            entityData.remove("Motion");
            entityData.remove("Rotation");

            // Create a spawn egg with the data
            SpawnEggItem spawnEggItem = SpawnEggItem.byId(target.getType());
            if (spawnEggItem != null) {
                ItemStack eggStack = new ItemStack(spawnEggItem);
                
                // Name the egg after the entity's custom name, or its type name otherwise
                Component customName = target.getCustomName();
                // A custom name wins over the type's description, so a pig named Bob gives
                // "Captured Bob" and an unnamed pig is titled after its type.
                String nameStr = customName != null ? customName.getString() : target.getType().getDescription().getString();
                eggStack.set(DataComponents.ITEM_NAME, Component.literal("§aCaptured " + nameStr));
                
                // Add information lore
                List<Component> lore = new ArrayList<>();
                lore.add(Component.literal("§7Type: §f" + entityTypeId));
                // The Name line appears only with a custom name, since otherwise nameStr is just
                // the type name already in the title.
                if (target.hasCustomName()) {
                    lore.add(Component.literal("§7Name: §f" + nameStr));
                }
                
                // Villager details
                if (entityData.contains("VillagerData")) {
                    // Only the level is read from the villager data; its other fields are not
                    // shown.
                    CompoundTag vData = entityData.getCompound("VillagerData");
                    if (vData.contains("level")) {
                        lore.add(Component.literal("§7Villager Level: §f" + vData.getInt("level")));
                    }
                }
                
                // Trader details (Villager & Wandering Trader)
                if (entityData.contains("Offers")) {
                    CompoundTag offers = entityData.getCompound("Offers");
                    // The list is read only when Recipes really is a list tag; getList then reads
                    // its compound elements.
                    if (offers.contains("Recipes", Tag.TAG_LIST)) {
                        ListTag recipes = offers.getList("Recipes", Tag.TAG_COMPOUND);
                        lore.add(Component.literal("§e--- Trades ---"));
                        
                        // At most four trades are listed: seven recipes give four trade lines plus
                        // "... and 3 more".
                        int displayCount = Math.min(recipes.size(), 4);
                        for (int i = 0; i < displayCount; i++) {
                            CompoundTag recipe = recipes.getCompound(i);
                            CompoundTag buy = recipe.getCompound("buy");
                            CompoundTag sell = recipe.getCompound("sell");
                            
                            String buyStr = formatItemInfo(buy);
                            String buyBStr = "";
                            // The second cost is optional and is appended as " + item" only when
                            // present and formatItemInfo gives a non-empty string.
                            if (recipe.contains("buyB")) {
                                String bItem = formatItemInfo(recipe.getCompound("buyB"));
                                if (!bItem.isEmpty()) {
                                    buyBStr = " + " + bItem;
                                }
                            }
                            String sellStr = formatItemInfo(sell);
                            
                            // Each trade line reads like "24 Emerald + 1 Book -> 1 Enchanted Book
                            // (Mending 1)".
                            lore.add(Component.literal("§7" + buyStr + buyBStr + " §f-> §a" + sellStr));
                        }
                        if (recipes.size() > displayCount) {
                            lore.add(Component.literal("§8... and " + (recipes.size() - displayCount) + " more"));
                        }
                    }
                }
                
                eggStack.set(DataComponents.LORE, new ItemLore(lore));
                
                // The whole stripped compound, id included, goes into the ENTITY_DATA component,
                // which the spawn egg applies to the entity it spawns.
                eggStack.set(DataComponents.ENTITY_DATA, CustomData.of(entityData));

                // Give the egg to the player
                if (stack.getCount() == 1) {
                    player.setItemInHand(hand, eggStack);
                } else {
                    ItemHandlerHelper.giveItemToPlayer(player, eggStack);
                    stack.shrink(1);
                }

                // Remove the captured entity
                target.discard();

                // Feedback
                level.playSound(null, player.getX(), player.getY(), player.getZ(), 
                    SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0f, 1.0f);
                player.sendSystemMessage(Component.literal("§aSuccessfully captured " + nameStr + "!"));
                // Every server path returns here or in the else branch, so the client never
                // reaches this block.
                return InteractionResult.SUCCESS;
            } else {
                player.sendSystemMessage(Component.literal("§cNo spawn egg exists for " + target.getType().getDescription().getString()));
                return InteractionResult.FAIL;
            }
        }

        // Reached only on the client, because every server path returns earlier;
        // sidedSuccess(true) reports success there.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Builds a "count Name" string from a saved item compound, or returns an empty string for a
     * null, empty or air compound so callers can leave the entry out.
     */
    private String formatItemInfo(CompoundTag itemTag) {
        if (itemTag == null || itemTag.isEmpty()) {
            return "";
        }
        // Only the minecraft: namespace is removed; ids from other namespaces keep their prefix in
        // the shown name.
        String id = itemTag.getString("id").replace("minecraft:", "");
        if (id.equals("air") || id.isEmpty()) {
            return "";
        }
        // Count falls back to 1 when the key is absent.
        int count = itemTag.contains("count") ? itemTag.getInt("count") : 1;
        
        // Each underscore-separated word gets a capital first letter, so "golden_carrot" becomes
        // "Golden Carrot".
        String[] words = id.split("_");
        StringBuilder formattedName = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                formattedName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
            }
        }
        String displayName = formattedName.toString().trim();
        
        // Enchantments
        if (itemTag.contains("components", Tag.TAG_COMPOUND)) {
            CompoundTag components = itemTag.getCompound("components");
            CompoundTag enchantmentsMap = null;
            
            // Stored enchantments (as on enchanted books) are checked before normal ones, and
            // either may keep its map under "levels" or be the map itself.
            if (components.contains("minecraft:stored_enchantments", Tag.TAG_COMPOUND)) {
                CompoundTag stored = components.getCompound("minecraft:stored_enchantments");
                enchantmentsMap = stored.contains("levels", Tag.TAG_COMPOUND) ? stored.getCompound("levels") : stored;
            } else if (components.contains("minecraft:enchantments", Tag.TAG_COMPOUND)) {
                CompoundTag enchants = components.getCompound("minecraft:enchantments");
                enchantmentsMap = enchants.contains("levels", Tag.TAG_COMPOUND) ? enchants.getCompound("levels") : enchants;
            }
            
            if (enchantmentsMap != null && !enchantmentsMap.isEmpty()) {
                // Only the first key the key set yields is shown, so an item with several
                // enchantments lists just one.
                String enchKey = enchantmentsMap.getAllKeys().iterator().next();
                int level = enchantmentsMap.getInt(enchKey);
                String cleanEnchName = enchKey.replace("minecraft:", "");
                String[] enchWords = cleanEnchName.split("_");
                StringBuilder enchFormatted = new StringBuilder();
                for (String w : enchWords) {
                    if (!w.isEmpty()) {
                        enchFormatted.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
                    }
                }
                displayName += " (" + enchFormatted.toString().trim();
                // A level of 0 is left out: "minecraft:sharpness" at 3 gives " (Sharpness 3)", at
                // 0 just " (Sharpness)".
                if (level > 0) {
                    displayName += " " + level;
                }
                displayName += ")";
            }
        }
        return count + " " + displayName;
    }
}
