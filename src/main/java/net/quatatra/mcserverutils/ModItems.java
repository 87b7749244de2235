/*
 * Registers the mod's items under MCServerUtils.MOD_ID through a deferred register; its single
 * entry, "mobnet", is a MobNetItem that stacks to one.
 */
package net.quatatra.mcserverutils;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MCServerUtils.MOD_ID);

    public static final DeferredItem<Item> MOB_NET = ITEMS.register("mobnet",
            () -> new MobNetItem(new Item.Properties().stacksTo(1)));
}
