/*
 * Breaks blocks through scripted server lines and checks what lands in the world: item stacks,
 * experience orb totals, Mining XP messages, level-ups, pickaxe tiers, Fortune, the upgrades and
 * the replace_default_drops mode. The drops come from ServerTest.settings, where min and max are
 * equal, so amounts and orb values are fixed and only chances vary. Between phases, forget clears
 * both the transcript and the entities, so that each count reads one phase alone.
 */
package com.elvilio.stonedrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvilio.stonedrop.config.PlayerPreferences;

import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1303;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

class MiningTest extends ServerTest {
    /**
     * Adds up the experience in every orb in the world, so the total is the same however the orbs
     * are split.
     */
    int orbs() {
        return server.world.entities.stream().filter(e -> e instanceof class_1303).mapToInt(e -> ((class_1303) e).amount).sum();
    }

    @Test
    void aBreakDropsItemsAndOrbsAtTheCentreAndGivesMiningXp() throws Exception {
        // Coal carries 3 orb XP and 5 Mining XP per item; raw iron needs at least a stone pickaxe,
        // which the iron one meets.
        start(settings("", drop("coal", 1.0, 2, "amount", "none", 3, 5), drop("raw_iron", 1.0, 1, "amount", "stone", 0, 0)));
        run("join Alex", "hold Alex minecraft:iron_pickaxe", "break Alex minecraft:stone");
        assertEquals(List.of("minecraft:coal x2", "minecraft:raw_iron x1"), itemsOnGround());
        // The block sits at 0 64 0, and drops spawn at its centre, half a block in on each axis.
        assertEquals(1, seen("item minecraft:coal x2 appears at 0.5 64.5 0.5"));
        // Orb XP is given once per drop and not per item, so two coal give 3.
        assertEquals(3, orbs());
        // 1 for the block and 5 for each of the two coal; raw iron is the rarest drop, in yellow.
        assertEquals(1, seen("[Alex] action bar: \u00a7e\u00a7l+11 XP"));
        // 11 of the 250 XP needed for level 2 is 4.4%, shown as 4%.
        assertEquals(1, seen("[Alex] boss bar: \u00a7a\u00a7lLevel 1 \u00a77\u2022 \u00a7b11 / 250 XP [4%]"));
        // The block's own loot still drops, because replace_default_drops is off.
        assertEquals(1, seen("dropping its usual loot"));
    }

    @Test
    void aNewLevelPlaysTheSoundAndSaysTheBonus() throws Exception {
        // A single break worth 250 reaches level 2 with nothing left over.
        start(settings("\"xp_per_block\": 250"));
        run("join Alex", "hold Alex minecraft:wooden_pickaxe", "break Alex minecraft:stone");
        assertEquals(1, seen("You reached mining level 2! Your drop bonus is now \u00a7e+2%"));
        assertEquals(1, seen("[Alex] sound: minecraft:entity.player.levelup"));
        // Level 2 needs 400 more, which is 150 over the 250 of level 1.
        assertEquals(1, seen("Level 2 \u00a77\u2022 \u00a7b0 / 400 XP [0%]"));
    }

    @Test
    void theLevelCurveGrowsByTheExtraPerLevel() throws Exception {
        // The curve needs 250, 400, then 550 XP per level, so levels start at 250, 650 and 1200
        // total; 700 is level 3 with 50 into it.
        start(null);
        assertEquals(1, PlayerPreferences.getLevelFromTotalXp(249));
        assertEquals(2, PlayerPreferences.getLevelFromTotalXp(250));
        assertEquals(3, PlayerPreferences.getLevelFromTotalXp(700));
        assertEquals(50, PlayerPreferences.getXpProgressFromTotalXp(700));
        assertEquals(4, PlayerPreferences.getLevelFromTotalXp(1200));
    }

    @Test
    void eachPickaxeTierYieldsTheDropsItMeets() throws Exception {
        start(settings("", drop("coal", 1.0, 1, "none", "none", 0, 0), drop("raw_copper", 1.0, 1, "none", "wood", 0, 0),
                drop("raw_iron", 1.0, 1, "none", "stone", 0, 0), drop("raw_gold", 1.0, 1, "none", "iron", 0, 0),
                drop("diamond", 1.0, 1, "none", "diamond", 0, 0), drop("emerald", 1.0, 1, "none", "netherite", 0, 0)));
        run("join Alex");
        // Golden counts the same as wooden, and each tier after it meets one more required_tier,
        // so the counts rise from 2 to 6.
        String[] pickaxes = {"wooden", "golden", "stone", "iron", "diamond", "netherite"};
        int[] drops = {2, 2, 3, 4, 5, 6};
        for (int i = 0; i < pickaxes.length; i++) {
            forget();
            run("hold Alex minecraft:" + pickaxes[i] + "_pickaxe", "break Alex minecraft:stone");
            assertEquals(drops[i], itemsOnGround().size(), pickaxes[i]);
        }
    }

