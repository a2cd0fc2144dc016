/*
 * Runs a chest-style menu whose container slots cannot be taken from or placed into, and turns
 * clicks on them into actions. In the 9-slot upgrades menu a click buys or toggles upgrades stored
 * in PlayerPreferences data; in the main drop menu it toggles drops and display options. The
 * constructor adds rows × 9 container slots first, then 27 player-inventory slots and 9 hotbar
 * slots. After each action the menu is redrawn, either by rewriting the container with
 * DropCommand's item builders or by reopening a menu through DropCommand.
 */
package com.elvilio.stonedrop.screen;

import com.elvilio.stonedrop.command.DropCommand;
import com.elvilio.stonedrop.config.ModConfig;
import com.elvilio.stonedrop.config.PlayerPreferences;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3917;
import net.minecraft.class_9334;

/**
 * Holds the container it was opened on; rows must be 1 to 6 to match a chest-style menu type.
 */
public class ReadOnlyChestScreenHandler extends class_1703 {
    private final class_1263 inventory;
    /**
     * Used for the slot layout and to find the bottom control row, which starts at rows × 9 − 9.
     */
    private final int rows;

    public ReadOnlyChestScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        // getScreenHandlerType runs inside the super call, so a row count outside 1 to 6 throws
        // before any field is set.
        super(getScreenHandlerType(rows), syncId);
        this.inventory = inventory;
        this.rows = rows;

        // Paired with the inventory.method_5432 call in method_7595 when the menu closes.
        inventory.method_5435(playerInventory.field_7546);

        // Vertical shift for the player's slots: 0 for 4 rows, −18 for 3 rows and +36 for 6 rows.
        // With 6 rows, the first inventory row sits at y 139 and the hotbar at 197.
        int offset = (this.rows - 4) * 18;

