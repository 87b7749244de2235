// Stand-in for the game's EntityType, with the types the stand-in can summon.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Only these seven entity types are registered in this stub, far fewer than the game has.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null);
    /**
     * Cow, villager, wandering trader and armor stand are built as plain LivingEntity here, not as
     * the game's own mob classes.
     */
    public static final EntityType<LivingEntity> COW = register("cow", LivingEntity::new);
    public static final EntityType<LivingEntity> VILLAGER = register("villager", LivingEntity::new);
    public static final EntityType<LivingEntity> WANDERING_TRADER = register("wandering_trader", LivingEntity::new);
    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", LivingEntity::new);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new);

    static {
        // The items come after the types (see BuiltInRegistries).
        Object items = Items.AIR;
    }

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String path, BiFunction<EntityType<T>, Level, T> factory) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(path), new EntityType<>(factory));
    }

    /** A new entity of this type, or null for a type that can't be summoned. */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }
}
