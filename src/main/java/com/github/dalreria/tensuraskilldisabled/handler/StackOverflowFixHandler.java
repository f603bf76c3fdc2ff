/*
 * Guards two Tensura events, EP updates and skill unlocks, with per-thread counters and flags at
 * HIGHEST priority, so these checks run before ordinary listeners. Each handler cancels its event
 * once the depth reaches the limit, or when the other event kind is marked in progress and the
 * depth is above zero. It then restores the depth it read on entry. cleanup resets all four values
 * for the calling thread.
 */
package com.github.dalreria.tensuraskilldisabled.handler;

import com.github.dalreria.tensuraskilldisabled.tensuraskilldisabled;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.event.UpdateEPEvent;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tensuraskilldisabled", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StackOverflowFixHandler {

    /**
     * ThreadLocal keeps each thread's counters and flags apart, so server and client threads never
     * see each other's state.
     */
    private static final ThreadLocal<Integer> UPDATE_EP_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final ThreadLocal<Integer> UNLOCK_SKILL_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final ThreadLocal<Boolean> PROCESSING_SKILL_UNLOCK = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> PROCESSING_EP_UPDATE = ThreadLocal.withInitial(() -> false);
    /**
     * With a limit of 2, an event arriving when the thread's depth reads 2 or more is cancelled
     * and logged as a warning.
     */
    private static final int MAX_RECURSION_DEPTH = 2;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUpdateEP(UpdateEPEvent event) {
        int currentDepth = UPDATE_EP_DEPTH.get();

        if (currentDepth >= MAX_RECURSION_DEPTH) {
            event.setCanceled(true);
            tensuraskilldisabled.LOGGER.warn("阻止UpdateEPEvent无限递归 - 深度: {}", currentDepth);
            return;
        }

        // The cross-check applies only when nested (depth above 0), so a first-level EP update is
        // never cancelled just because a skill unlock is in progress.
        if (PROCESSING_SKILL_UNLOCK.get() && currentDepth > 0) {
            event.setCanceled(true);
            tensuraskilldisabled.LOGGER.debug("延迟EP更新以避免递归 - 深度: {}", currentDepth);
            return;
        }

        UPDATE_EP_DEPTH.set(currentDepth + 1);
        PROCESSING_EP_UPDATE.set(true);

        UPDATE_EP_DEPTH.set(currentDepth);
        // Only an entry at depth 0 clears the in-progress flag, so a nested call leaves the flag
        // set by its outer call untouched.
        if (currentDepth == 0) {
            PROCESSING_EP_UPDATE.set(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUnlockSkill(UnlockSkillEvent event) {
        int currentDepth = UNLOCK_SKILL_DEPTH.get();

        if (currentDepth >= MAX_RECURSION_DEPTH) {
            event.setCanceled(true);
            // The skill name for the log is read through the event's skill instance, so that chain
            // must be non-null for this warning to run.
            tensuraskilldisabled.LOGGER.warn("阻止UnlockSkillEvent无限递归 - 深度: {} - 技能: {}", currentDepth, event.getSkillInstance().getSkill().getName().getString());
            return;
        }

        if (PROCESSING_EP_UPDATE.get() && currentDepth > 0) {
            event.setCanceled(true);
            tensuraskilldisabled.LOGGER.debug("阻止嵌套技能学习以避免递归 - 深度: {} - 技能: {}", currentDepth, event.getSkillInstance().getSkill().getName().getString());
            return;
        }

        UNLOCK_SKILL_DEPTH.set(currentDepth + 1);
        PROCESSING_SKILL_UNLOCK.set(true);

        UNLOCK_SKILL_DEPTH.set(currentDepth);
        if (currentDepth == 0) {
            PROCESSING_SKILL_UNLOCK.set(false);
        }
    }

    /**
     * remove() drops this thread's entries, and the next get() returns the initial 0 or false
     * again.
     */
    public static void cleanup() {
        UPDATE_EP_DEPTH.remove();
        UNLOCK_SKILL_DEPTH.remove();
        PROCESSING_SKILL_UNLOCK.remove();
        PROCESSING_EP_UPDATE.remove();
    }
}
