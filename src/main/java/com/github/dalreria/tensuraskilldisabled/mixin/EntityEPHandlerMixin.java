/*
 * Injects into Tensura's EntityEPHandler.onUpdateEP, raising a per-thread flag around each call it
 * makes to SkillStorage.learnSkill. If onUpdateEP is entered again on the same thread while that
 * flag is up, the nested call is cancelled at its head and does nothing. remap = false keeps the
 * target and method names exactly as written.
 */
package com.github.dalreria.tensuraskilldisabled.mixin;

import com.github.manasmods.tensura.event.UpdateEPEvent;
import com.github.manasmods.tensura.handler.EntityEPHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityEPHandler.class, remap = false)
public class EntityEPHandlerMixin {

    private static final ThreadLocal<Boolean> IS_LEARNING_SKILL = ThreadLocal.withInitial(() -> false);

    /**
     * cancellable = true is what allows ci.cancel() to skip the rest of onUpdateEP.
     */
    @Inject(method = "onUpdateEP", at = @At("HEAD"), cancellable = true, remap = false)
    private static void preventRecursiveEPUpdate(UpdateEPEvent e, CallbackInfo ci) {
        if (IS_LEARNING_SKILL.get()) {
            ci.cancel();
        }
    }

    /**
     * An INVOKE target with no ordinal matches every learnSkill call in the method, so each one is
     * bracketed by the flag.
     */
    @Inject(method = "onUpdateEP", at = @At(value = "INVOKE", target = "Lcom/github/manasmods/manascore/api/skills/capability/SkillStorage;learnSkill(Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;)Z", shift = At.Shift.BEFORE), remap = false)
    private static void beforeSkillLearning(UpdateEPEvent e, CallbackInfo ci) {
        IS_LEARNING_SKILL.set(true);
    }

    /**
     * If learnSkill throws, this hook is skipped and the flag stays true for that thread.
     */
    @Inject(method = "onUpdateEP", at = @At(value = "INVOKE", target = "Lcom/github/manasmods/manascore/api/skills/capability/SkillStorage;learnSkill(Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;)Z", shift = At.Shift.AFTER), remap = false)
    private static void afterSkillLearning(UpdateEPEvent e, CallbackInfo ci) {
        IS_LEARNING_SKILL.set(false);
    }
}
