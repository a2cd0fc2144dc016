// Stand-in for Minecraft 1.21.1's RegistryKeys: the key of the enchantment registry.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_7225<class_1887>> field_41265 = class_5321.of("minecraft:enchantment");
}
