/*
 * Injects into Tensura's SkillHandler.onSkillLearnt, raising a per-thread flag just before each
 * call it makes to TensuraPlayerCapability.setBaseMagicule and lowering it just after. While the
 * flag is up, a nested onSkillLearnt on the same thread is cancelled at its head. This cuts the
 * chain in which setting magicule leads to another skill-learn event.
 */
package com.github.dalreria.tensuraskilldisabled.mixin;

import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.handler.SkillHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SkillHandler.class, remap = false)
public class SkillHandlerMixin {

    /**
     * Held per thread, so a magicule change on one thread never blocks skill learning on another.
     */
    private static final ThreadLocal<Boolean> IS_DEDUCTING_MAGICULE = ThreadLocal.withInitial(() -> false);

    /**
     * Runs first in onSkillLearnt, so a cancelled nested call does no work and changes no
     * magicule.
     */
    @Inject(method = "onSkillLearnt", at = @At("HEAD"), cancellable = true, remap = false)
    private static void preventRecursiveSkillLearning(UnlockSkillEvent e, CallbackInfo ci) {
        if (IS_DEDUCTING_MAGICULE.get()) {
            ci.cancel();
        }
    }

    /**
     * The descriptor matches setBaseMagicule(double, Player) returning void, and, with no ordinal,
     * every such call in the method.
     */
    @Inject(method = "onSkillLearnt", at = @At(value = "INVOKE", target = "Lcom/github/manasmods/tensura/capability/race/TensuraPlayerCapability;setBaseMagicule(DLnet/minecraft/world/entity/player/Player;)V", shift = At.Shift.BEFORE), cancellable = true, remap = false)
    private static void beforeMagiculeDeduction(UnlockSkillEvent e, CallbackInfo ci) {
        IS_DEDUCTING_MAGICULE.set(true);
    }

    /**
     * If setBaseMagicule throws, this hook never runs and the flag remains true for that thread.
     */
    @Inject(method = "onSkillLearnt", at = @At(value = "INVOKE", target = "Lcom/github/manasmods/tensura/capability/race/TensuraPlayerCapability;setBaseMagicule(DLnet/minecraft/world/entity/player/Player;)V", shift = At.Shift.AFTER), remap = false)
    private static void afterMagiculeDeduction(UnlockSkillEvent e, CallbackInfo ci) {
        IS_DEDUCTING_MAGICULE.set(false);
    }
}
