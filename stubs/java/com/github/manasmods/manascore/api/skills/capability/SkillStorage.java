// Stand-in for the skills core library's SkillStorage: the skills one player holds, by id.
package com.github.manasmods.manascore.api.skills.capability;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

public class SkillStorage {
    private final Player owner;
    private final Map<String, ManasSkillInstance> skills = new LinkedHashMap<>();

    public SkillStorage(Player owner) {
        this.owner = owner;
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return skills.values();
    }

    /**
     * Posts an UnlockSkillEvent and stores the skill only if no listener cancelled it; false for a
     * skill already held.
     */
    public boolean learnSkill(ManasSkillInstance instance) {
        String id = instance.getSkill().getRegistryName().toString();
        if (skills.containsKey(id) || MinecraftForge.EVENT_BUS.post(new UnlockSkillEvent(instance, owner))) {
            return false;
        }
        skills.put(id, instance);
        return true;
    }

    /**
     * Puts back a skill read from the player's save, with no unlock event.
     */
    public void loadSkill(ManasSkillInstance instance) {
        skills.put(instance.getSkill().getRegistryName().toString(), instance);
    }

    public void forgetSkill(ManasSkill skill) {
        skills.remove(skill.getRegistryName().toString());
    }

    /**
     * Sends the skills to the player's client; a stand-in server has no client to send to.
     */
    public void syncAll() {
    }
}