        for (int row = 0; row < this.rows; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Indices run row by row (row 2, column 4 is index 22), so menu slot n maps to
                // container index n; both overrides answer false for every stack and player.
                this.method_7621(new class_1735(inventory, column + row * 9, 8 + column * 18, 18 + row * 18) {
                    @Override
                    public boolean method_7680(class_1799 stack) {
                        return false;
                    }

                    @Override
                    public boolean method_7674(class_1657 playerEntity) {
                        return false;
                    }
                });
            }
        }

        // Player Inventory
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Player indices 9 to 35 are added after all container slots, so their menu
                // indices start at rows × 9.
                this.method_7621(new class_1735(playerInventory, column + row * 9 + 9, 8 + 18 * column, 103 + row * 18 + offset));
            }
        }

        // Hotbar
        for (int column = 0; column < 9; ++column) {
            // Hotbar indices 0 to 8 come last in menu order.
            this.method_7621(new class_1735(playerInventory, column, 8 + 18 * column, 161 + offset));
        }
    }

    /**
     * Maps 1 to 6 rows to the matching class_3917 type; any other count throws
     * IllegalArgumentException.
     */
    private static class_3917<?> getScreenHandlerType(int rows) {
        return switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326;
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            case 6 -> class_3917.field_17327;
            default -> throw new IllegalArgumentException("Unsupported rows: " + rows);
        };
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Delegates to the container, so the menu stays usable exactly as long as the container
        // allows this player.
        return this.inventory.method_5443(player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns class_1799.field_8037 for every slot without moving anything between slots.
        return class_1799.field_8037;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Indices below the container's size are container slots because they were added first;
        // any other index goes to the default handling at the end.
        if (slotIndex >= 0 && slotIndex < this.inventory.method_5439()) {

            // On the client the click returns without acting; the server applies the change.
            if (player.method_37908().field_9236) return;
            class_3222 serverPlayer = (class_3222) player;

            // Upgrades menu (9 slots)
            boolean isUpgradesMenu = this.inventory.method_5439() == 9 && this.inventory.method_5438(8).method_7909() == class_1802.field_8107;

            // The upgrades menu is recognised only by its shape: 9 slots with
            // class_1802.field_8107 in slot 8.
            if (isUpgradesMenu) {
                if (slotIndex == 8) { // Slot 8: Back to Main GUI
                    DropCommand.openDropGui(serverPlayer);
                    player.method_5783(class_3417.field_15015.comp_349(), 1.0F, 1.0F);
                    return;
                }

                // Interactions for Upgrades
                if (slotIndex >= 1 && slotIndex <= 5) {
                    // Clicks on slots 0, 6 and 7 skip this block and reach the return below
                    // without any change or resync.
                    PlayerPreferences.PlayerData data = PlayerPreferences.getOrCreateData(player.method_5667());
                    // For a levelled upgrade, a shift-click buys the next level; once level 1 is
                    // owned, a plain click only toggles it.
                    boolean isShiftClick = (actionType == class_1713.field_7794);
                    boolean success = false;
                    boolean isToggle = false; // Tracks if this is a simple enable/disable switch without buying

                    if (slotIndex == 1) { // Telekinesis
                        // Telekinesis and Autosmelt have a single level: the first affordable
                        // click buys and enables them, and every later click of any kind flips the
                        // active flag.
                        if (!data.purchased_telekinesis) {
                            // The check reads data.total_xp directly, while the deduction goes
                            // through PlayerPreferences.deductXp by player id.
                            if (data.total_xp >= 10000) {
                                PlayerPreferences.deductXp(player.method_5667(), 10000);
                                data.purchased_telekinesis = true;
                                data.active_telekinesis = true;
                                success = true;
                            }
                        } else {
                            data.active_telekinesis = !data.active_telekinesis;
                            isToggle = true;
                        }
                    } else if (slotIndex == 2) { // Autosmelt
                        if (!data.purchased_autosmelt) {
                            if (data.total_xp >= 25000) {
                                PlayerPreferences.deductXp(player.method_5667(), 25000);
                                data.purchased_autosmelt = true;
                                data.active_autosmelt = true;
                                success = true;
                            }
                        } else {
                            data.active_autosmelt = !data.active_autosmelt;
                            isToggle = true;
                        }
                    } else if (slotIndex == 3) { // Haste
                        // Haste costs 40000 for level 1, then a shift-click costs 100000 for level
                        // 2. A shift-click at level 2 sets neither success nor isToggle, so the
                        // failure message appears.
                        if (data.purchased_haste_level == 0) {
                            if (data.total_xp >= 40000) {
                                PlayerPreferences.deductXp(player.method_5667(), 40000);
                                data.purchased_haste_level = 1;
                                data.active_haste_level = 1;
                                success = true;
                            }
                        } else {
                            if (isShiftClick) {
                                if (data.purchased_haste_level == 1 && data.total_xp >= 100000) {
                                    PlayerPreferences.deductXp(player.method_5667(), 100000);
                                    data.purchased_haste_level = 2;
                                    data.active_haste_level = 2;
                                    success = true;
                                }
                            } else {
                                // A toggle switches between off and the highest purchased level,
                                // so a lower owned level cannot be chosen; Double Drop and Double
                                // XP follow the same rule.
                                if (data.active_haste_level > 0) data.active_haste_level = 0;
                                else data.active_haste_level = data.purchased_haste_level;
                                isToggle = true;
                            }
                        }
                    } else if (slotIndex == 4) { // Double Drop
                        // Double Drop costs 15000, then shift-clicks cost 35000 and 70000 for
                        // levels 2 and 3; each level adds 10% to the doubling chance in
                        // BlockBreakHandler.
                        if (data.purchased_double_drop_level == 0) {
                            if (data.total_xp >= 15000) {
                                PlayerPreferences.deductXp(player.method_5667(), 15000);
                                data.purchased_double_drop_level = 1;
                                data.active_double_drop_level = 1;
                                success = true;
                            }
                        } else {
                            if (isShiftClick) {
                                if (data.purchased_double_drop_level == 1) {
                                    if (data.total_xp >= 35000) {
                                        PlayerPreferences.deductXp(player.method_5667(), 35000);
                                        data.purchased_double_drop_level = 2;
                                        data.active_double_drop_level = 2;
                                        success = true;
                                    }
                                } else if (data.purchased_double_drop_level == 2) {
                                    if (data.total_xp >= 70000) {
                                        PlayerPreferences.deductXp(player.method_5667(), 70000);
                                        data.purchased_double_drop_level = 3;
                                        data.active_double_drop_level = 3;
                                        success = true;
                                    }
                                }
                            } else {
                                if (data.active_double_drop_level > 0) data.active_double_drop_level = 0;
                                else data.active_double_drop_level = data.purchased_double_drop_level;
                                isToggle = true;
                            }
                        }
                    } else if (slotIndex == 5) { // Double XP
                        // Double XP costs 20000, then shift-clicks cost 50000 and 120000;
                        // BlockBreakHandler maps levels 1 to 3 to multipliers of 1.5, 2 and 3.
                        if (data.purchased_double_xp_level == 0) {
                            if (data.total_xp >= 20000) {
                                PlayerPreferences.deductXp(player.method_5667(), 20000);
                                data.purchased_double_xp_level = 1;
                                data.active_double_xp_level = 1;
                                success = true;
                            }
                        } else {
                            if (isShiftClick) {
                                if (data.purchased_double_xp_level == 1) {
                                    if (data.total_xp >= 50000) {
                                        PlayerPreferences.deductXp(player.method_5667(), 50000);
                                        data.purchased_double_xp_level = 2;
                                        data.active_double_xp_level = 2;
                                        success = true;
                                    }
                                } else if (data.purchased_double_xp_level == 2) {
                                    if (data.total_xp >= 120000) {
                                        PlayerPreferences.deductXp(player.method_5667(), 120000);
                                        data.purchased_double_xp_level = 3;
                                        data.active_double_xp_level = 3;
                                        success = true;
                                    }
                                }
                            } else {
                                if (data.active_double_xp_level > 0) data.active_double_xp_level = 0;
                                else data.active_double_xp_level = data.purchased_double_xp_level;
                                isToggle = true;
                            }
                        }
                    }

                    // A purchase the player cannot afford and a shift-click on a maxed upgrade
                    // both end in the same failure message.
                    if (success) {
                        player.method_5783(class_3417.field_14709, 1.0F, 1.0F);
                        player.method_7353(class_2561.method_43470("\u00a7a\u00a7l[StoneDrop] Upgrade purchased!"), false);
                    } else if (isToggle) {
                        player.method_5783(class_3417.field_15015.comp_349(), 1.0F, 1.0F);
                    } else {
                        player.method_7353(class_2561.method_43470("\u00a7c\u00a7l[StoneDrop] You don't have enough Mining XP, or this upgrade is already maxed out!"), false);
                    }

                    // Runs after every click on slots 1 to 5, failed ones included, so the
                    // reopened menu always shows current costs and states.
                    PlayerPreferences.save();
                    PlayerPreferences.updateBossBar(serverPlayer);
                    DropCommand.openUpgradesGui(serverPlayer);
                }
                return;
            }

            // Main drop GUI
            int dropsSize = ModConfig.get().drops.size();
            // For r rows, drop entries fill slots from 0 up to at most r × 9 − 10. The bottom row
            // holds the profile head, four panes, then the shop, actionbar, bossbar and global
            // buttons; with 6 rows that is drops 0–44, head 45, panes 46–49, shop 50, actionbar
            // 51, bossbar 52 and global 53.
            int totalSlots = this.rows * 9;
            // Only the drop entries shown above the bottom row and the last four controls react.
            // The profile head and panes fall through to the resync below.
            if ((slotIndex < dropsSize && slotIndex < totalSlots - 9) || slotIndex == totalSlots - 1 || slotIndex == totalSlots - 2 || slotIndex == totalSlots - 3 || slotIndex == totalSlots - 4) {

                if (slotIndex == totalSlots - 1) { // Last slot: Global Toggle
                    List<ModConfig.DropEntry> drops = ModConfig.get().drops;
                    // The global toggle is all-or-nothing: if any drop is on, all are turned off,
                    // and only when every drop is off are all turned on.
                    boolean anyEnabled = PlayerPreferences.isAnyDropEnabled(player.method_5667(), drops);
                    PlayerPreferences.setAllDropsState(player.method_5667(), drops, !anyEnabled);
                } else if (slotIndex == totalSlots - 2) { // BossBar Toggle
                    // The display toggles save at once, and the boss bar toggle also refreshes the
                    // bar so the change shows immediately.
                    PlayerPreferences.getOrCreateData(player.method_5667()).show_bossbar = !PlayerPreferences.getOrCreateData(player.method_5667()).show_bossbar;
                    PlayerPreferences.save();
                    PlayerPreferences.updateBossBar(serverPlayer);
                } else if (slotIndex == totalSlots - 3) { // ActionBar Toggle
                    PlayerPreferences.getOrCreateData(player.method_5667()).show_actionbar = !PlayerPreferences.getOrCreateData(player.method_5667()).show_actionbar;
                    PlayerPreferences.save();
                } else if (slotIndex == totalSlots - 4) { // Upgrades Shop
                    // Returns before the redraw because another menu replaces this one.
                    DropCommand.openUpgradesGui(serverPlayer);
                    player.method_5783(class_3417.field_15015.comp_349(), 1.0F, 1.0F);
                    return;
                } else {
                    // The outer condition guarantees slotIndex is below dropsSize here.
                    ModConfig.DropEntry drop = ModConfig.get().drops.get(slotIndex);
                    PlayerPreferences.toggleDrop(player.method_5667(), drop.item);
                }

                // Re-render Inventory
                for (int i = 0; i < dropsSize && i < totalSlots - 9; i++) {
                    // Every drop icon is rebuilt, not just the clicked one, because the global
                    // toggle can change them all.
                    ModConfig.DropEntry d = ModConfig.get().drops.get(i);
                    inventory.method_5447(i, DropCommand.createDropItemStack(d, player.method_5667()));
                }

                // One template, passed through method_7972 for each of the four filler slots
                // instead of placing the same instance four times.
                class_1799 pane = new class_1799(class_1802.field_8871);
                pane.method_57379(class_9334.field_49631, class_2561.method_43470(" "));

                // The bottom-row icons are rebuilt too, so their text matches the new toggle
                // states.
                inventory.method_5447(totalSlots - 9, DropCommand.createProfileItemStack(player.method_5667())); // Profile Head
                inventory.method_5447(totalSlots - 8, pane.method_7972());
                inventory.method_5447(totalSlots - 7, pane.method_7972());
                inventory.method_5447(totalSlots - 6, pane.method_7972());
                inventory.method_5447(totalSlots - 5, pane.method_7972());

                inventory.method_5447(totalSlots - 4, DropCommand.createUpgradesShopItemStack(player.method_5667())); // Upgrades shop button
                inventory.method_5447(totalSlots - 3, DropCommand.createActionBarToggleItemStack(player.method_5667()));
                inventory.method_5447(totalSlots - 2, DropCommand.createBossBarToggleItemStack(player.method_5667()));
                inventory.method_5447(totalSlots - 1, DropCommand.createGlobalToggleItemStack(player.method_5667()));

                player.method_5783(class_3417.field_15015.comp_349(), 1.0F, 1.0F);
                // Sends the rewritten container to the client after the click.
                this.method_7623();
                return;
            }

            // Other container slots are read-only: just resync
            this.method_7623();
            return;
        }
        // Clicks on player-inventory slots keep the default behaviour.
        super.method_7593(slotIndex, button, actionType, player);
    }

    @Override
    public void method_7595(class_1657 player) {
        // Runs the default close handling first, then calls the container's method_5432, mirroring
        // the method_5435 call in the constructor.
        super.method_7595(player);
        this.inventory.method_5432(player);
    }
}
