// Stand-in for the game's CustomData component: a compound tag kept on a stack.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record CustomData(CompoundTag copyTag) {
    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag);
    }
}
