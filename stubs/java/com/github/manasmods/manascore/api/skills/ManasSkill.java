// Stand-in for the skills core library's ManasSkill: a skill, named by its registry id.
package com.github.manasmods.manascore.api.skills;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ManasSkill {
    private final ResourceLocation registryName;

    public ManasSkill(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Component getName() {
        return Component.m_237113_(registryName.toString());
    }
}
