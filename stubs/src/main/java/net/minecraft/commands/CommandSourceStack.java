// Stand-in for the game's CommandSourceStack: who runs a command and at which permission level.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, int permissionLevel) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public Entity getEntity() {
        return entity;
    }

    /** Every source here is a player, so this is the player's server. */
    public MinecraftServer getServer() {
        return entity.getServer();
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof Player player) player.sendSystemMessage(message);
        else System.out.println("[Server] " + message.getString());
    }
}
