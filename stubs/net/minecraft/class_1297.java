// Stand-in for Minecraft 1.21.1's Entity: a world, a UUID and a position.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    protected final class_1937 world;
    private final UUID uuid;
    public double x;
    public double y;
    public double z;

    public class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        world.report(this + " sound: " + sound.id());
    }
}
