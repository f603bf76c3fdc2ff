// Stand-in for the skills mod's UpdateEPEvent: a player's EP changed.
package com.github.manasmods.tensura.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class UpdateEPEvent extends PlayerEvent {
    public UpdateEPEvent(Player player) {
        super(player);
    }
}
