// Stand-in for Minecraft 1.21.1's ExperienceOrbEntity: experience lying in the world.
package net.minecraft;

import java.util.UUID;

/**
 * Spawning makes one orb of the whole amount, while Minecraft splits it into several orbs.
 */
public class class_1303 extends class_1297 {
    public final int amount;

    private class_1303(class_1937 world, class_243 pos, int amount) {
        super(world, UUID.randomUUID());
        this.x = pos.x();
        this.y = pos.y();
        this.z = pos.z();
        this.amount = amount;
    }

    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        world.method_8649(new class_1303(world, pos, amount));
    }

    @Override
    public String toString() {
        return "XP orb worth " + amount;
    }
}
