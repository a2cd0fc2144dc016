// Stand-in for Minecraft 1.21.1's Items: the items the mod, its default drops and the pickaxes use.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_33400 = register("raw_iron");
    public static final class_1792 field_33401 = register("raw_copper");
    public static final class_1792 field_33402 = register("raw_gold");
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_27022 = register("copper_ingot");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8871 = register("gray_stained_glass_pane");
    public static final class_1792 field_8107 = register("arrow");
    public static final class_1792 field_8634 = register("ender_pearl");
    public static final class_1792 field_8732 = register("furnace");
    public static final class_1792 field_8668 = register("beacon");
    public static final class_1792 field_27063 = register("amethyst_shard");
    public static final class_1792 field_8287 = register("experience_bottle");
    public static final class_1792 field_8557 = register("clock");
    public static final class_1792 field_8251 = register("compass");
    public static final class_1792 field_22024 = pickaxe("netherite_pickaxe", 3, 2031);
    public static final class_1792 field_8335 = pickaxe("golden_pickaxe", 0, 32);
    public static final class_1792 field_20391 = register("stone");

    static {
        for (String name : new String[] {"coal", "redstone", "lapis_lazuli", "diamond", "emerald", "dirt"}) register(name);
        pickaxe("wooden_pickaxe", 0, 59);
        pickaxe("stone_pickaxe", 1, 131);
        pickaxe("iron_pickaxe", 2, 250);
        pickaxe("diamond_pickaxe", 3, 1561);
    }

    private static class_1792 register(String name) {
        // Each item registered this way stacks to 64, though in Minecraft the ender pearl stacks
        // to 16.
        return class_7923.field_41178.register("minecraft:" + name, new class_1792(64, 0, -1));
    }

    private static class_1792 pickaxe(String name, int tier, int durability) {
        class_1792 item = class_7923.field_41178.register("minecraft:" + name, new class_1792(1, durability, tier));
        class_3489.field_42614.members.add(item);
        return item;
    }
}
