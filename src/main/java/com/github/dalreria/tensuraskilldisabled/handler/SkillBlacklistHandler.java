/*
 * Cancels a skill unlock when the skill's registry name is on the blacklist. It runs at the
 * highest priority, so it acts before listeners with lower priority.
 */
package com.github.dalreria.tensuraskilldisabled.handler;

import com.github.dalreria.tensuraskilldisabled.config.SkillBlacklistConfig;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tensuraskilldisabled", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SkillBlacklistHandler {

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSkillUnlock(UnlockSkillEvent event) {
        ResourceLocation skillId = event.getSkillInstance().getSkill().getRegistryName();

        // A skill with no registry name can't be looked up, so its unlock goes ahead.
        if (skillId == null) {
            return;
        }

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        if (config.isSkillDisabled(skillId)) {
            event.setCanceled(true);
        }
    }
}
