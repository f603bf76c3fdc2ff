/*
 * Checks, in separate server processes, that listed skills cannot be unlocked and are taken from
 * players who hold them. It also calls SkillRequirementModifier.hasImpossibleRequirements directly
 * in this JVM.
 */
package com.github.dalreria.tensuraskilldisabled;

import static com.github.dalreria.tensuraskilldisabled.StandInServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.dalreria.tensuraskilldisabled.handler.SkillRequirementModifier;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillJobsTest {
    @TempDir
    Path gameDir;

    @Test
    void unlockOfAListedSkillIsCancelled() throws Exception {
        // Setting 1000 magicule posts an EP update that tries each registered skill. tensura:sage
        // is refused and the other two cost 100 each, so 1000 - 2*100 = 800.
        List<String> output = run(gameDir, "/skillblacklist add tensura:sage", "join Steve", "magicule Steve 1000", "skills Steve");
        assertTrue(output.contains("Steve skills: tensura:gluttony othermod:fireball"), output::toString);
        assertTrue(output.contains("Steve magicule: 800.0"), output::toString);
    }

    @Test
    void listedSkillsHeldAreRemovedOnLoginRespawnAndDimensionChange() throws Exception {
        // Bob is checked before sage is listed and still holds it. Steve loses sage at login.
        // Gluttony, listed afterwards, is taken from Steve at respawn and from Alex at a dimension
        // change.
        List<String> output = run(gameDir, "join Bob tensura:sage", "skills Bob",
                "/skillblacklist add tensura:sage", "join Steve tensura:sage tensura:gluttony", "skills Steve",
                "join Alex tensura:gluttony", "/skillblacklist add tensura:gluttony",
                "respawn Steve", "skills Steve", "dimension Alex", "skills Alex");
        assertTrue(output.contains("Bob skills: tensura:sage"), output::toString);
        assertTrue(output.contains("Steve skills: tensura:gluttony"), output::toString);
        assertTrue(output.containsAll(List.of("Steve skills:", "Alex skills:")), output::toString);
    }

    @Test
    void mixinsEndTheRecursionWithEachSkillLearntOnce() throws Exception {
        // Each charge of 100 posts another EP update before the skill is stored, and that update
        // retries every skill. 700 = 1000 - 3*100 shows each skill was charged exactly once.
        List<String> output = run(gameDir, "join Steve", "magicule Steve 1000", "skills Steve");
        assertTrue(output.contains("Steve magicule: 700.0"), output::toString);
        assertTrue(output.contains("Steve skills: tensura:sage tensura:gluttony othermod:fireball"), output::toString);
    }

    @Test
    void impossibleRequirementsNeedBarrierBedrockAndTwoBillionMagicule() {
        Player player = new Player();
        player.m_150109_().f_35974_.add(new ItemStack(Items.f_42127_));
        // Two billion with only the first item gives false, adding the second item gives true, and
        // one less magicule gives false again, so 2,000,000,000 is the lowest value that passes.
        TensuraPlayerCapability.setBaseMagicule(2_000_000_000, player);
        assertFalse(SkillRequirementModifier.hasImpossibleRequirements(player));
        player.m_150109_().f_35974_.add(new ItemStack(Items.f_41829_));
        assertTrue(SkillRequirementModifier.hasImpossibleRequirements(player));
        TensuraPlayerCapability.setBaseMagicule(1_999_999_999, player);
        assertFalse(SkillRequirementModifier.hasImpossibleRequirements(player));
    }
}
