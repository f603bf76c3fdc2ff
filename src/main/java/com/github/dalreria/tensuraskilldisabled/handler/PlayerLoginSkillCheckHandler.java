/*
 * Removes blacklisted skills from a player on the server after login, respawn and dimension
 * change. Each handler skips entities that are not a ServerPlayer and queues the same check on the
 * executor from m_20194_, so the check runs later rather than inside the event. The check reads a
 * copy of the blacklist, collects the learned skills whose id matches, forgets them, and syncs the
 * storage once if any were removed.
 */
package com.github.dalreria.tensuraskilldisabled.handler;

import com.github.dalreria.tensuraskilldisabled.config.SkillBlacklistConfig;
import com.github.dalreria.tensuraskilldisabled.tensuraskilldisabled;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tensuraskilldisabled", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerLoginSkillCheckHandler {

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern binding gives the queued lambda a typed player.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Run on server thread to ensure proper synchronization
        player.m_20194_().execute(() -> checkAndRemoveBlacklistedSkills(player));
    }

    /**
     * Any exception ends the check and is logged.
     */
    private static void checkAndRemoveBlacklistedSkills(ServerPlayer player) {
        try {
            SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
            Set<String> disabledSkills = config.getDisabledSkills();

            // An empty blacklist returns before the skill storage is read.
            if (disabledSkills.isEmpty()) {
                return;
            }

            SkillStorage skillStorage = SkillAPI.getSkillsFrom(player);
            if (skillStorage == null) {
                return;
            }

            // Collect skills to remove
            List<ManasSkillInstance> learnedSkills = new ArrayList<>(skillStorage.getLearnedSkills());
            // Looping over a copy of the learned skills and forgetting them in a later pass keeps
            // the storage unchanged while it is walked.
            List<ManasSkill> skillsToRemove = new ArrayList<>();

            for (ManasSkillInstance skillInstance : learnedSkills) {
                ManasSkill skill = skillInstance.getSkill();
                ResourceLocation skillId = skill.getRegistryName();

                // A skill with no registry name can't match and is kept.
                if (skillId != null && config.isSkillDisabled(skillId)) {
                    skillsToRemove.add(skill);
                }
            }

            // Remove blacklisted skills
            if (!skillsToRemove.isEmpty()) {
                for (ManasSkill skill : skillsToRemove) {
                    skillStorage.forgetSkill(skill);
                }
                // Syncs once for all removals instead of once per skill, and not at all when
                // nothing matched.
                skillStorage.syncAll();
            }

        } catch (Exception e) {
            // Logged and swallowed, so an error never escapes the queued task; skills forgotten
            // before the failure stay forgotten.
            tensuraskilldisabled.LOGGER.error("Failed to remove blacklisted skills", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Respawn queues the same check as login.
        player.m_20194_().execute(() -> checkAndRemoveBlacklistedSkills(player));
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // A dimension change queues the same check again.
        player.m_20194_().execute(() -> checkAndRemoveBlacklistedSkills(player));
    }
}
