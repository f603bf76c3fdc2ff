// Stand-in for the skills mod's TensuraPlayerCapability: each player's magicule; setting it updates
// the player's EP.
package com.github.manasmods.tensura.capability.race;

import com.github.manasmods.tensura.event.UpdateEPEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

public class TensuraPlayerCapability {
    private static final Map<Player, Double> MAGICULE = new HashMap<>();

    public static double getMagicule(Player player) {
        return MAGICULE.getOrDefault(player, 0.0);
    }

    public static void setBaseMagicule(double magicule, Player player) {
        MAGICULE.put(player, magicule);
        MinecraftForge.EVENT_BUS.post(new UpdateEPEvent(player));
    }
}
