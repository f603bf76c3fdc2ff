// Stand-in for the skills core library's UnlockSkillEvent: a player is about to learn a skill;
// cancelling it stops that.
package com.github.manasmods.manascore.api.skills.event;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class UnlockSkillEvent extends PlayerEvent {
    private final ManasSkillInstance skillInstance;

    public UnlockSkillEvent(ManasSkillInstance skillInstance, Player player) {
        super(player);
        this.skillInstance = skillInstance;
    }

    public ManasSkillInstance getSkillInstance() {
        return skillInstance;
    }
}
