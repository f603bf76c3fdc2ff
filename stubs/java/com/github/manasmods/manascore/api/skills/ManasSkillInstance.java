// Stand-in for the skills core library's ManasSkillInstance: a skill as a player holds it.
package com.github.manasmods.manascore.api.skills;

public class ManasSkillInstance {
    private final ManasSkill skill;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }
}
