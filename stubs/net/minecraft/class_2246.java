// Stand-in for Minecraft 1.21.1's Blocks: the few blocks the mod and the stand-in server use.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10340 = register("stone", 0);
    public static final class_2248 field_10212 = register("iron_ore", 1);
    public static final class_2248 field_10442 = register("diamond_ore", 2);
    public static final class_2248 field_10540 = register("obsidian", 3);

    static {
        class_7923.field_41175.register("minecraft:air", new class_2248(false, -1));
        class_7923.field_41175.register("minecraft:dirt", new class_2248(false, -1));
        // Unlike Minecraft's Blocks, these stones get no fields here, only registry entries.
        for (String name : new String[] {"deepslate", "andesite", "diorite", "granite", "tuff"}) register(name, 0);
    }

    private static class_2248 register(String name, int pickaxeTier) {
        return class_7923.field_41175.register("minecraft:" + name, new class_2248(true, pickaxeTier));
    }
}
