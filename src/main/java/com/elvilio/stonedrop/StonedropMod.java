/*
 * Wires the mod into the server's lifecycle. On start it loads the config and per-player
 * preferences from the world directory that `method_27050` returns. On stop it saves preferences
 * before unloading both, so this data is held only while a server runs. At init it registers the
 * block break handler and the `/drop` command once, and keeps each player's boss bar in step with
 * joins and disconnects. Every server tick it reapplies the haste level stored in each online
 * player's data.
 */
package com.elvilio.stonedrop;

import com.elvilio.stonedrop.command.DropCommand;
import com.elvilio.stonedrop.config.ModConfig;
import com.elvilio.stonedrop.config.PlayerPreferences;
import com.elvilio.stonedrop.event.BlockBreakHandler;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_5218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StonedropMod implements ModInitializer {
    public static final String MOD_ID = "stonedrop";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing StoneDrop Mod...");

        // Load/unload config and preferences when the server starts/stops
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            LOGGER.info("Loading world-specific stonedrop configuration...");
            // Both loaders get the same directory, so config and preferences are scoped to the
            // world being started rather than shared across worlds.
            Path worldDir = server.method_27050(class_5218.field_24188);
            ModConfig.load(worldDir);
            PlayerPreferences.load(worldDir);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Preferences are saved before they are unloaded so the write still sees the in-memory
            // data; the config is unloaded last.
            LOGGER.info("Saving world-specific stonedrop player data...");
            PlayerPreferences.save();
            PlayerPreferences.unload();
            ModConfig.unload();
        });

        // Register block break handling
        BlockBreakHandler.register();

        // Register command
        DropCommand.register();

        // Register BossBar lifecycle events
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            PlayerPreferences.updateBossBar(handler.method_32311());
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            PlayerPreferences.removeBossBar(handler.method_32311());
        });

        // Refresh the purchased haste effect every tick while the player holds a pickaxe
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                // Uses `getOrCreateData`, so every online player gets a preferences entry on the
                // first tick, even one who never opened the menus.
                PlayerPreferences.PlayerData data = PlayerPreferences.getOrCreateData(player.method_5667());
                if (data.active_haste_level > 0 && player.method_6047().method_31573(class_3489.field_42614)) {
                    // The effect lasts 40 and is renewed on every tick while the condition holds,
                    // so it never lapses mid-use and wears off shortly after the condition fails.
                    // The amplifier is the level minus one: `active_haste_level` 2 gives amplifier
                    // 1.
                    class_1293 effect = new class_1293(class_1294.field_5917, 40, data.active_haste_level - 1, true, false, false);
                    player.method_6092(effect);
                }
            }
        });

        LOGGER.info("StoneDrop Mod initialized successfully!");
    }
}
