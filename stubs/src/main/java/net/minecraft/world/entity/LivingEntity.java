// Stand-in for the game's LivingEntity: health, and the mob's own data (such as VillagerData and
// Offers) kept as given when it was summoned.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private double health = 20.0;
    private final CompoundTag data = new CompoundTag();

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    /** Reads CustomName and Health; every other key stays as the mob's own data. */
    public void load(CompoundTag tag) {
        if (tag.contains("CustomName")) setCustomName(Component.literal(tag.getString("CustomName")));
        if (tag.contains("Health")) health = tag.getDouble("Health");
        data.merge(tag);
        data.remove("CustomName");
        data.remove("Health");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("Health", health);
        tag.merge(data);
    }
}
