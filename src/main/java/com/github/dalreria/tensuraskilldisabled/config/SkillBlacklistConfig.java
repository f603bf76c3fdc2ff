/*
 * Keeps a global set of disabled skill ids and saves it as JSON in the Forge config directory. One
 * instance, created on first use, holds the file, a working set that answers lookups, and a
 * ConfigData object that mirrors the JSON. Loading copies the JSON list into the set, and saving
 * copies the set back into the list before writing. Adding or removing a skill saves at once, but
 * only when the set actually changed. Lookups compare id strings exactly.
 */
package com.github.dalreria.tensuraskilldisabled.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkillBlacklistConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillBlacklistConfig.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "skill_blacklist.json";

    /**
     * Set on the first getInstance call, and the constructor reads the file right away, so that
     * first call does disk I/O.
     */
    private static SkillBlacklistConfig INSTANCE;

    private final File configFile;
    /**
     * Answers every lookup, while ConfigData.disabledSkills only mirrors it during load and save;
     * duplicate ids in the JSON collapse here, so the next save writes each id once.
     */
    private Set<String> disabledSkills;
    private ConfigData configData;

    private SkillBlacklistConfig() {
        // Use FMLPaths to get the global config directory (same for all worlds)
        File globalConfigDir = FMLPaths.CONFIGDIR.get().toFile();
        this.configFile = new File(globalConfigDir, CONFIG_FILE_NAME);
        this.disabledSkills = new HashSet<>();
        this.configData = new ConfigData();
        // Both fields must exist before this call, because loading clears disabledSkills and may
        // save configData.
        loadConfig();
    }

    /**
     * Later calls return the same object, so file edits are picked up only through reload.
     */
    public static SkillBlacklistConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SkillBlacklistConfig();
        }
        return INSTANCE;
    }

    /**
     * A missing file is replaced by an empty default, which is written out. A read IOException
     * also resets to defaults and overwrites the file. A file that does not parse is left as it is,
     * and the current list is kept.
     */
    public void loadConfig() {
        if (!configFile.exists()) {
            createDefaultConfig();
            return;
        }

        try (FileReader reader = new FileReader(configFile)) {
            Type type = new TypeToken<ConfigData>(){}.getType();
            // Gson returns null for an empty file, which the next check replaces with defaults;
            // keys missing from the JSON keep their initializer values, since ConfigData has a
            // no-argument constructor.
            configData = GSON.fromJson(reader, type);

            if (configData == null) {
                configData = new ConfigData();
            }

            // Clears and refills the same set object, so ids deleted from the file stop matching.
            disabledSkills.clear();
            disabledSkills.addAll(configData.disabledSkills);

            LOGGER.info("Loaded skill blacklist config with {} disabled skills", disabledSkills.size());
        } catch (IOException e) {
            LOGGER.error("Failed to load skill blacklist config", e);
            createDefaultConfig();
        } catch (JsonParseException e) {
            LOGGER.error("Failed to parse skill blacklist config, keeping the current list", e);
        }
    }

    public void saveConfig() {
        try {
            // The return value is ignored; if the directory can't be created, the FileWriter's
            // IOException is what gets logged.
            configFile.getParentFile().mkdirs();

            // List order follows HashSet iteration, so a save may reorder the ids in the file.
            configData.disabledSkills.clear();
            configData.disabledSkills.addAll(disabledSkills);

            try (FileWriter writer = new FileWriter(configFile)) {
                GSON.toJson(configData, writer);
                LOGGER.info("Saved skill blacklist config");
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save skill blacklist config", e);
        }
    }

    private void createDefaultConfig() {
        configData = new ConfigData();
        disabledSkills.clear();
        disabledSkills.addAll(configData.disabledSkills);
        // Writes the empty default straight away, so the file exists after the first load.
        saveConfig();
        LOGGER.info("Created default skill blacklist config (empty)");
    }

    /**
     * Matches the "namespace:path" string form, so ids in the file must be written that way.
     */
    public boolean isSkillDisabled(ResourceLocation skillId) {
        return disabledSkills.contains(skillId.toString());
    }

    public boolean isSkillDisabled(String skillId) {
        return disabledSkills.contains(skillId);
    }

    public void addDisabledSkill(String skillId) {
        // Set.add returns false for an id already present, so a duplicate add neither saves nor
        // logs.
        if (disabledSkills.add(skillId)) {
            saveConfig();
            LOGGER.info("Added skill to blacklist: {}", skillId);
        }
    }

    public void removeDisabledSkill(String skillId) {
        if (disabledSkills.remove(skillId)) {
            saveConfig();
            LOGGER.info("Removed skill from blacklist: {}", skillId);
        }
    }

    public Set<String> getDisabledSkills() {
        // Returns a copy; changing it does not change the blacklist.
        return new HashSet<>(disabledSkills);
    }

    public void reload() {
        loadConfig();
    }

    /**
     * Field names become the JSON keys; all four are written on every save.
     */
    public static class ConfigData {
        public String version = "1.0";
        public String description = "Tensura Skill Blacklist Configuration - Global settings for all worlds";
        public String note = "This configuration applies to all worlds and servers";
        public List<String> disabledSkills = new ArrayList<>();

    }
}
