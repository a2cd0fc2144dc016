// Stand-in for Minecraft 1.21.1's Enchantment: one entry of the world's enchantment registry.
package net.minecraft;

public class class_1887 {
}
