// Stand-in for the game's AbstractContainerMenu: a list of slots and the plain PICKUP click (take,
// place, half or one with a button other than 0, merge, swap); the carried stack goes back to the
// inventory on close.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType != ClickType.PICKUP) return;
        boolean primary = button == 0;
        if (slotId == -999) {
            // Outside the window: the carried stack, or one of it, is thrown.
            if (!carried.isEmpty()) player.drop(primary ? carried : carried.split(1), true);
            if (primary) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) slot.set(carried.split(primary ? carried.getMaxStackSize() : 1));
        } else if (carried.isEmpty()) {
            carried = inSlot.split(primary ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int move = Math.min(primary ? carried.getCount() : 1, inSlot.getMaxStackSize() - inSlot.getCount());
            inSlot.grow(Math.max(0, move));
            carried.shrink(Math.max(0, move));
        } else {
            slot.set(carried);
            carried = inSlot;
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    public void removed(Player player) {
        if (!carried.isEmpty() && !player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }
}
