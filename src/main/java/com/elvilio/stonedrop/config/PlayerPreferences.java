/*
 * Keeps per-player mining data in memory keyed by UUID and stores the whole map as one JSON object
 * under the active world's config folder. Drop toggles and XP changes write the file at once.
 * Level, progress and boss bar figures are all derived from the single stored total_xp by walking
 * the level curve from ModConfig. A world directory must be set through load(Path) before anything
 * is read or written, and unload() forgets all players and bars. Loading also accepts an
 * array-only entry format and a level-plus-xp layout, and both are written back in object form on
 * the next save.
 */
package com.elvilio.stonedrop.config;

import com.elvilio.stonedrop.StonedropMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1259;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerPreferences {
    private static final Logger LOGGER = LoggerFactory.getLogger(StonedropMod.MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * One player's record; the purchased_* and active_* fields are only stored and loaded here.
     */
    public static class PlayerData {
        public Set<String> disabled_drops = new HashSet<>();
        public int total_xp = 0; // Início do 0 absoluto em XP total
        public boolean show_bossbar = true;
        public boolean show_actionbar = true;
        
        public boolean purchased_telekinesis = false;
        public boolean purchased_autosmelt = false;
        public int purchased_haste_level = 0;
        public int purchased_double_drop_level = 0;
        public int purchased_double_xp_level = 0;

        public boolean active_telekinesis = false;
        public boolean active_autosmelt = false;
        public int active_haste_level = 0;
        public int active_double_drop_level = 0;
        public int active_double_xp_level = 0;

        /**
         * Re-creates the set if deserialization left it null, so callers can add and remove
         * without a null check.
         */
        public Set<String> getDisabledDrops() {
            if (disabled_drops == null) disabled_drops = new HashSet<>();
            return disabled_drops;
        }
    }

    private static final Map<UUID, PlayerData> PLAYER_DATA = new HashMap<>();
    /**
     * Holds one bar per player who has it shown; entries are created in updateBossBar and dropped
     * in removeBossBar or unload.
     */
    private static final Map<UUID, class_3213> BOSS_BARS = new HashMap<>();

    private static Path activeWorldDir;

    public static void load(Path worldDir) {
        activeWorldDir = worldDir;
        load();
    }

    public static void unload() {
        PLAYER_DATA.clear();
        BOSS_BARS.clear();
        activeWorldDir = null;
    }

    public static void load() {
        if (activeWorldDir == null) return;
        File file = getPreferencesFile();
        // A missing file leaves the current map untouched, so a first run starts with no players.
        if (!file.exists()) return;

        try (FileReader reader = new FileReader(file)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (element == null || !element.isJsonObject()) return;

            JsonObject rootObj = element.getAsJsonObject();
            // Entries are parsed into this scratch map and swapped in only after the loop, so a
            // failure while reading the file keeps the previous data.
            Map<UUID, PlayerData> tempData = new HashMap<>();

            for (Map.Entry<String, JsonElement> entry : rootObj.entrySet()) {
                try {
                    UUID uuid = UUID.fromString(entry.getKey());
                    JsonElement valElement = entry.getValue();
                    PlayerData data = new PlayerData();

                    // Array form: the value lists disabled item ids only, and every other field
                    // keeps its PlayerData default, including total_xp 0.
                    if (valElement.isJsonArray()) {
                        Type setTypeLegacy = new TypeToken<Set<String>>(){}.getType();
                        Set<String> legacyDrops = GSON.fromJson(valElement, setTypeLegacy);
                        if (legacyDrops != null) {
                            data.disabled_drops.addAll(legacyDrops);
                        }
                    } else if (valElement.isJsonObject()) {
                        data = GSON.fromJson(valElement, PlayerData.class);
                        // Compatibilidade / Migração do sistema de Levels para Total XP
                        if (data.total_xp == 0) {
                            JsonObject innerObj = valElement.getAsJsonObject();
                            int oldLevel = innerObj.has("level") ? innerObj.get("level").getAsInt() : 1;
                            int oldXp = innerObj.has("xp") ? innerObj.get("xp").getAsInt() : 0;
                            data.total_xp = calculateTotalXp(oldLevel, oldXp);
                        }
                    }
                    tempData.put(uuid, data);
                } catch (Exception ex) {
                    LOGGER.error("Failed to parse player data for " + entry.getKey(), ex);
                }
            }

            PLAYER_DATA.clear();
            PLAYER_DATA.putAll(tempData);

        } catch (Exception e) {
            LOGGER.error("Failed to load player preferences", e);
        }
    }

    public static void save() {
        if (activeWorldDir == null) return;
        File file = getPreferencesFile();
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            // Gson writes UUID keys in their string form, which UUID.fromString reads back in
            // load.
            GSON.toJson(PLAYER_DATA, writer);
        } catch (IOException e) {
            LOGGER.error("Failed to save player preferences", e);
        }
    }

    private static File getPreferencesFile() {
        return activeWorldDir.resolve("config").resolve("stonedrop_players.json").toFile();
    }

    public static PlayerData getOrCreateData(UUID uuid) {
        // Creates and caches an empty record for unknown players, so even the read-only getters
        // below add the player to the next save.
        return PLAYER_DATA.computeIfAbsent(uuid, k -> new PlayerData());
    }

    /**
     * Walks the level curve, subtracting each level's requirement from the total XP.
     */
    public static int getLevelFromTotalXp(int totalXp) {
        ModConfig config = ModConfig.get();
        int level = 1;
        int remainingXp = totalXp;

        // With base 250 and extra 150, a total of 700 passes level 1 (450 left) and level 2 (50
        // left), then stops because 50 < 550, giving level 3.
        while (true) {
            int requiredForThisLevel = config.xp_base_required + (level - 1) * config.xp_extra_per_level;
            if (remainingXp < requiredForThisLevel) {
                break;
            }
            remainingXp -= requiredForThisLevel;
            level++;
        }
        return level;
    }

    /**
     * Same walk as getLevelFromTotalXp, but it returns what is left inside the current level, so
     * 700 gives 50.
     */
    public static int getXpProgressFromTotalXp(int totalXp) {
        ModConfig config = ModConfig.get();
        int level = 1;
        int remainingXp = totalXp;

        while (true) {
            int requiredForThisLevel = config.xp_base_required + (level - 1) * config.xp_extra_per_level;
            if (remainingXp < requiredForThisLevel) {
                break;
            }
            remainingXp -= requiredForThisLevel;
            level++;
        }
        return remainingXp;
    }

    /**
     * Inverse of the walk: adds the cost of each level below the given one to the progress, so
     * level 3 with 50 gives 50 + 250 + 400 = 700.
     */
    private static int calculateTotalXp(int level, int xp) {
        ModConfig config = ModConfig.get();
        int total = xp;
        for (int i = 1; i < level; i++) {
            total += (config.xp_base_required + (i - 1) * config.xp_extra_per_level);
        }
        return total;
    }

    public static int getLevel(UUID uuid) {
        return getLevelFromTotalXp(getOrCreateData(uuid).total_xp);
    }

    /**
     * Returns the in-level progress, the same value as getXpProgress; getTotalXp gives the stored
     * total.
     */
    public static int getXp(UUID uuid) {
        return getXpProgressFromTotalXp(getOrCreateData(uuid).total_xp);
    }

    public static int getXpProgress(UUID uuid) {
        return getXpProgressFromTotalXp(getOrCreateData(uuid).total_xp);
    }

    public static int getTotalXp(UUID uuid) {
        return getOrCreateData(uuid).total_xp;
    }

    /**
     * Cost of passing the player's current level, used as the denominator on the boss bar.
     */
    public static int getRequiredXpForCurrentLevel(UUID uuid) {
        int level = getLevel(uuid);
        ModConfig config = ModConfig.get();
        return config.xp_base_required + (level - 1) * config.xp_extra_per_level;
    }

    public static void deductXp(UUID uuid, int amount) {
        if (amount <= 0) return;
        PlayerData data = getOrCreateData(uuid);
        // Clamped so the total never drops below 0; the boss bar is not refreshed here.
        data.total_xp = Math.max(0, data.total_xp - amount);
        save();
    }

    public static void addXp(class_1657 player, int amount) {
        if (amount <= 0) return;
        UUID uuid = player.method_5667();
        PlayerData data = getOrCreateData(uuid);
        
        // Levels before and after are compared, so a call that gains several levels sends one
        // message naming only the final level.
        int oldLevel = getLevelFromTotalXp(data.total_xp);
        data.total_xp += amount;
        int newLevel = getLevelFromTotalXp(data.total_xp);
        
        ModConfig config = ModConfig.get();

        if (newLevel > oldLevel) {
            player.method_5783(class_3417.field_14709, 1.0f, 1.0f);
            
            // Calculamos quanto de bônus o jogador tem atualmente
            double currentBonusPercent = (newLevel - 1) * config.chance_bonus_per_level * 100.0;
            
            player.method_7353(class_2561.method_43470(
                String.format("\u00a7a\u00a7l[StoneDrop] You reached mining level %d! Your drop bonus is now \u00a7e+%.0f%%\u00a7a!", newLevel, currentBonusPercent)
            ), false);
        }

        // Only a class_3222 player gets its bar refreshed; the XP is saved either way.
        if (player instanceof class_3222 serverPlayer) {
            updateBossBar(serverPlayer);
        }
        save();
    }

    public static void updateBossBar(class_3222 player) {
        UUID uuid = player.method_5667();
        PlayerData data = getOrCreateData(uuid);
        if (!data.show_bossbar) {
            removeBossBar(player);
            return;
        }

        int level = getLevel(uuid);
        int xp = getXpProgress(uuid);
        int reqXp = getRequiredXpForCurrentLevel(uuid);
        // Clamped to 0..1; a total of 700 gives 50 / 550 ≈ 0.09.
        double progress = Math.max(0.0, Math.min(1.0, (double) xp / reqXp));

        class_2561 title = class_2561.method_43470(String.format("\u00a7a\u00a7lLevel %d \u00a77\u2022 \u00a7b%d / %d XP", level, xp, reqXp));

        // method_14088 is called with the player only when the bar is first made; later calls
        // reuse the cached bar and set its title and progress.
        class_3213 bossBar = BOSS_BARS.computeIfAbsent(uuid, k -> {
            class_3213 bar = new class_3213(title, class_1259.class_1260.field_5785, class_1259.class_1261.field_5795);
            bar.method_14088(player);
            return bar;
        });

        bossBar.method_5413(title);
        bossBar.method_5408((float) progress);
    }

    public static void removeBossBar(class_3222 player) {
        // Takes the bar out of the map first, then calls method_14089 on it; a player without a
        // bar is a no-op.
        class_3213 bossBar = BOSS_BARS.remove(player.method_5667());
        if (bossBar != null) {
            bossBar.method_14089(player);
        }
    }

    public static boolean isDropEnabled(UUID playerUuid, String itemId) {
        // Uses get rather than getOrCreateData, so checks add no records; a player without a
        // record has every drop enabled.
        PlayerData data = PLAYER_DATA.get(playerUuid);
        return data == null || data.getDisabledDrops() == null || !data.getDisabledDrops().contains(itemId);
    }

    public static void toggleDrop(UUID playerUuid, String itemId) {
        PlayerData data = getOrCreateData(playerUuid);
        Set<String> disabled = data.getDisabledDrops();
        // Flips membership and saves at once, so each toggle rewrites the whole file.
        if (disabled.contains(itemId)) {
            disabled.remove(itemId);
        } else {
            disabled.add(itemId);
        }
        save();
    }

    /**
     * Stops at the first enabled entry; an empty list returns false.
     */
    public static boolean isAnyDropEnabled(UUID playerUuid, List<ModConfig.DropEntry> drops) {
        for (ModConfig.DropEntry drop : drops) {
            if (isDropEnabled(playerUuid, drop.item)) return true;
        }
        return false;
    }

    /**
     * Adds or removes each listed item id in one pass and saves once at the end; ids not in the
     * list keep their state.
     */
    public static void setAllDropsState(UUID playerUuid, List<ModConfig.DropEntry> drops, boolean enabled) {
        PlayerData data = getOrCreateData(playerUuid);
        Set<String> disabled = data.getDisabledDrops();
        for (ModConfig.DropEntry drop : drops) {
            if (enabled) {
                disabled.remove(drop.item);
            } else {
                disabled.add(drop.item);
            }
        }
        save();
    }
}
