// Stand-in for Minecraft 1.21.1's World: its blocks, its entities and its registries; it reports what happens to the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public boolean field_9236;
    protected final MinecraftServer server;
    private final class_5455 registries = new class_5455();
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();

    public class_1937(MinecraftServer server) {
        this.server = server;
    }

    public class_5455 method_30349() {
        return registries;
    }

    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        report(entity + " appears at " + entity.x + " " + entity.y + " " + entity.z);
        return true;
    }

    /** Removes the block; with drop, the block's own loot falls, which is not modelled. */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = blocks.remove(pos);
        if (state == null) return false;
        report(class_7923.field_41175.method_10221(state.method_26204()) + " at " + pos + " removed"
                + (drop ? ", dropping its usual loot (not modelled)" : " without its drops"));
        return true;
    }

    public void report(String line) {
        server.print(line);
    }
}
