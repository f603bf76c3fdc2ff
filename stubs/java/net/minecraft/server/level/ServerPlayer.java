// Stand-in for Minecraft's ServerPlayer: a player on a server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_20194_() {
        return server;
    }
}
