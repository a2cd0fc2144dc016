/*
 * Holds the stone-drop settings as one shared instance that Gson reads from and writes to a JSON
 * file under the active world's config folder. A world directory is set through load(Path). Until
 * then, or after unload(), get() and load() hand out in-memory defaults with eight drop entries,
 * and save() writes nothing. A missing, empty or unparsable file falls back to defaults, but only
 * the missing and empty cases rewrite the file. Public fields are serialized under their own
 * names, so renaming one changes the JSON keys.
 */
package com.elvilio.stonedrop.config;

import com.elvilio.stonedrop.StonedropMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(StonedropMod.MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Filled lazily by get() and replaced wholesale by each load(), so a reference kept from
     * before a reload goes stale.
     */
    private static ModConfig INSTANCE;
    /**
     * Null means no world is open; each file operation checks it first, because getConfigFile
     * cannot run while it is null.
     */
    private static Path activeWorldDir;

    public boolean replace_default_drops = false;
    public boolean disable_with_silk_touch = true;
    /**
     * Fraction added per level; the level-up message shows (level − 1) × this × 100 percent, so
     * level 3 with 0.02 reads +4%.
     */
    public double chance_bonus_per_level = 0.02;
    public int xp_per_block = 1;
    /**
     * Passing level L costs xp_base_required + (L − 1) × xp_extra_per_level, so with 250 and 150
     * the steps cost 250, 400, 550.
     */
    public int xp_base_required = 250;
    public int xp_extra_per_level = 150;
    
    public List<String> source_blocks = new ArrayList<>(Arrays.asList(
        "minecraft:stone", "minecraft:deepslate", "minecraft:andesite", 
        "minecraft:diorite", "minecraft:granite", "minecraft:tuff"
    ));
    
    /**
     * Filled only by createDefaultConfig or by the file; Gson keeps the field initializers, so a
     * file without a drops key loads with this empty list, not the defaults.
     */
    public List<DropEntry> drops = new ArrayList<>();

    public static class DropEntry {
        public String item;
        public double chance;
        public int min_amount;
        public int max_amount;
        public String fortune_multiplier;
        public String required_tier;
        public int min_exp;
        public int max_exp;
        public int mining_xp;

        public DropEntry() {}

        /**
         * The shorter constructors chain to the full one, leaving min_exp, max_exp and mining_xp
         * at 0 when omitted.
         */
        public DropEntry(String item, double chance, int min_amount, int max_amount, String fortune_multiplier, String required_tier) {
            this(item, chance, min_amount, max_amount, fortune_multiplier, required_tier, 0, 0, 0);
        }

        public DropEntry(String item, double chance, int min_amount, int max_amount, String fortune_multiplier, String required_tier, int min_exp, int max_exp) {
            this(item, chance, min_amount, max_amount, fortune_multiplier, required_tier, min_exp, max_exp, 0);
        }

        public DropEntry(String item, double chance, int min_amount, int max_amount, String fortune_multiplier, String required_tier, int min_exp, int max_exp, int mining_xp) {
            this.item = item;
            this.chance = chance;
            this.min_amount = min_amount;
            this.max_amount = max_amount;
            this.fortune_multiplier = fortune_multiplier;
            this.required_tier = required_tier;
            this.min_exp = min_exp;
            this.max_exp = max_exp;
            this.mining_xp = mining_xp;
        }
    }

    /**
     * Never returns null: without a prior load it builds defaults in memory and does not write
     * them.
     */
    public static ModConfig get() {
        if (INSTANCE == null) {
            INSTANCE = createDefaultConfig();
        }
        return INSTANCE;
    }

    public static void load(Path worldDir) {
        activeWorldDir = worldDir;
        load();
    }

    /** Drops the cached instance and path. */
    public static void unload() {
        INSTANCE = null;
        activeWorldDir = null;
    }

    public static void load() {
        if (activeWorldDir == null) {
            INSTANCE = createDefaultConfig();
            return;
        }
        File configFile = getConfigFile();
        if (!configFile.exists()) {
            INSTANCE = createDefaultConfig();
            save();
            return;
        }
        try (FileReader reader = new FileReader(configFile)) {
            INSTANCE = GSON.fromJson(reader, ModConfig.class);
            // Gson yields null for an empty file, which is then handled like a missing one and
            // rewritten with defaults.
            if (INSTANCE == null) {
                INSTANCE = createDefaultConfig();
                save();
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load stonedrop config, using defaults", e);
            INSTANCE = createDefaultConfig();
        }
    }

    public static void save() {
        if (activeWorldDir == null) return;
        File configFile = getConfigFile();
        // Creates the config folder on first save so the FileWriter can open the file in a fresh
        // world.
        configFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(configFile)) {
            // Writes defaults rather than null when nothing has been loaded.
            GSON.toJson(INSTANCE != null ? INSTANCE : createDefaultConfig(), writer);
        } catch (IOException e) {
            LOGGER.error("Failed to save stonedrop config", e);
        }
    }

    private static File getConfigFile() {
        return activeWorldDir.resolve("config").resolve("stonedrop.json").toFile();
    }

    public static String getConfigPath() {
        return activeWorldDir == null ? "<no world loaded>" : getConfigFile().getAbsolutePath();
    }

    private static ModConfig createDefaultConfig() {
        ModConfig config = new ModConfig();
        
        config.drops.add(new DropEntry("minecraft:coal", 0.05, 1, 1, "amount", "none", 1, 2, 4));
        config.drops.add(new DropEntry("minecraft:raw_iron", 0.03, 1, 1, "amount", "stone", 0, 0, 8));
        config.drops.add(new DropEntry("minecraft:raw_copper", 0.04, 2, 5, "amount", "stone", 0, 0, 3));
        config.drops.add(new DropEntry("minecraft:raw_gold", 0.015, 1, 1, "amount", "iron", 0, 0, 15));
        
        config.drops.add(new DropEntry("minecraft:redstone", 0.02, 4, 5, "amount", "iron", 1, 5, 2));
        config.drops.add(new DropEntry("minecraft:lapis_lazuli", 0.015, 4, 9, "amount", "stone", 2, 5, 2));
        config.drops.add(new DropEntry("minecraft:diamond", 0.005, 1, 1, "amount", "iron", 3, 7, 60));
        config.drops.add(new DropEntry("minecraft:emerald", 0.002, 1, 1, "amount", "iron", 3, 7, 90));
        
        return config;
    }
}