    @Test
    void noDropAndNoXpWithoutAHarvestingTool() throws Exception {
        start(settings("", drop("coal", 1.0, 1, "none", "none", 0, 0)));
        // Bare hand, Silk Touch, dirt, creative mode and a wooden pickaxe on iron ore: none of
        // these gives a drop or any Mining XP.
        run("join Alex", "break Alex minecraft:stone", "hold Alex minecraft:iron_pickaxe silk_touch=1", "break Alex minecraft:stone",
                "hold Alex minecraft:iron_pickaxe", "break Alex minecraft:dirt", "gamemode creative Alex", "break Alex minecraft:stone",
                "gamemode survival Alex", "hold Alex minecraft:wooden_pickaxe", "break Alex minecraft:iron_ore");
        assertEquals(List.of(), itemsOnGround());
        assertEquals(0, seen("action bar"));
        assertEquals(0, PlayerPreferences.getTotalXp(player("Alex").method_5667()));
    }

    @Test
    void fortuneMultipliesTheAmountOrTheChance() throws Exception {
        start(settings("", drop("coal", 1.0, 1, "amount", "none", 0, 0), drop("diamond", 0.5, 1, "chance", "none", 0, 0)));
        run("join Alex", "hold Alex minecraft:diamond_pickaxe fortune=3");
        // 200 breaks are enough for the random multipliers and chances to show their spread.
        for (int i = 0; i < 200; i++) run("break Alex minecraft:stone");
        List<String> items = itemsOnGround();
        long diamonds = items.stream().filter(item -> item.equals("minecraft:diamond x1")).count();
        List<Integer> coal = items.stream().filter(item -> item.startsWith("minecraft:coal"))
                .map(item -> Integer.parseInt(item.substring(item.indexOf('x') + 1))).toList();
        // Fortune III multiplies by 1, 1, 2, 3 or 4: coal 1 to 4 a break, diamonds at 0.5 × 2.2 on average.
        assertEquals(200, coal.size());
        assertTrue(coal.stream().allMatch(n -> n >= 1 && n <= 4) && coal.contains(4), coal.toString());
        assertEquals(diamonds, items.size() - 200);
        // Each diamond is a single stack, so every stack beyond the 200 coal stacks is a diamond;
        // the raised chance of 0.5 × 2.2 = 1.1 keeps the count above 130.
        assertTrue(diamonds > 130, "diamonds: " + diamonds);

        forget();
        run("hold Alex minecraft:diamond_pickaxe");
        for (int i = 0; i < 200; i++) run("break Alex minecraft:stone");
        // Without Fortune, the 0.5 chance averages 100 diamonds in 200 breaks, and every coal
        // stack stays at one.
        assertTrue(itemsOnGround().stream().filter(item -> item.startsWith("minecraft:diamond")).count() < 130);
        assertTrue(itemsOnGround().stream().filter(item -> item.startsWith("minecraft:coal")).allMatch(item -> item.endsWith("x1")));
    }

