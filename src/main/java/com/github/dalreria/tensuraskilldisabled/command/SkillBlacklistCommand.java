/*
 * Defines and registers the operator-only /skillblacklist command tree that edits the shared
 * blacklist held by SkillBlacklistConfig.getInstance(). Single-skill add and remove act on one id,
 * while addmod and removemod act on every id whose m_135827_ value equals the typed mod id: addmod
 * scans the skill registry from SkillAPI, and removemod scans the current blacklist. The list,
 * listmods and reload subcommands read or refresh that state, and the bare command prints help.
 * Handlers return 1 when they did something or listed something, and 0 when nothing changed or an
 * error was caught.
 */
package com.github.dalreria.tensuraskilldisabled.command;

import com.github.dalreria.tensuraskilldisabled.config.SkillBlacklistConfig;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.IForgeRegistry;

@Mod.EventBusSubscriber(modid = "tensuraskilldisabled", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SkillBlacklistCommand {

    /**
     * Runs on the Forge bus through the class-level subscriber annotation, so the tree below is
     * rebuilt each time commands are registered.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires check sits on the root node, so it gates every subcommand and the help
        // output alike. skill_id uses greedyString and takes the whole rest of the input, spaces
        // included, while mod_id uses string and takes one word or a quoted string.
        dispatcher.register(
                Commands.m_82127_("skillblacklist")
                        .requires(source -> source.m_6761_(2)) // Requires OP level 2
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("skill_id", StringArgumentType.greedyString())
                                        .suggests(SkillIdSuggestionProvider.INSTANCE)
                                        .executes(SkillBlacklistCommand::addSkill)))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("skill_id", StringArgumentType.greedyString())
                                        .suggests(SkillIdSuggestionProvider.INSTANCE)
                                        .executes(SkillBlacklistCommand::removeSkill)))
                        .then(Commands.m_82127_("addmod")
                                .then(Commands.m_82129_("mod_id", StringArgumentType.string())
                                        .suggests(SkillBlacklistCommand::suggestModIds)
                                        .executes(SkillBlacklistCommand::addModSkills)))
                        .then(Commands.m_82127_("removemod")
                                .then(Commands.m_82129_("mod_id", StringArgumentType.string())
                                        .suggests(SkillBlacklistCommand::suggestModIds)
                                        .executes(SkillBlacklistCommand::removeModSkills)))
                        .then(Commands.m_82127_("list")
                                .executes(SkillBlacklistCommand::listSkills))
                        .then(Commands.m_82127_("listmods")
                                .executes(SkillBlacklistCommand::listModsWithSkills))
                        .then(Commands.m_82127_("reload")
                                .executes(SkillBlacklistCommand::reloadConfig))
                        .executes(SkillBlacklistCommand::showHelp)
        );
    }

    /**
     * Adds one id after two checks, in order: first the format, then duplicates, so a malformed id
     * never reaches the config. For example "tensura:gluttony" is added and returns 1, "gluttony"
     * fails the format check, and a second add of "tensura:gluttony" reports a warning and returns
     * 0.
     */
    private static int addSkill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String skillId = StringArgumentType.getString(context, "skill_id");

        // Validate skill ID format
        if (!isValidSkillId(skillId)) {
            context.getSource().m_81352_(Component.m_237113_("§c无效的技能ID格式。请使用 'namespace:path' 格式，例如: tensura:gluttony"));
            return 0;
        }

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        if (config.isSkillDisabled(skillId)) {
            context.getSource().m_81352_(Component.m_237113_("§e技能 '" + skillId + "' 已经在黑名单中"));
            return 0;
        }

        config.addDisabledSkill(skillId);
        context.getSource().m_81354_(Component.m_237113_("§a已将技能 '" + skillId + "' 添加到黑名单"), true);
        return 1;
    }

    /**
     * Unlike addSkill, this does no format check, so any text that is exactly present in the
     * blacklist can be removed, including malformed entries.
     */
    private static int removeSkill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String skillId = StringArgumentType.getString(context, "skill_id");

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        if (!config.isSkillDisabled(skillId)) {
            context.getSource().m_81352_(Component.m_237113_("§e技能 '" + skillId + "' 不在黑名单中"));
            return 0;
        }

        config.removeDisabledSkill(skillId);
        context.getSource().m_81354_(Component.m_237113_("§a已从黑名单中移除技能 '" + skillId + "'"), true);
        return 1;
    }

    /**
     * An empty blacklist still returns 1, because listing nothing is not treated as a failure; the
     * printed order is whatever order the returned set iterates in.
     */
    private static int listSkills(CommandContext<CommandSourceStack> context) {
        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        Set<String> disabledSkills = config.getDisabledSkills();

        if (disabledSkills.isEmpty()) {
            context.getSource().m_81354_(Component.m_237113_("§e当前没有技能被列入黑名单"), false);
            return 1;
        }

        context.getSource().m_81354_(Component.m_237113_("§b黑名单技能 (" + disabledSkills.size() + "个):"), false);
        for (String skillId : disabledSkills) {
            context.getSource().m_81354_(Component.m_237113_("  §7- §f" + skillId), false);
        }

        return 1;
    }

    /**
     * No exception is caught here, so a failure inside reload propagates to the command dispatcher
     * instead of producing a message.
     */
    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        SkillBlacklistConfig.getInstance().reload();
        context.getSource().m_81354_(Component.m_237113_("§a技能黑名单配置已重新加载"), true);
        return 1;
    }

    private static int addModSkills(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String modId = StringArgumentType.getString(context, "mod_id");

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        
        try {
            // Get all skills from the registry
            IForgeRegistry<ManasSkill> skillRegistry = 
                    SkillAPI.getSkillRegistry();
            
            List<String> addedSkills = new ArrayList<>();
            
            // Only ids that are not yet blacklisted are added and collected, so the reported count
            // covers newly added skills only. For example, with 5 registry skills matching modId,
            // 2 of them already listed, the message reports 3.
            for (ManasSkill skill : skillRegistry.getValues()) {
                ResourceLocation skillId = skill.getRegistryName();
                // Null registry names are skipped, and the match is an exact, case-sensitive
                // equals against the typed mod id.
                if (skillId != null && skillId.m_135827_().equals(modId)) {
                    String skillIdString = skillId.toString();
                    if (!config.isSkillDisabled(skillIdString)) {
                        config.addDisabledSkill(skillIdString);
                        addedSkills.add(skillIdString);
                    }
                }
            }
            
            // This one message covers both an unknown mod id and a mod whose skills are all
            // already listed, and both return 0.
            if (addedSkills.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("§e模组 '" + modId + "' 没有找到技能，或所有技能已在黑名单中"));
                return 0;
            }
            
            context.getSource().m_81354_(Component.m_237113_("§a已将模组 '" + modId + "' 的 " + addedSkills.size() + " 个技能添加到黑名单"), true);
            for (String skillId : addedSkills) {
                context.getSource().m_81354_(Component.m_237113_("  §7+ §f" + skillId), false);
            }
            
            return 1;
            
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("§c获取技能注册表时出错"));
            return 0;
        }
    }

    /**
     * Works only from the blacklist contents and never consults the registry, so entries for mods
     * that are no longer loaded can still be removed.
     */
    private static int removeModSkills(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String modId = StringArgumentType.getString(context, "mod_id");

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        List<String> removedSkills = new ArrayList<>();
        
        // Get all currently disabled skills and remove those from the specified mod
        for (String skillId : new ArrayList<>(config.getDisabledSkills())) {
            try {
                // ResourceLocation gives an id without a colon the default minecraft namespace, so
                // a stored "gluttony" would be matched by "removemod minecraft".
                ResourceLocation resourceLocation = new ResourceLocation(skillId);
                if (resourceLocation.m_135827_().equals(modId)) {
                    config.removeDisabledSkill(skillId);
                    removedSkills.add(skillId);
                }
            } catch (Exception e) {
                // Skip invalid skill IDs
            }
        }
        
        if (removedSkills.isEmpty()) {
            context.getSource().m_81352_(Component.m_237113_("§e模组 '" + modId + "' 的技能不在黑名单中"));
            return 0;
        }
        
        context.getSource().m_81354_(Component.m_237113_("§a已从黑名单中移除模组 '" + modId + "' 的 " + removedSkills.size() + " 个技能"), true);
        for (String skillId : removedSkills) {
            context.getSource().m_81354_(Component.m_237113_("  §7- §f" + skillId), false);
        }
        
        return 1;
    }

    /**
     * Counts registry skills per m_135827_ value, and skips those with a null registry name. For
     * example, three skills under "tensura" and one under "other" end up as tensura→3 and other→1.
     */
    private static int listModsWithSkills(CommandContext<CommandSourceStack> context) {
        try {
            // Get all skills from the registry and group by mod
            IForgeRegistry<ManasSkill> skillRegistry = 
                    SkillAPI.getSkillRegistry();
            
            Map<String, Integer> modSkillCount = new HashMap<>();
            
            for (ManasSkill skill : skillRegistry.getValues()) {
                ResourceLocation skillId = skill.getRegistryName();
                if (skillId != null) {
                    String modId = skillId.m_135827_();
                    modSkillCount.put(modId, modSkillCount.getOrDefault(modId, 0) + 1);
                }
            }
            
            if (modSkillCount.isEmpty()) {
                context.getSource().m_81354_(Component.m_237113_("§e没有找到任何模组的技能"), false);
                return 1;
            }
            
            context.getSource().m_81354_(Component.m_237113_("§b有技能的模组列表:"), false);
            // The HashMap has no order, so entries are sorted by key to give an alphabetical,
            // stable listing.
            modSkillCount.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> {
                        String modId = entry.getKey();
                        int skillCount = entry.getValue();
                        context.getSource().m_81354_(Component.m_237113_("  §f" + modId + " §7(" + skillCount + "个技能)"), false);
                    });
            
            return 1;
            
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("§c获取技能注册表时出错"));
            return 0;
        }
    }

    private static int showHelp(CommandContext<CommandSourceStack> context) {
        context.getSource().m_81354_(Component.m_237113_("§6技能黑名单命令:"), false);
        context.getSource().m_81354_(Component.m_237113_("§e单个技能管理:"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist add <技能ID> §7- 添加技能到黑名单"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist remove <技能ID> §7- 从黑名单移除技能"), false);
        context.getSource().m_81354_(Component.m_237113_("§e批量模组管理:"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist addmod <模组ID> §7- 禁用整个模组的所有技能"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist removemod <模组ID> §7- 解禁整个模组的所有技能"), false);
        context.getSource().m_81354_(Component.m_237113_("§e查看和管理:"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist list §7- 列出所有黑名单技能"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist listmods §7- 列出所有有技能的模组"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist reload §7- 重新加载配置"), false);
        context.getSource().m_81354_(Component.m_237113_("§e示例:"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist add tensura:gluttony §7- 禁用单个技能"), false);
        context.getSource().m_81354_(Component.m_237113_("  §f/skillblacklist addmod tensura §7- 禁用整个Tensura模组的技能"), false);
        return 1;
    }

    /**
     * Builds the set of distinct m_135827_ values from the registry, so each mod is offered once
     * however many skills it has.
     */
    private static CompletableFuture<Suggestions> suggestModIds(
            CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        try {
            IForgeRegistry<ManasSkill> skillRegistry = 
                    SkillAPI.getSkillRegistry();
            
            Set<String> modIds = new HashSet<>();
            
            for (ManasSkill skill : skillRegistry.getValues()) {
                ResourceLocation skillId = skill.getRegistryName();
                if (skillId != null) {
                    modIds.add(skillId.m_135827_());
                }
            }
            
            // Matching is a case-insensitive substring test, not a prefix test: typing "ens"
            // offers "tensura", and empty input offers every mod.
            String input = builder.getRemaining().toLowerCase();
            for (String modId : modIds) {
                if (modId.toLowerCase().contains(input)) {
                    builder.suggest(modId);
                }
            }
            
        } catch (Exception e) {
            // Fallback to common mod IDs
            String[] commonMods = {"tensura", "minecraft", "forge"};
            String input = builder.getRemaining().toLowerCase();
            for (String modId : commonMods) {
                if (modId.toLowerCase().contains(input)) {
                    builder.suggest(modId);
                }
            }
        }
        
        // The future holds whatever suggestions were added on either path, and may hold none.
        return builder.buildFuture();
    }

    private static boolean isValidSkillId(String skillId) {
        try {
            // Both conditions are required: the id must parse (m_135820_ returns null when it does
            // not), and the text must contain ':'. So "gluttony" is rejected even though it parses.
            return ResourceLocation.m_135820_(skillId) != null && skillId.contains(":");
        } catch (Exception e) {
            // Any exception while parsing counts as an invalid id rather than reaching the command
            // caller.
            return false;
        }
    }
}
