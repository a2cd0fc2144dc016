// Stand-in for Minecraft 1.21.1's ItemEntity: a stack lying in the world.
package net.minecraft;

import java.util.UUID;

/**
 * Unlike Minecraft, a new item here gets no random starting velocity.
 */
public class class_1542 extends class_1297 {
    private final class_1799 stack;
    public int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID());
        this.x = x;
        this.y = y;
        this.z = z;
        this.stack = stack;
    }

    public class_1799 getStack() {
        return stack;
    }

    public void method_6988() {
        pickupDelay = 10;
    }

    @Override
    public String toString() {
        return "item " + stack;
    }
}
