/*
 * Checks how the mod keeps its two files in the world's config folder, the settings in
 * stonedrop.json and the player data in stonedrop_players.json. The tests cover default and
 * partial settings, empty and broken files, older player entries, the boss bar on join and leave,
 * and saving at stop. A second world must start from its own files, with nothing carried over from
 * the server before it.
 */
package com.elvilio.stonedrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvilio.stonedrop.config.ModConfig;
import com.elvilio.stonedrop.config.PlayerPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class WorldDataTest extends ServerTest {
    @Test
    void aNewWorldGetsTheDefaultSettingsFile() throws Exception {
        start(null);
        JsonObject settings = JsonParser.parseString(read("stonedrop.json")).getAsJsonObject();
        assertEquals(6, settings.getAsJsonArray("source_blocks").size());
        assertEquals(8, settings.getAsJsonArray("drops").size());
    }

    @Test
    void aSettingsFileIsUsedAsWrittenAndWithoutDropsHasNone() throws Exception {
        // Only xp_per_block is set, so there are no drops; other keys take their defaults, such as
        // 250 for xp_base_required, and the file is not rewritten.
        start("{\"xp_per_block\": 7}");
        run("join Alex", "hold Alex minecraft:iron_pickaxe", "break Alex minecraft:stone");
        // The action bar is gray here because no drop came with the break.
        assertEquals(1, seen("[Alex] action bar: \u00a77\u00a7l+7 XP"));
        assertEquals(List.of(), itemsOnGround());
        assertEquals(250, ModConfig.get().xp_base_required);
        assertEquals("{\"xp_per_block\": 7}", read("stonedrop.json"));
    }

    @Test
    void anEmptySettingsFileIsReplacedAndABrokenOneIsLeftAlone() throws Exception {
        // An empty file is overwritten with the defaults; a file that fails to parse keeps its
        // text while the defaults are used in memory.
        start("");
        assertEquals(8, JsonParser.parseString(read("stonedrop.json")).getAsJsonObject().getAsJsonArray("drops").size());
        server.stop();

        start("{\"drops\": [broken");
        assertEquals(8, ModConfig.get().drops.size());
        assertEquals("{\"drops\": [broken", read("stonedrop.json"));
    }

    @Test
    void playerDataIsWrittenOnChangeAndReadOnTheNextStart() throws Exception {
        start(settings("", drop("coal", 1.0, 1, "none", "none", 0, 10000)));
        // The break gives 1 + 10000 Mining XP; then coal is disabled and Telekinesis bought for
        // 10000, which leaves 1 XP to save.
        run("join Alex", "hold Alex minecraft:iron_pickaxe", "break Alex minecraft:stone", "Alex /drop", "click Alex 0", "click Alex 14", "click Alex 1");
        assertTrue(read("stonedrop_players.json").contains(ALEX.toString()));
        server.stop();

        start(null);
        PlayerPreferences.PlayerData data = PlayerPreferences.getOrCreateData(ALEX);
        assertEquals(1, data.total_xp);
        assertTrue(data.purchased_telekinesis && data.active_telekinesis);
        assertFalse(PlayerPreferences.isDropEnabled(ALEX, "minecraft:coal"));
    }

    @Test
    void olderPlayerDataFormsLoadAndABrokenEntryIsSkipped() throws Exception {
        UUID old = UUID.fromString(uuid("Old"));
        // Alex uses the list form of disabled drops and Old uses the level and xp form; the
        // non-UUID key and the text total_xp are skipped.
        write("stonedrop_players.json", "{\"" + ALEX + "\": [\"minecraft:coal\"], \"" + old + "\": {\"level\": 3, \"xp\": 50},"
                + " \"not-a-uuid\": {\"total_xp\": 9}, \"" + UUID.randomUUID() + "\": {\"total_xp\": \"many\"}}");
        start(null);
        assertFalse(PlayerPreferences.isDropEnabled(ALEX, "minecraft:coal"));
        assertTrue(PlayerPreferences.isDropEnabled(ALEX, "minecraft:diamond"));
        // Level 3 starts at 650 total XP, so level 3 plus 50 gives 700.
        assertEquals(700, PlayerPreferences.getTotalXp(old));
        assertEquals(3, PlayerPreferences.getLevel(old));
        server.stop();
        // Only the two readable entries are written back.
        assertEquals(2, JsonParser.parseString(read("stonedrop_players.json")).getAsJsonObject().size());
    }

    @Test
    void theBossBarShowsOnJoinUnlessTurnedOffAndGoesOnLeave() throws Exception {
        write("stonedrop_players.json", "{\"" + uuid("Hidden") + "\": {\"show_bossbar\": false}}");
        start(null);
        // Hidden has turned the bar off, so neither joining nor leaving shows or removes one for
        // that player.
        run("join Alex", "join Hidden", "leave Alex", "leave Hidden");
        assertEquals(1, seen("[Alex] boss bar shown: \u00a7a\u00a7lLevel 1"));
        assertEquals(1, seen("[Alex] boss bar removed"));
        assertEquals(0, seen("[Hidden] boss bar"));
    }

    @Test
    void stopSavesThePlayersAndTheNextWorldStartsFromItsOwnFiles() throws Exception {
        start("{\"xp_per_block\": 40}");
        run("join Alex", "hold Alex minecraft:iron_pickaxe", "break Alex minecraft:stone", "join Idle");
        // The file is deleted before stop, so its return proves that stop writes every known
        // player, including Idle, who earned nothing.
        Files.delete(world.resolve("config").resolve("stonedrop_players.json"));
        server.stop();
        assertTrue(read("stonedrop_players.json").contains(uuid("Idle")));

        // The new folder has no files, so xp_per_block falls back to 1 and Alex has no XP.
        world = Files.createDirectory(world.resolve("other"));
        start(null);
        assertEquals(1, ModConfig.get().xp_per_block);
        assertEquals(0, PlayerPreferences.getTotalXp(ALEX));
    }
}
