// Stand-in for the game's Player: profile, inventory, main hand and the open menu. What the
// player is told is printed as "[NAME] text", colour codes left out.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    /** The open menu, or null when only the inventory is open. */
    public AbstractContainerMenu containerMenu;
    private Component menuTitle;
    private int containerCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(inventory.selected, stack);
    }

    public Component getMenuTitle() {
        return menuTitle;
    }

    public void sendSystemMessage(Component message) {
        tell(message.getString());
    }

    protected void tell(String text) {
        System.out.println("[" + gameProfile.getName() + "] " + text.replaceAll("§.", ""));
    }

    /** Closes the open menu first, then builds and opens the provider's menu. */
    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        containerMenu = provider.createMenu(++containerCounter, inventory, this);
        menuTitle = provider.getDisplayName();
        tell("opened menu \"" + menuTitle.getString() + "\"");
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) return;
        containerMenu = null;
        menu.removed(this);
    }

    /** Throws the stack on the ground; the stand-in has no world to keep it in. */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        tell("dropped " + stack.getCount() + " " + stack.getHoverName().getString());
    }
}
