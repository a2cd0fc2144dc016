// Stand-in for Minecraft 1.21.1's StatusEffects: the Haste effect.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5917 = new class_6880<>(new class_1291("Haste"));
}
