// Stand-in for Minecraft 1.21.1's ServerWorld: the server's one world.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server) {
        super(server);
    }
}
