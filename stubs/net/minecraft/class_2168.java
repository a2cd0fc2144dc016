// Stand-in for Minecraft 1.21.1's ServerCommandSource: who runs a command (a player, or the console when the entity is null) and at what permission level.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public class_1297 method_9228() {
        return player;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9213(class_2561 message) {
        tell(class_2561.method_43470("\u00a7c" + message.getString()));
    }

    /** broadcastToOps: the other operators, and the console, are told too. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 message = feedback.get();
        tell(message);
        if (!broadcastToOps) return;
        String name = player == null ? "Server" : player.name;
        class_2561 notice = class_2561.method_43470("\u00a77\u00a7o[" + name + ": " + message.getString() + "]");
        for (class_3222 other : server.method_3760().method_14571()) {
            if (other != player && other.permissionLevel >= 2) other.method_7353(notice, false);
        }
        if (player != null) server.print("[console] " + notice.getString());
    }

    private void tell(class_2561 message) {
        if (player != null) player.method_7353(message, false);
        else server.print("[console] " + message.getString());
    }
}
