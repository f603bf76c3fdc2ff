// Stand-in for the skills core library's SkillAPI: the skill registry, which the stand-in server
// fills from its start arguments, and each player's skill storage.
package com.github.manasmods.manascore.api.skills;

import com.github.manasmods.manascore.api.skills.capability.SkillStorage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public class SkillAPI {
    private static final ForgeRegistry<ManasSkill> SKILL_REGISTRY = new ForgeRegistry<>();
    private static final Map<Player, SkillStorage> STORAGES = new HashMap<>();

    public static IForgeRegistry<ManasSkill> getSkillRegistry() {
        return SKILL_REGISTRY;
    }

    public static SkillStorage getSkillsFrom(Player player) {
        return STORAGES.computeIfAbsent(player, SkillStorage::new);
    }
}
