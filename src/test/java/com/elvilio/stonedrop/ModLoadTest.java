/*
 * Checks that the server loads the mod and that each Fabric event the mod uses has exactly one
 * listener, even after an earlier server was started and stopped in the same JVM. The console's
 * /drop answer confirms that the command itself was registered.
 */
package com.elvilio.stonedrop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.junit.jupiter.api.Test;

class ModLoadTest extends ServerTest {
    @Test
    void theServerLoadsTheModAndEveryHandlerIsRegisteredOnce() throws Exception {
        // These event lists are static, so a listener added on each start would show up twice
        // after the second start.
        start(null).stop();
        start(null);
        for (List<?> listeners : List.of(ServerLifecycleEvents.SERVER_STARTING.listeners(), ServerLifecycleEvents.SERVER_STOPPING.listeners(),
                ServerTickEvents.START_SERVER_TICK.listeners(), ServerPlayConnectionEvents.JOIN.listeners(),
                ServerPlayConnectionEvents.DISCONNECT.listeners(), PlayerBlockBreakEvents.BEFORE.listeners(),
                CommandRegistrationCallback.EVENT.listeners())) {
            assertEquals(1, listeners.size());
        }
        run("drop");
        assertEquals(1, seen("Only a player can use this command!"));
    }
}
