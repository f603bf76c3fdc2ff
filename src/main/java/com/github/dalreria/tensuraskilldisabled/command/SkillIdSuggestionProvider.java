/*
 * Offers skill-id tab completions for the add and remove subcommands. getSuggestions matches each
 * registered skill name, then a fixed list of Tensura names, against the typed text by
 * case-insensitive substring, so "sage" offers both "tensura:sage" and "tensura:great_sage". When
 * the registry is null or its lookup throws, the fixed list is still offered. The provider keeps
 * no state, so one shared instance serves every call.
 */
package com.github.dalreria.tensuraskilldisabled.command;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Shared by add and remove through INSTANCE. remove is also offered registry and built-in names,
 * not the current blacklist.
 */
public class SkillIdSuggestionProvider implements SuggestionProvider<CommandSourceStack> {

    public static final SkillIdSuggestionProvider INSTANCE = new SkillIdSuggestionProvider();

    @Override
    public CompletableFuture<Suggestions> getSuggestions(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // If the registry loop throws partway, names already suggested stay in the builder and the
        // fixed list is added on top of them.
        try {
            // Get the skill registry from ManasCore
            IForgeRegistry<ManasSkill> skillRegistry = SkillAPI.getSkillRegistry();

            // A null registry is not treated as an error; the loop is skipped and only the fixed
            // list is offered.
            if (skillRegistry != null) {
                // Iterate through all registered skills
                for (ManasSkill skill : skillRegistry.getValues()) {
                    ResourceLocation skillId = skill.getRegistryName();
                    // Skills without a registry name are skipped. The typed text can match
                    // anywhere in "namespace:path", and an empty input matches every name.
                    if (skillId != null) {
                        String skillIdString = skillId.toString();

                        // Add suggestion if it matches what user has typed
                        if (skillIdString.toLowerCase().contains(builder.getRemaining().toLowerCase())) {
                            builder.suggest(skillIdString);
                        }
                    }
                }
            }

            // Also add some common skills
            addCommonSkillSuggestions(builder);

        } catch (Exception e) {
            // If we can't access the registry, just provide common skills
            addCommonSkillSuggestions(builder);
        }

        return builder.buildFuture();
    }

    private void addCommonSkillSuggestions(SuggestionsBuilder builder) {
        // Lowercased once here, since every fixed name is compared against the same input.
        String input = builder.getRemaining().toLowerCase();

        // Common Tensura skills
        String[] commonSkills = {
                "tensura:gluttony",
                "tensura:predator",
                "tensura:degenerate",
                "tensura:sage",
                "tensura:great_sage",
                "tensura:raphael",
                "tensura:uriel",
                "tensura:gabriel",
                "tensura:michael",
                "tensura:rimuru_tempest",
                "tensura:veldora_tempest",
                "tensura:storm_dragon",
                "tensura:magic_sense",
                "tensura:danger_sense",
                "tensura:thermal_fluctuation_resistance",
                "tensura:physical_attack_nullification",
                "tensura:natural_effects_nullification",
                "tensura:spiritual_attack_resistance",
                "tensura:holy_attack_resistance",
                "tensura:pain_nullification",
                "tensura:paralysis_resistance",
                "tensura:poison_resistance"
        };

        // Fixed names are offered even when the registry loop already suggested them, so
        // builder.suggest can be called twice for one name.
        for (String skill : commonSkills) {
            if (skill.toLowerCase().contains(input)) {
                builder.suggest(skill);
            }
        }
    }
}
