/*
 * Drives the /drop chances menu and the Mining Upgrades shop through scripted server lines, then
 * checks the open screen's slots, their lore, chat lines and the saved player data. Each test
 * starts a server on a fresh world, joins players, clicks slots and reads the results back from
 * the transcript or the screen handler. The menu's own slots come first, followed by the player's
 * 36 inventory slots. Prices and levels are read from the PlayerPreferences data object, and the
 * clicks change that same object.
 */
package com.elvilio.stonedrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvilio.stonedrop.config.PlayerPreferences;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {
    @Test
    void dropOpensTheChancesMenuForAPlayerAndRefusesTheConsole() throws Exception {
        // 700 total XP is level 3 on the 250, 400, 550 curve, which gives a +4% bonus, so the
        // 5.00% coal chance becomes 5.00 × 1.04 = 5.20%.
        write("stonedrop_players.json", "{\"" + ALEX + "\": {\"total_xp\": 700}}");
        start(null);
        // A line that starts with a player's name runs as that player; a bare line runs from the
        // console, and /drop refuses the console.
        run("join Alex", "Alex /drop", "drop");
        // The eight default drops fill one row and the controls take a second, hence 2 rows.
        assertEquals(1, seen("[Alex] menu opens: \u00a70\u00a7lStone Drop Chances (2 rows)"), String.join("\n", server.transcript));
        assertEquals("\u00a76\u00a7lCoal", slot("Alex", 0).method_7964().getString());
        assertTrue(lore("Alex", 0).startsWith("\u00a77Base chance: \u00a7e5.00%\n\u00a77Your chance (Level 3): \u00a7a5.20%\n"), lore("Alex", 0));
        assertTrue(lore("Alex", 1).contains("Required pickaxe: \u00a7aStone"));
        assertTrue(lore("Alex", 9).contains("Mining level: \u00a7e3") && lore("Alex", 9).contains("Drop chance bonus: \u00a7e+4%"));
        assertEquals(class_1802.field_8871, slot("Alex", 8).method_7909());
        assertEquals(1, seen("[console] \u00a7cOnly a player can use this command!"));
    }

    @Test
    void theMenuHasARowPerNineDropsPlusTheControlsAndLeavesUnknownItemsEmpty() throws Exception {
        start(settings(""));
        run("join Alex");
        String[] tenDrops = new String[10];
        // Entry 0 names an item that does not exist, so its slot must stay empty while it still
        // counts toward the rows.
        for (int i = 0; i < 10; i++) tenDrops[i] = drop(i == 0 ? "no_such_item" : "coal", 0.1, 1, "chance", "none", 0, 0);
        String[][] configs = {{}, java.util.Arrays.copyOf(tenDrops, 8), tenDrops};
        // 0, 8 and 10 drops give 1, 2 and 3 rows: one row of controls plus one row for each
        // started group of nine drops.
        int[] rows = {1, 2, 3};
        for (int i = 0; i < 3; i++) {
            write("stonedrop.json", settings("", configs[i]));
            run("drop reload", "Alex /drop");
            // Each row is 9 slots and the player's inventory adds 36, so 2 rows give 54.
            assertEquals(rows[i] * 9 + 36, player("Alex").currentScreenHandler.slots.size());
        }
        assertTrue(slot("Alex", 0).method_7960());
        // In the chance fortune mode, Fortune III's average multiplier of 2.2 turns 10% into
        // 22.00%.
        assertTrue(lore("Alex", 1).contains("Fortune III: \u00a7e22.00%"));
    }

    @Test
    void menuClicksToggleAndNothingMovesInOrOut() throws Exception {
        start(null);
        // Slot 0 is coal; the first click disables it and the second enables it again.
        run("join Alex", "hold Alex minecraft:iron_pickaxe", "Alex /drop", "click Alex 0");
        assertTrue(lore("Alex", 0).contains("Status: \u00a7cDisabled"));
        run("click Alex 0");
        assertTrue(lore("Alex", 0).contains("Status: \u00a7aEnabled"));

        // The global toggle disables all while any is on, and enables all when none is.
        run("click Alex 3", "click Alex 17");
        assertTrue(lore("Alex", 17).contains("Status: \u00a7cDisabled"));
        for (int i = 0; i < 8; i++) assertTrue(lore("Alex", i).contains("\u00a7cDisabled"));
        run("click Alex 17");
        for (int i = 0; i < 8; i++) assertTrue(lore("Alex", i).contains("\u00a7aEnabled"));

        // Slot 15 switches the action bar off, so the break between the two clicks shows none;
        // slot 16 then hides the boss bar.
        run("click Alex 15", "break Alex minecraft:stone", "click Alex 15", "click Alex 16");
        assertEquals(0, seen("action bar"));
        assertEquals(1, seen("[Alex] boss bar removed"));
        run("click Alex 16");
        // One shown line comes from joining and the other from this click.
        assertEquals(2, seen("[Alex] boss bar shown"));

        // The profile, a pane and a drop taken with the cursor stay where they are.
        String before = PlayerPreferences.getOrCreateData(ALEX).getDisabledDrops() + lore("Alex", 9);
        run("click Alex 9", "click Alex 8");
        assertEquals(before, PlayerPreferences.getOrCreateData(ALEX).getDisabledDrops() + lore("Alex", 9));
        assertTrue(player("Alex").currentScreenHandler.cursorStack.method_7960());

        // The player's own slots: pick up the held pickaxe (hotbar slot 0), and it cannot go into the menu.
        run("click Alex 45", "click Alex 5");
        assertEquals("minecraft:iron_pickaxe x1", player("Alex").currentScreenHandler.cursorStack.toString());
        run("click Alex 18");
        // Menu slot 18 maps to inventory index 9, where the pickaxe is put down.
        assertEquals("minecraft:iron_pickaxe x1", player("Alex").method_31548().method_5438(9).toString());

        // Slot 14 of the chances menu opens the shop.
        run("click Alex 14");
        assertEquals(1, seen("menu opens: \u00a70\u00a7lMining Upgrades (1 rows)"));
    }

    @Test
    void theShopSellsEachLevelAtItsPriceAndRefusesShortXpOrTheTop() throws Exception {
        // 9999 XP is short of the 10000 Telekinesis price, so the first purchase is refused and
        // nothing changes.
        write("stonedrop_players.json", "{\"" + ALEX + "\": {\"total_xp\": 9999}}");
        start(null);
        run("join Alex", "Alex /drop", "click Alex 14", "click Alex 1");
        assertEquals(1, seen("You don't have enough Mining XP, or this upgrade is already maxed out!"));
        PlayerPreferences.PlayerData data = PlayerPreferences.getOrCreateData(ALEX);
        assertTrue(!data.purchased_telekinesis && data.total_xp == 9999);

        // 485000 is exactly the sum of the ten prices below, so the run ends at zero XP.
        data.total_xp = 485000;
        // Slot, shift-click, price: Telekinesis, Auto-Smelt, then Haste, Double Drop and Double XP level by level.
        int[][] purchases = {{1, 0, 10000}, {2, 0, 25000}, {3, 0, 40000}, {3, 1, 100000}, {4, 0, 15000}, {4, 1, 35000},
            {4, 1, 70000}, {5, 0, 20000}, {5, 1, 50000}, {5, 1, 120000}};
        // A plain click buys an upgrade's first level and a shift-click buys each next one; every
        // purchase must take exactly its listed price.
        for (int[] purchase : purchases) {
            int xp = data.total_xp;
            run("click Alex " + purchase[0] + (purchase[1] == 1 ? " shift" : ""));
            assertEquals(xp - purchase[2], data.total_xp, "slot " + purchase[0]);
        }
        assertEquals(10, seen("Upgrade purchased!"));
        assertEquals(10, seen("[Alex] sound: minecraft:entity.player.levelup"));
        assertTrue(data.active_telekinesis && data.active_autosmelt);
        assertEquals(2, data.active_haste_level);
        assertEquals(3, data.active_double_drop_level);
        assertEquals(3, data.active_double_xp_level);

        data.total_xp = 1000000;
        for (String maxed : new String[] {"3 shift", "4 shift", "5 shift"}) run("click Alex " + maxed);
        // Three maxed refusals plus the earlier short-XP refusal, whose message contains the same
        // words.
        assertEquals(4, seen("already maxed out!"));
        assertEquals(1000000, data.total_xp);
        assertTrue(lore("Alex", 3).contains("Max level"));

        // Once an upgrade is owned, a plain click switches it off or back on at no cost, and Haste
        // comes back at its bought level 2.
        run("click Alex 1", "click Alex 3");
        assertTrue(!data.active_telekinesis && data.active_haste_level == 0);
        run("click Alex 3");
        assertEquals(2, data.active_haste_level);

        // Slot 8 of the shop returns to the chances menu, so that menu has now opened twice.
        run("click Alex 8");
        assertEquals(2, seen("menu opens: \u00a70\u00a7lStone Drop Chances"));
    }

    @Test
    void reloadRereadsTheSettingsForOperatorsAndTheConsoleOnly() throws Exception {
        start(null);
        run("join Alex", "join Op", "op Op");
        write("stonedrop.json", settings("", drop("coal", 0.5, 1, "none", "none", 0, 0)));
        // Alex is not an operator, so the reload word is hidden from him and the settings stay at
        // 5.00%.
        run("Alex /drop reload", "Alex /drop");
        assertEquals(1, seen("[Alex] chat: \u00a7cUnknown or incomplete command"));
        assertTrue(lore("Alex", 0).contains("5.00%"));
        run("Op /drop reload", "drop reload", "Alex /drop");
        // Both the operator and the console are shown the absolute path of the world's config
        // file.
        String reloaded = "\u00a7aStoneDrop configuration reloaded from:\n\u00a77" + world.resolve("./config/stonedrop.json").toAbsolutePath();
        assertEquals(1, seen("[Op] chat: " + reloaded));
        assertEquals(1, seen("[console] " + reloaded));
        // The new 0.5 chance appears as 50.00% only after a permitted reload.
        assertTrue(lore("Alex", 0).contains("50.00%"));
    }
}