    @Test
    void upgradesAtWork() throws Exception {
        // Each player has one upgrade switched on directly in the saved data, without buying it.
        write("stonedrop_players.json", "{\"" + uuid("Tele") + "\": {\"active_telekinesis\": true},"
                + "\"" + uuid("Smelt") + "\": {\"active_autosmelt\": true},"
                + "\"" + uuid("Double") + "\": {\"active_double_drop_level\": 3},"
                + "\"" + uuid("Haste") + "\": {\"active_haste_level\": 2}}");
        start(settings("", drop("coal", 1.0, 5, "none", "none", 10, 0), drop("raw_iron", 1.0, 1, "none", "none", 0, 0),
                drop("raw_copper", 1.0, 1, "none", "none", 0, 0), drop("raw_gold", 1.0, 1, "none", "none", 0, 0)));
        run("join Tele", "join Smelt", "join Double", "join Haste");
        for (String name : List.of("Tele", "Smelt", "Double")) run("hold " + name + " minecraft:iron_pickaxe");

        // Telekinesis: 2 coal fit beside 62, the rest of the inventory being full; 3 fall, and the ores.
        for (int slot = 1; slot < 36; slot++) player("Tele").method_31548().method_5447(slot, new class_1799(class_1802.field_20391, 64));
        player("Tele").method_31548().method_5447(35, new class_1799(net.minecraft.class_7923.field_41178.method_10223(
                net.minecraft.class_2960.method_12829("minecraft:coal")), 62));
        run("break Tele minecraft:stone");
        assertEquals(List.of("minecraft:coal x3", "minecraft:raw_iron x1", "minecraft:raw_copper x1", "minecraft:raw_gold x1"), itemsOnGround());
        assertEquals(64, player("Tele").method_31548().method_5438(35).getCount());

        forget();
        run("break Smelt minecraft:stone");
        // Auto-Smelt turns each raw ore into its ingot and leaves coal as it is.
        assertEquals(List.of("minecraft:coal x5", "minecraft:iron_ingot x1", "minecraft:copper_ingot x1", "minecraft:gold_ingot x1"), itemsOnGround());

        forget();
        // Double Drop level 3 doubles a stack on some breaks only, so over 100 breaks both 5 and
        // 10 coal must appear, and no other amount.
        for (int i = 0; i < 100; i++) run("break Double minecraft:stone");
        List<String> coal = itemsOnGround().stream().filter(item -> item.startsWith("minecraft:coal")).toList();
        assertTrue(coal.contains("minecraft:coal x5") && coal.contains("minecraft:coal x10")
                && coal.stream().allMatch(item -> item.matches("minecraft:coal x(5|10)")), coal.toString());

        // Haste: amplifier 1 on every tick while a pickaxe is held, ending once it is not.
        run("hold Haste minecraft:stone_pickaxe", "tick 5");
        class_1293 haste = player("Haste").effects.get(new class_1291("Haste"));
        assertEquals(1, haste.amplifier);
        assertEquals(39, haste.duration);
        run("hold Haste minecraft:stone", "tick 40");
        assertTrue(player("Haste").effects.isEmpty());
    }

    @Test
    void doubleXpMultipliesTheOrbs() throws Exception {
        write("stonedrop_players.json", "{\"" + uuid("One") + "\": {\"active_double_xp_level\": 1},"
                + "\"" + uuid("Two") + "\": {\"active_double_xp_level\": 2}, \"" + uuid("Three") + "\": {\"active_double_xp_level\": 3}}");
        start(settings("", drop("coal", 1.0, 1, "none", "none", 7, 0)));
        // Orbs of 7 XP become 11, 14 and 21 for levels 1 to 3, which is 1.5, 2 and 3 times, with
        // 10.5 coming out as 11.
        int[] expected = {11, 14, 21};
        String[] names = {"One", "Two", "Three"};
        for (int i = 0; i < 3; i++) {
            forget();
            run("join " + names[i], "hold " + names[i] + " minecraft:iron_pickaxe", "break " + names[i] + " minecraft:stone");
            assertEquals(expected[i], orbs(), names[i]);
        }
    }

    @Test
    void replaceDefaultDropsRemovesTheBlockWearsTheToolAndCancelsTheBreak() throws Exception {
        // With replace_default_drops, the block is removed without its loot and the vanilla break
        // is cancelled, so only the coal and its 2 orb XP remain, and the pickaxe is still worn by
        // 1.
        start(settings("\"replace_default_drops\": true", drop("coal", 1.0, 1, "none", "none", 2, 0)));
        run("join Alex", "hold Alex minecraft:iron_pickaxe", "break Alex minecraft:stone");
        assertEquals(1, seen("minecraft:stone at 0 64 0 removed without its drops"));
        assertEquals(1, seen("The break of minecraft:stone at 0 64 0 is cancelled"));
        assertEquals(List.of("minecraft:coal x1"), itemsOnGround());
        assertEquals(2, orbs());
        class_1799 pickaxe = player("Alex").method_6047();
        assertEquals(1, pickaxe.getDamage());

        // 248 more damage brings the iron pickaxe, which has 250 durability, to 249, so the next
        // break destroys it.
        pickaxe.method_7956(248, server.world, player("Alex"), item -> { });
        run("break Alex minecraft:stone");
        assertTrue(player("Alex").method_6047().method_7960());
        assertEquals(1, seen("[Alex] sound: minecraft:entity.item.break (Iron Pickaxe broke)"));

        forget();
        run("drop reload");
        // A 0.0 chance drops nothing, and the break then goes ahead as usual: it is not cancelled,
        // the block drops its own loot, and the fresh pickaxe is worn by 1.
        write("stonedrop.json", settings("\"replace_default_drops\": true", drop("coal", 0.0, 1, "none", "none", 2, 0)));
        run("drop reload", "hold Alex minecraft:iron_pickaxe", "break Alex minecraft:stone");
        assertEquals(0, seen("cancelled"));
        assertEquals(1, seen("dropping its usual loot"));
        assertEquals(1, player("Alex").method_6047().getDamage());
    }
}
