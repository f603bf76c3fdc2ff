package com.github.dalreria.tensuraskilldisabled.handler;

import com.github.manasmods.tensura.event.UpdateEPEvent;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tensuraskilldisabled", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StackOverflowFixHandler {

    /**
     * The depth counter is kept per thread and starts at 0.
     */
    private static final ThreadLocal<Integer> RECURSION_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final int MAX_RECURSION_DEPTH = 3;

    /**
     * Cancels UpdateEPEvent once the counter reaches MAX_RECURSION_DEPTH (3). HIGHEST priority
     * puts this ahead of other listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUpdateEP(UpdateEPEvent event) {
        int currentDepth = RECURSION_DEPTH.get();

        if (currentDepth >= MAX_RECURSION_DEPTH) {
            event.setCanceled(true);
            return;
        }

        RECURSION_DEPTH.set(currentDepth + 1);

        // Restore the previous depth
        RECURSION_DEPTH.set(currentDepth);
    }
}
