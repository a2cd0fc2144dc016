// Stand-in for Minecraft 1.21.1's Registries: the block and item registries, filled by Blocks and Items.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>("minecraft:air");
    public static final class_2378<class_1792> field_41178 = new class_2378<>("minecraft:air");

    static {
        // As in the game, every block and item is registered before the registries are used.
        try {
            Class.forName("net.minecraft.class_2246");
            Class.forName("net.minecraft.class_1802");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
