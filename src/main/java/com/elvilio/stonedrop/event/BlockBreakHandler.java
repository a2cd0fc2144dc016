/*
 * Hooks Fabric's before-break event so that, on the server, breaking a block listed in
 * config.source_blocks rolls extra drops from config.drops, awards Mining XP through
 * PlayerPreferences and can spawn experience orbs. The registered lambda runs its gate checks
 * first. It then works out a chance and an amount for each drop entry from tool tier, player level
 * and Fortune, and applies the player's purchased upgrades. Collected stacks go through spawnDrop.
 * Depending on config.replace_default_drops, the lambda either cancels the vanilla break and does
 * the removal itself, or lets vanilla continue alongside the custom drops.
 */
package com.elvilio.stonedrop.event;

import com.elvilio.stonedrop.config.ModConfig;
import com.elvilio.stonedrop.config.PlayerPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class BlockBreakHandler {

    /**
     * Single generator shared by every roll in every break, including those made inside
     * getFortuneMultiplier.
     */
    private static final Random RANDOM = new Random();

    /**
     * Each call adds another listener to the event, so calling it twice would run this logic twice
     * per break.
     */
    public static void register() {
        // Returning true lets the break go on; returning false cancels it, and only the
        // replace_default_drops branch does that.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // When world.field_9236 is set or player.method_7337() is true, the break proceeds
            // untouched and no XP is granted.
            if (world.field_9236 || player.method_7337()) {
                return true;
            }

            // The registry id is compared as a string against config.source_blocks, so list
            // entries must use the same namespaced form that toString produces.
            String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
            ModConfig config = ModConfig.get();

            if (!config.source_blocks.contains(blockId)) {
                return true;
            }

            // Fetched once and read for the upgrade flags below; spawnDrop fetches it again for
            // each stack.
            PlayerPreferences.PlayerData data = PlayerPreferences.getOrCreateData(player.method_5667());
            // Every qualifying break earns xp_per_block even when no drop is rolled; per-drop
            // mining_xp is added on top.
            int totalXpGained = config.xp_per_block;

            // For dynamic actionbar color on multiple gains
            String highestRarityColor = "\u00a77";
            // Starts at 0, so entries whose item is not in the color list below never change the
            // actionbar color.
            int highestRarityPriority = 0;

            // The held stack feeds the harvest check, both enchantment lookups and the tool tier.
            // When state.method_29291() holds and the stack fails method_7951 for this state, the
            // handler returns before any XP or drops.
            class_1799 heldItem = player.method_6047();

            // Check that the held tool can harvest the block
            if (state.method_29291() && !heldItem.method_7951(state)) {
                return true;
            }

            // Check Silk Touch
            if (config.disable_with_silk_touch) {
                // Any Silk Touch level exits before XP and drops, so such breaks get nothing from
                // this handler.
                int silkTouchLevel = getEnchantmentLevel(world, heldItem, class_1893.field_9099);
                if (silkTouchLevel > 0) return true;
            }

            // Read once and reused for both the "chance" and "amount" Fortune modes; it is 0 when
            // the lookup fails.
            int fortuneLevel = getEnchantmentLevel(world, heldItem, class_1893.field_9130);

            List<class_1799> dropsToSpawn = new ArrayList<>();
            int totalExpToSpawn = 0;
            // Ranks the held stack from 0 to 5, for comparison with each entry's required_tier.
            int toolTier = getToolTierLevel(heldItem);

            for (ModConfig.DropEntry drop : config.drops) {

                // Respect the player's toggle
                if (!PlayerPreferences.isDropEnabled(player.method_5667(), drop.item)) {
                    continue;
                }

                // A null or unknown required_tier maps to 0, which every tool rank meets. For
                // example, "iron" maps to 3, so the tool must rank at least 3 in getToolTierLevel.
                int requiredTierLevel = getTierLevelFromName(drop.required_tier);
                if (toolTier < requiredTierLevel) {
                    continue;
                }

                // Dynamic Chance Roll based on Player Level Bonus
                int playerLevel = PlayerPreferences.getLevel(player.method_5667());
                // Player level scales the base chance linearly, and level 1 adds nothing. Example:
                // chance 0.05, level 3 and chance_bonus_per_level 0.1 give 0.05 × (1 + 2 × 0.1) =
                // 0.06.
                double finalChance = drop.chance * (1.0D + ((playerLevel - 1) * config.chance_bonus_per_level));

                // If configured, chance is affected by Fortune
                if ("chance".equalsIgnoreCase(drop.fortune_multiplier)) {
                    // Here Fortune multiplies the chance itself, so the result can exceed 1.0; for
                    // example, 0.3 × 4 = 1.2.
                    int multiplier = getFortuneMultiplier(fortuneLevel, RANDOM);
                    finalChance *= multiplier;
                }

                // nextDouble() is in [0, 1), so a chance of 0 never drops and a chance of 1 or
                // more always does.
                if (RANDOM.nextDouble() < finalChance) {
                    class_2960 itemId = class_2960.method_12829(drop.item);
                    // Unparseable ids are skipped silently, after the roll above has already used
                    // a random value.
                    if (itemId == null) continue;

                    class_1792 item = class_7923.field_41178.method_10223(itemId);
                    // Null items and class_1802.field_8162 are skipped, so the color, XP and drop
                    // steps below never run for them.
                    if (item != null && item != class_1802.field_8162) {

                        int amount = drop.min_amount;
                        if (drop.max_amount > drop.min_amount) {
                            // The range is inclusive. With min 1 and max 3 this is 1 + nextInt(3),
                            // giving 1, 2 or 3; when max is not above min, the amount stays at
                            // min_amount.
                            amount += RANDOM.nextInt((drop.max_amount - drop.min_amount) + 1);
                        }

                        // Base Fortune multiplier
                        if ("amount".equalsIgnoreCase(drop.fortune_multiplier)) {
                            // Example: Fortune 3 gives a multiplier of 1 to 4, so an amount of 2
                            // becomes 2 to 8.
                            int multiplier = getFortuneMultiplier(fortuneLevel, RANDOM);
                            amount *= multiplier;
                        }

                        // Double Drop Upgrade Multiplier
                        if (data.active_double_drop_level > 0) {
                            // Each purchased level adds 10%: level 2 doubles the amount 20% of the
                            // time, and level 3 does so 30% of the time.
                            double doubleDropChance = data.active_double_drop_level * 0.10;
                            if (RANDOM.nextDouble() < doubleDropChance) {
                                amount *= 2;
                            }
                        }

                        // Add to pure Mining XP pool
                        if (drop.mining_xp > 0 && amount > 0) {
                            // Scaled by the final amount after Fortune and doubling. For example,
                            // mining_xp 2 with amount 3 adds 6 on top of xp_per_block.
                            totalXpGained += (drop.mining_xp * amount);
                        }

                        // Pick highest color/priority for Actionbar (Purely Cosmetic)
                        String dropColor = "\u00a77";
                        int priority = 0;
                        if ("minecraft:raw_copper".equals(drop.item)) { dropColor = "\u00a76"; priority = 1; }
                        else if ("minecraft:raw_iron".equals(drop.item)) { dropColor = "\u00a7e"; priority = 2; }
                        else if ("minecraft:lapis_lazuli".equals(drop.item)) { dropColor = "\u00a79"; priority = 3; }
                        else if ("minecraft:redstone".equals(drop.item)) { dropColor = "\u00a7c"; priority = 4; }
                        else if ("minecraft:raw_gold".equals(drop.item)) { dropColor = "\u00a76"; priority = 5; }
                        else if ("minecraft:diamond".equals(drop.item)) { dropColor = "\u00a7b"; priority = 6; }
                        else if ("minecraft:emerald".equals(drop.item)) { dropColor = "\u00a7a"; priority = 7; }

                        // The comparison is strictly greater, so on a tie the first entry keeps
                        // its color; the color is chosen even when the amount turns out to be 0.
                        if (priority > highestRarityPriority) {
                            highestRarityPriority = priority;
                            highestRarityColor = dropColor;
                        }

                        // An amount of 0, possible when min_amount is 0, creates no stack and
                        // rolls no experience.
                        if (amount > 0) {
                            class_1792 finalItem = item;

                            // Check Autosmelt (only for standard vanilla raw ores)
                            if (data.active_autosmelt) {
                                // Only these three items are swapped; every other item keeps its
                                // id and amount.
                                if (item == class_1802.field_33400) finalItem = class_1802.field_8620;
                                else if (item == class_1802.field_33402) finalItem = class_1802.field_8695;
                                else if (item == class_1802.field_33401) finalItem = class_1802.field_27022;
                            }

                            // Stacks are only gathered here; nothing enters the world until every
                            // entry is processed, so the replace branch can remove the block
                            // first.
                            dropsToSpawn.add(new class_1799(finalItem, amount));

                            // Roll vanilla experience between min and max, safeguarding min <= max
                            if (drop.max_exp > 0 && drop.max_exp >= drop.min_exp) {
                                int expRoll = drop.min_exp;
                                if (drop.max_exp > drop.min_exp) {
                                    // Example: min_exp 1 and max_exp 4 add 1 + nextInt(4), which
                                    // is 1 to 4.
                                    expRoll += RANDOM.nextInt((drop.max_exp - drop.min_exp) + 1);
                                }
                                totalExpToSpawn += expRoll;
                            }
                        }
                    }
                }
            }

            // Double XP Upgrade Logic (Applied ONLY to pure Vanilla Experience)
            if (data.active_double_xp_level > 0 && totalExpToSpawn > 0) {
                // Levels other than 1 to 3 keep 1.0. Example: level 1 with 7 experience gives
                // Math.round(10.5) = 11.
                double multiplier = 1.0;
                if (data.active_double_xp_level == 1) multiplier = 1.50;
                else if (data.active_double_xp_level == 2) multiplier = 2.00;
                else if (data.active_double_xp_level == 3) multiplier = 3.00;

                totalExpToSpawn = (int) Math.round(totalExpToSpawn * multiplier);
            }

            // Grant pure Mining XP
            PlayerPreferences.addXp(player, totalXpGained);

            // Runs after the XP grant above, even when nothing dropped, and uses the color of the
            // highest-priority item rolled.
            if (data.show_actionbar) {
                // Display only the accumulated Mining XP on the actionbar
                player.method_7353(class_2561.method_43470(highestRarityColor + "\u00a7l+" + totalXpGained + " XP"), true);
            }

            // Handle drops and spawning
            if (!dropsToSpawn.isEmpty()) {
                // Reached only with at least one collected stack; with none, the final return true
                // leaves the break entirely to vanilla.
                if (config.replace_default_drops) {
                    // Remove the block without vanilla drops and spawn ours manually
                    world.method_8651(pos, false, player);

                    // Returning false cancels the vanilla break, so the block removal, the
                    // method_7956 call on the held stack, and all drops and orbs have to be done
                    // here.
                    if (heldItem.method_7963()) {
                        heldItem.method_7956(1, (class_3218) world, (class_3222) player, item -> player.method_20235(item, class_1304.field_6173));
                    }

                    for (class_1799 stack : dropsToSpawn) {
                        spawnDrop(world, player, pos, stack);
                    }

                    if (totalExpToSpawn > 0) {
                        // Orbs spawn once, for the combined total after the Double XP scaling.
                        class_1303.method_31493((class_3218) world, class_243.method_24953(pos), totalExpToSpawn);
                    }
                    return false;
                } else {
                    // Add custom drops while keeping vanilla ones
                    for (class_1799 stack : dropsToSpawn) {
                        // Custom drops and orbs are added now, and vanilla then continues the
                        // break with its own drops.
                        spawnDrop(world, player, pos, stack);
                    }
                    if (totalExpToSpawn > 0) {
                        class_1303.method_31493((class_3218) world, class_243.method_24953(pos), totalExpToSpawn);
                    }
                    return true; // Let vanilla drop items normally and spawn XP
                }
            }

            return true;
        });
    }

    /**
     * Resolves the key against the world's enchantment registry at call time and reads the stack's
     * level. Any exception turns into 0, so a failed lookup disables Silk Touch and Fortune
     * effects instead of aborting the break.
     */
    private static int getEnchantmentLevel(class_1937 world, class_1799 stack, class_5321<class_1887> enchantmentKey) {
        try {
            var registry = world.method_30349().method_46762(class_7924.field_41265);
            var entry = registry.method_46747(enchantmentKey);
            return class_1890.method_8225(entry, stack);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 1 for Fortune 0 or below. Otherwise it draws from 0 to fortuneLevel + 1 and raises 0
     * to 1: for Fortune 3 that is nextInt(5), giving 1 with chance 2/5 and 2, 3 or 4 with 1/5
     * each.
     */
    private static int getFortuneMultiplier(int fortuneLevel, Random random) {
        if (fortuneLevel <= 0) return 1;

        // Roll one of fortuneLevel + 2 possible values
        int roll = random.nextInt(fortuneLevel + 2);

        // A roll of 0 still multiplies by 1, so the base drop is never lost
        return Math.max(1, roll);
    }

    /**
     * Called once per collected stack and reads the telekinesis flag each time.
     */
    private static void spawnDrop(class_1937 world, class_1657 player, class_2338 pos, class_1799 stack) {
        PlayerPreferences.PlayerData data = PlayerPreferences.getOrCreateData(player.method_5667());

        // Telekinesis: put drops straight into the inventory
        if (data.active_telekinesis) {
            // Only a stack left non-empty continues to the world spawn below, so a partial fit
            // drops just the remainder.
            player.method_31548().method_7394(stack);
            if (stack.method_7960()) {
                // If fully placed into inventory, don't spawn the entity
                return;
            }
        }

        // Spawns at the centre of the broken block; for example, pos (10, 64, -3) gives (10.5,
        // 64.5, -2.5).
        double x = pos.method_10263() + 0.5D;
        double y = pos.method_10264() + 0.5D;
        double z = pos.method_10260() + 0.5D;

        class_1542 itemEntity = new class_1542(world, x, y, z, stack);
        itemEntity.method_6988();
        world.method_8649(itemEntity);
    }

    /**
     * Tests method_7951 against a fixed series of block states, from the highest tier down, and
     * returns at the first that passes; a stack that passes none ranks 0. In the top tier, a
     * registry path containing "netherite" or a method_7936() value of at least 2000 gives 5
     * instead of 4.
     */
    private static int getToolTierLevel(class_1799 stack) {
        if (stack.method_7951(class_2246.field_10540.method_9564())) {
            String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
            if (path.contains("netherite") || stack.method_7936() >= 2000) return 5;
            return 4;
        }
        if (stack.method_7951(class_2246.field_10442.method_9564())) return 3;
        if (stack.method_7951(class_2246.field_10212.method_9564())) return 2;
        if (stack.method_7951(class_2246.field_10340.method_9564())) return 1;
        return 0;
    }

    /**
     * Matching is case-insensitive; "wood" and "gold" share level 1, and null or unknown names
     * give 0.
     */
    private static int getTierLevelFromName(String name) {
        if (name == null) return 0;
        return switch (name.toLowerCase()) {
            case "wood", "gold" -> 1;
            case "stone" -> 2;
            case "iron" -> 3;
            case "diamond" -> 4;
            case "netherite" -> 5;
            default -> 0;
        };
    }
}
