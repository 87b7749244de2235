// Stand-in for the game's SoundEvents, with the sounds the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("minecraft:entity.experience_orb.pickup");
    public static final SoundEvent ITEM_PICKUP = new SoundEvent("minecraft:entity.item.pickup");
    public static final SoundEvent VILLAGER_NO = new SoundEvent("minecraft:entity.villager.no");
}
