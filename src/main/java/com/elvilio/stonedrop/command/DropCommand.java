/*
 * Defines the `/drop` command and builds the chest-style menus it opens. `openDropGui` lays out
 * one display stack per configured drop, followed by a bottom row of profile, shop and toggle
 * controls. `openUpgradesGui` builds a single-row shop. Every stack's name and lore are computed
 * from `ModConfig` and `PlayerPreferences` at the moment a menu opens, so a menu is a snapshot of
 * that state. Each filled `class_1277` is handed with its row count to
 * `ReadOnlyChestScreenHandler`.
 */
package com.elvilio.stonedrop.command;

import com.elvilio.stonedrop.config.ModConfig;
import com.elvilio.stonedrop.config.PlayerPreferences;
import com.elvilio.stonedrop.screen.ReadOnlyChestScreenHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class DropCommand {

    public static void register() {
        // Registering through the callback adds the command tree each time the dispatcher is
        // built, rather than once against a fixed dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("drop")
                    // Base command /drop opens GUI for players (accessible to all)
                    .executes(context -> {
                        class_2168 source = context.getSource();
                        class_1297 entity = source.method_9228();
                        // Any source whose entity is not a `class_3222` gets the error message and
                        // no menu. The command still returns 1 in both branches.
                        if (entity instanceof class_3222) {
                            openDropGui((class_3222) entity);
                        } else {
                            source.method_9213(class_2561.method_43470("Only a player can use this command!"));
                        }
                        return 1;
                    })
                    // Sub command /drop reload reloads for all (requires op level 2 or more)
                    .then(class_2170.method_9247("reload")
                            .requires(source -> source.method_9259(2))
                            .executes(context -> {
                                // Calls the no-argument `load`, unlike server start, which passes
                                // the world directory. Player preferences are not reloaded here.
                                ModConfig.load();
                                context.getSource().method_9226(
                                        () -> class_2561.method_43470("§aStoneDrop configuration reloaded from:\n§7" + ModConfig.getConfigPath()),
                                        true
                                );
                                return 1;
                            })
                    )
            );
        });
    }

    public static void openDropGui(class_3222 player) {
        // Reads the live drops list, so slot order in the menu follows the order of entries in the
        // config.
        List<ModConfig.DropEntry> drops = ModConfig.get().drops;
        
        // Calculate rows dynamically: necessary rows to hold all drops, plus an extra row for controls (at most 6 rows)
        int size = drops.size();
        // Needs one drop row per 9 entries, rounded up, plus the controls row, capped at 6 rows.
        // Size 0 gives 1 row (controls only), size 9 gives 2, size 10 gives 3, and size 45 gives
        // 6. Size 46 would need 7 and is capped to 6, so at most 45 drops are shown. The outer
        // `Math.max(1, ...)` never changes the result for a non-negative size.
        int rows = Math.max(1, Math.min(6, (size + 8) / 9 + 1)); 
        int totalSlots = rows * 9;
        
        // Display-only inventory for the GUI
        class_1277 inventory = new class_1277(totalSlots);
        
        // Place the drops from top to bottom, left to right
        for (int i = 0; i < size && i < totalSlots - 9; i++) {
            ModConfig.DropEntry drop = drops.get(i);
            class_1799 stack = createDropItemStack(drop, player.method_5667());
            if (!stack.method_7960()) {
                inventory.method_5447(i, stack);
            }
        }

        // Fill remaining spaces in the drops area with filler panes
        class_1799 pane = new class_1799(class_1802.field_8871);
        pane.method_57379(class_9334.field_49631, class_2561.method_43470(" "));
        // Filling starts at the drop count, not at the number of stacks placed, so slots left
        // empty by invalid drops stay empty. When the drops overflow the area, this loop does not
        // run.
        for (int i = size; i < totalSlots - 9; i++) {
            // Each slot gets its own copy so that no two slots share one stack instance.
            inventory.method_5447(i, pane.method_7972());
        }

        // Controls row (Bottom row)
        // Player Profile (Position 1, Index 0)
        inventory.method_5447(totalSlots - 9, createProfileItemStack(player.method_5667()));

        // Panes for empty slots
        inventory.method_5447(totalSlots - 8, pane.method_7972());
        inventory.method_5447(totalSlots - 7, pane.method_7972());
        inventory.method_5447(totalSlots - 6, pane.method_7972());
        inventory.method_5447(totalSlots - 5, pane.method_7972());

        // Upgrades Shop (Position 6, Index 5)
        inventory.method_5447(totalSlots - 4, createUpgradesShopItemStack(player.method_5667()));

        // Action Bar Toggle (Position 7, Index 6)
        inventory.method_5447(totalSlots - 3, createActionBarToggleItemStack(player.method_5667()));

        // Boss Bar Toggle (Position 8, Index 7)
        inventory.method_5447(totalSlots - 2, createBossBarToggleItemStack(player.method_5667()));

        // Global Toggle (Position 9, Index 8)
        inventory.method_5447(totalSlots - 1, createGlobalToggleItemStack(player.method_5667()));

        // Open the chest screen using the factory to open a custom screen handler
        player.method_17355(new class_747(
                (syncId, playerInventory, playerEntity) -> new ReadOnlyChestScreenHandler(syncId, playerInventory, inventory, rows),
                class_2561.method_43470("§0§lStone Drop Chances")
        ));
    }

    public static class_1799 createBossBarToggleItemStack(UUID playerUuid) {
        class_1799 stack = new class_1799(class_1802.field_8557);
        // Goes through `getOrCreateData`, so building this button creates an entry for a player
        // who has none.
        boolean enabled = PlayerPreferences.getOrCreateData(playerUuid).show_bossbar;
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§a§lLevel Bar (BossBar)"));

        List<class_2561> loreLines = new ArrayList<>();
        loreLines.add(class_2561.method_43470("§7Status: " + (enabled ? "§aEnabled" : "§cDisabled")));
        loreLines.add(class_2561.method_43470("§7Toggles the green level bar at the top of the screen."));
        loreLines.add(class_2561.method_43470("§8Click to change."));

        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        return stack;
    }

    public static class_1799 createActionBarToggleItemStack(UUID playerUuid) {
        class_1799 stack = new class_1799(class_1802.field_8251);
        boolean enabled = PlayerPreferences.getOrCreateData(playerUuid).show_actionbar;
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§e§lXP Indicator (ActionBar)"));

        List<class_2561> loreLines = new ArrayList<>();
        loreLines.add(class_2561.method_43470("§7Status: " + (enabled ? "§aEnabled" : "§cDisabled")));
        loreLines.add(class_2561.method_43470("§7Toggles the minimal XP popups above the hotbar."));
        loreLines.add(class_2561.method_43470("§8Click to change."));

        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        return stack;
    }

    public static class_1799 createUpgradesShopItemStack(UUID playerUuid) {
        class_1799 stack = new class_1799(class_1802.field_22024);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§6§lUpgrade Shop"));

        List<class_2561> loreLines = new ArrayList<>();
        loreLines.add(class_2561.method_43470("§7Click to open the shop and spend"));
        loreLines.add(class_2561.method_43470("§7your earned Mining XP on upgrades."));

        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        return stack;
    }

    public static class_1799 createProfileItemStack(UUID playerUuid) {
        class_1799 stack = new class_1799(class_1802.field_8335);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§a§lMiner Profile"));

        // Level, current XP and total XP are read separately from `PlayerPreferences`. Only `xp`
        // drives the bar; `totalXp` is display only.
        int level = PlayerPreferences.getLevel(playerUuid);
        int xp = PlayerPreferences.getXp(playerUuid);
        int totalXp = PlayerPreferences.getTotalXp(playerUuid);
        ModConfig config = ModConfig.get();
        // Level 1 needs just `xp_base_required`, and each further level adds `xp_extra_per_level`.
        // With base 100, extra 50 and level 3: 100 + 2 × 50 = 200.
        int requiredXp = config.xp_base_required + ((level - 1) * config.xp_extra_per_level);

        // Calculate progression bar
        int totalSegments = 10;
        // Rounding to the nearest segment and then clamping keeps the count within 0..10 even when
        // `xp` exceeds the requirement. For example, 150 of 200 XP is 7.5, which rounds to 8 green
        // segments.
        int filledSegments = (int) Math.round(((double) xp / requiredXp) * totalSegments);
        filledSegments = Math.max(0, Math.min(totalSegments, filledSegments));
        
        StringBuilder bar = new StringBuilder();
        bar.append("§8[");
        for (int i = 0; i < totalSegments; i++) {
            if (i < filledSegments) bar.append("§a■");
            else bar.append("§7■");
        }
        bar.append("§8]");

        // Level 1 has no bonus. Level 3 with `chance_bonus_per_level` 0.05 gives 2 × 0.05 × 100 =
        // 10, shown as "+10%" because the format drops decimals.
        double bonusPercent = (level - 1) * config.chance_bonus_per_level * 100.0;

        List<class_2561> loreLines = new ArrayList<>();
        loreLines.add(class_2561.method_43470("§7Mining level: §e" + level));
        loreLines.add(class_2561.method_43470("§7Experience: §b" + xp + " / " + requiredXp + " XP"));
        loreLines.add(class_2561.method_43470("§7Total XP: §a" + totalXp + " XP"));
        loreLines.add(class_2561.method_43470("§7Progress: " + bar.toString()));
        loreLines.add(class_2561.method_43470(""));
        loreLines.add(class_2561.method_43470(String.format("§7Drop chance bonus: §e+%.0f%%", bonusPercent)));

        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        return stack;
    }

    public static class_1799 createGlobalToggleItemStack(UUID playerUuid) {
        class_1799 stack = new class_1799(class_1802.field_20391);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§e§lStone Drops"));

        List<class_2561> loreLines = new ArrayList<>();
        // The status and the offered action come from `isAnyDropEnabled` over the configured
        // drops. The lore always offers the opposite of the current status.
        boolean enabled = PlayerPreferences.isAnyDropEnabled(playerUuid, ModConfig.get().drops);
        loreLines.add(class_2561.method_43470("§7Status: " + (enabled ? "§aEnabled" : "§cDisabled")));
        loreLines.add(class_2561.method_43470("§7Click to " + (enabled ? "disable" : "enable") + " all drops."));

        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        return stack;
    }

    public static class_1799 createDropItemStack(ModConfig.DropEntry drop, UUID playerUuid) {
        // A null parse result, or an item lookup that gives null or `class_1802.field_8162`,
        // returns `class_1799.field_8037`. `openDropGui` checks this with `method_7960` and leaves
        // the slot unset.
        class_2960 itemId = class_2960.method_12829(drop.item);
        if (itemId == null) return class_1799.field_8037;

        class_1792 item = class_7923.field_41178.method_10223(itemId);
        if (item == null || item == class_1802.field_8162) return class_1799.field_8037;

        class_1799 stack = new class_1799(item);
        // Translated and bolded item name in gold
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§6§l" + stack.method_7964().getString()));

        // Calculate base drop chance percentage
        double baseChancePercent = drop.chance * 100.0;
        String baseChanceStr = String.format("%.2f%%", baseChancePercent);

        // Calculate player's level bonus
        int level = PlayerPreferences.getLevel(playerUuid);
        // The level bonus scales the base chance multiplicatively. A chance of 0.02 with a bonus
        // of 0.05 at level 3 gives 0.02 × 1.1 × 100 = 2.20%, against a base of 2.00%.
        double finalChancePercent = drop.chance * (1.0 + (level - 1) * ModConfig.get().chance_bonus_per_level) * 100.0;
        String finalChanceStr = String.format("%.2f%%", finalChancePercent);

        List<class_2561> loreLines = new ArrayList<>();
        
        // Display current chance with level bonus
        loreLines.add(class_2561.method_43470("§7Base chance: §e" + baseChanceStr));
        loreLines.add(class_2561.method_43470("§7Your chance (Level " + level + "): §a" + finalChanceStr));

        // Add detailed dynamic Fortune information
        if ("amount".equalsIgnoreCase(drop.fortune_multiplier)) {
            loreLines.add(class_2561.method_43470("§7Amount without Fortune: §b" + drop.min_amount + "-" + drop.max_amount));
            loreLines.add(class_2561.method_43470("§7Amount with Fortune:"));
            // Only the upper bound grows with Fortune, as max × (level + 1); the minimum stays
            // put. With max 3 the bounds are 6, 9 and 12.
            loreLines.add(class_2561.method_43470("  §8- §7Fortune I: §b" + drop.min_amount + "-" + (drop.max_amount * 2)));
            loreLines.add(class_2561.method_43470("  §8- §7Fortune II: §b" + drop.min_amount + "-" + (drop.max_amount * 3)));
            loreLines.add(class_2561.method_43470("  §8- §7Fortune III: §b" + drop.min_amount + "-" + (drop.max_amount * 4)));
        } else if ("chance".equalsIgnoreCase(drop.fortune_multiplier)) {
            // The multipliers apply to the already level-adjusted percentage, and the result is
            // not capped at 100. Starting from 2.20%, the lines show 2.93%, 3.85% and 4.84%.
            double f1Chance = finalChancePercent * 1.3333;
            double f2Chance = finalChancePercent * 1.75;
            double f3Chance = finalChancePercent * 2.2;
            loreLines.add(class_2561.method_43470("§7Amount: §b" + drop.min_amount + "-" + drop.max_amount));
            loreLines.add(class_2561.method_43470("§7Chance with Fortune:"));
            loreLines.add(class_2561.method_43470("  §8- §7Fortune I: §e" + String.format("%.2f%%", f1Chance)));
            loreLines.add(class_2561.method_43470("  §8- §7Fortune II: §e" + String.format("%.2f%%", f2Chance)));
            loreLines.add(class_2561.method_43470("  §8- §7Fortune III: §e" + String.format("%.2f%%", f3Chance)));
        } else {
            loreLines.add(class_2561.method_43470("§7Amount: §b" + drop.min_amount + "-" + drop.max_amount));
            loreLines.add(class_2561.method_43470("§8Fortune does not affect this drop."));
        }

        String tierName = getTierDisplayName(drop.required_tier);
        loreLines.add(class_2561.method_43470("§7Required pickaxe: §a" + tierName));

        // Player's current toggle preference (enabled/disabled) for this specific drop
        boolean enabled = PlayerPreferences.isDropEnabled(playerUuid, drop.item);
        loreLines.add(class_2561.method_43470(""));
        loreLines.add(class_2561.method_43470("§7Status: " + (enabled ? "§aEnabled" : "§cDisabled")));
        loreLines.add(class_2561.method_43470("§8Click to toggle."));

        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        return stack;
    }

    /**
     * A null tier and any unrecognised tier both show "None (any)", and "wood" and "gold" share
     * one label. Matching lowercases the tier first.
     */
    private static String getTierDisplayName(String tier) {
        if (tier == null) return "None (any)";
        switch (tier.toLowerCase()) {
            case "wood":
            case "gold": return "Wooden / Golden";
            case "stone": return "Stone";
            case "iron": return "Iron";
            case "diamond": return "Diamond";
            case "netherite": return "Netherite";
            default: return "None (any)";
        }
    }

    public static void openUpgradesGui(class_3222 player) {
        // A fixed 9-slot row. Slots 1–5 hold upgrades, 0, 6 and 7 hold panes, and 8 holds the back
        // button.
        class_1277 inventory = new class_1277(9);
        UUID uuid = player.method_5667();
        PlayerPreferences.PlayerData data = PlayerPreferences.getOrCreateData(uuid);

        class_1799 pane = new class_1799(class_1802.field_8871);
        pane.method_57379(class_9334.field_49631, class_2561.method_43470(" "));

        inventory.method_5447(0, pane.method_7972());
        inventory.method_5447(6, pane.method_7972());
        inventory.method_5447(7, pane.method_7972());

        // Telekinesis and Auto-Smelt pass level 0, so `createUpgradeItem` shows them as one-time
        // purchases with a plain toggle.
        inventory.method_5447(1, createUpgradeItem(class_1802.field_8634, "§a§lTelekinesis", "§7Mined items go straight into your inventory.", 10000, data.purchased_telekinesis, data.active_telekinesis, 0));
        inventory.method_5447(2, createUpgradeItem(class_1802.field_8732, "§e§lAuto-Smelt", "§7Automatically smelts mined copper, iron and gold.", 25000, data.purchased_autosmelt, data.active_autosmelt, 0));

        // Haste Boost Item (Supporting Level)
        String hasteDesc = "§7Permanent Haste effect while holding a pickaxe.";
        // The cost is that of the next level: 40000 for level 1, 100000 for level 2, then 0. A
        // cost of 0 is what `createUpgradeItem` renders as max level, so haste has two levels.
        int hasteCost = data.purchased_haste_level == 0 ? 40000 : (data.purchased_haste_level == 1 ? 100000 : 0);
        // For levelled upgrades, "purchased" means a level above 0, so a player at level 0 sees
        // the locked lore with the level 1 cost.
        inventory.method_5447(3, createUpgradeItem(class_1802.field_8668, "§b§lHaste Boost", hasteDesc, hasteCost, data.purchased_haste_level > 0, data.active_haste_level > 0, data.purchased_haste_level));

        // Double Drop Item (Supporting Level)
        String doubleDropDesc = "§7Grants a 10% / 20% / 30% chance to double mod resource drops.";
        // Three levels costing 15000, 35000 and 70000; at level 3 or above the cost is 0 and the
        // item shows as max level.
        int doubleDropCost = data.purchased_double_drop_level == 0 ? 15000 : (data.purchased_double_drop_level == 1 ? 35000 : (data.purchased_double_drop_level == 2 ? 70000 : 0));
        inventory.method_5447(4, createUpgradeItem(class_1802.field_27063, "§d§lDouble Drop", doubleDropDesc, doubleDropCost, data.purchased_double_drop_level > 0, data.active_double_drop_level > 0, data.purchased_double_drop_level));

        // Double XP Item (Supporting Level)
        String doubleXpDesc = "§7Increases the experience orbs dropped by ores by +50% / +100% / +200%.";
        // Three levels costing 20000, 50000 and 120000, after which a cost of 0 marks max level.
        int doubleXpCost = data.purchased_double_xp_level == 0 ? 20000 : (data.purchased_double_xp_level == 1 ? 50000 : (data.purchased_double_xp_level == 2 ? 120000 : 0));
        inventory.method_5447(5, createUpgradeItem(class_1802.field_8287, "§a§lDouble XP", doubleXpDesc, doubleXpCost, data.purchased_double_xp_level > 0, data.active_double_xp_level > 0, data.purchased_double_xp_level));

        class_1799 back = new class_1799(class_1802.field_8107);
        back.method_57379(class_9334.field_49631, class_2561.method_43470("§c§lBack"));
        List<class_2561> backLore = new ArrayList<>();
        backLore.add(class_2561.method_43470("§7Click to return to the main menu."));
        back.method_57379(class_9334.field_49632, new class_9290(backLore));
        inventory.method_5447(8, back);

        player.method_17355(new class_747(
                (syncId, playerInventory, playerEntity) -> new ReadOnlyChestScreenHandler(syncId, playerInventory, inventory, 1),
                class_2561.method_43470("§0§lMining Upgrades")
        ));
    }

    /**
     * Picks one of four lore layouts. Not purchased shows locked with the cost. Levelled with a
     * next cost shows the level, cost, status, and both toggle and upgrade hints. Levelled with
     * cost 0 shows max level and a toggle hint. Level 0 once purchased shows status and a toggle
     * hint only.
     */
    private static class_1799 createUpgradeItem(class_1792 item, String name, String description, int cost, boolean purchased, boolean active, int level) {
        class_1799 stack = new class_1799(item);
        List<class_2561> loreLines = new ArrayList<>();
        loreLines.add(class_2561.method_43470(description));
        loreLines.add(class_2561.method_43470(""));

        if (!purchased) {
            loreLines.add(class_2561.method_43470("§7Status: §cLocked"));
            // `cost` is printed as is, so a not-yet-purchased upgrade whose caller passed 0 would
            // show a cost of 0 XP.
            loreLines.add(class_2561.method_43470(String.format("§7Cost: §b%d XP", cost)));
            loreLines.add(class_2561.method_43470("§8Click to purchase."));
        } else {
            if (level > 0) {
                loreLines.add(class_2561.method_43470("§7Current level: §e" + level));
                if (cost > 0) {
                    loreLines.add(class_2561.method_43470(String.format("§7Next level cost: §b%d XP", cost)));
                    loreLines.add(class_2561.method_43470("§7Status: " + (active ? "§aEnabled" : "§cDisabled")));
                    loreLines.add(class_2561.method_43470("§8Left-click to toggle."));
                    loreLines.add(class_2561.method_43470("§8Shift-click to upgrade to the next level."));
                } else {
                    loreLines.add(class_2561.method_43470("§7Status: §aMax level"));
                    loreLines.add(class_2561.method_43470("§7Status: " + (active ? "§aEnabled" : "§cDisabled")));
                    loreLines.add(class_2561.method_43470("§8Click to toggle."));
                }
            } else {
                loreLines.add(class_2561.method_43470("§7Status: " + (active ? "§aEnabled" : "§cDisabled")));
                loreLines.add(class_2561.method_43470("§8Click to toggle."));
            }
        }

        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        stack.method_57379(class_9334.field_49632, new class_9290(loreLines));
        return stack;
    }
}
