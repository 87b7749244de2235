// Stand-in for the game's Entity, written for the mod's calls. Entities stand at the origin:
// the stand-in has no world, physics or AI.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private Component customName;
    private boolean removed;
    private boolean shiftKeyDown;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /**
     * This is always the empty lookup here, whereas the game returns the level's registry access.
     */
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return 0.0;
    }

    public double getY() {
        return 0.0;
    }

    public double getZ() {
        return 0.0;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Writes position, identity, movement, name and the entity's own data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", numbers(getX(), getY(), getZ()));
        tag.put("Motion", numbers(0.0, 0.0, 0.0));
        tag.put("Rotation", numbers(0.0, 0.0));
        // Written as a string here, while the game stores the UUID as an array of four ints.
        tag.putString("UUID", uuid.toString());
        // Plain text here, where the game stores the name as serialized JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        addAdditionalSaveData(tag);
        return tag;
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    private static ListTag numbers(double... values) {
        ListTag list = new ListTag();
        for (double value : values) list.add(new Tag.Value(value));
        return list;
    }
}
