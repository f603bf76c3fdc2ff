// Stand-in for the skills mod's SkillHandler: learning a skill costs magicule.
package com.github.manasmods.tensura.handler;

import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tensura")
public class SkillHandler {
    private static final double LEARNING_COST = 100;

    @SubscribeEvent
    public static void onSkillLearnt(UnlockSkillEvent e) {
        Player player = e.getEntity();
        TensuraPlayerCapability.setBaseMagicule(TensuraPlayerCapability.getMagicule(player) - LEARNING_COST, player);
    }
}
