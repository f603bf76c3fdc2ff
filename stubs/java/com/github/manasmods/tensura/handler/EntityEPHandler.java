// Stand-in for the skills mod's EntityEPHandler: on an EP update the player learns every registered
// skill (learnSkill refuses one already held).
package com.github.manasmods.tensura.handler;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.event.UpdateEPEvent;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tensura")
public class EntityEPHandler {
    @SubscribeEvent
    public static void onUpdateEP(UpdateEPEvent e) {
        SkillStorage storage = SkillAPI.getSkillsFrom(e.getEntity());
        for (ManasSkill skill : SkillAPI.getSkillRegistry().getValues()) {
            storage.learnSkill(new ManasSkillInstance(skill));
        }
    }
}
