// Stand-in for Minecraft 1.21.1's Enchantments: the keys of the enchantments the mod reads.
package net.minecraft;

public class class_1893 {
    public static final class_5321<class_1887> field_9099 = class_5321.of("minecraft:silk_touch");
    public static final class_5321<class_1887> field_9130 = class_5321.of("minecraft:fortune");
}
