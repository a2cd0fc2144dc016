// Stand-in for Minecraft 1.21.1's SoundEvents: the two sounds the mod plays.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14709 = new class_3414("minecraft:entity.player.levelup");
    public static final class_6880<class_3414> field_15015 = new class_6880<>(new class_3414("minecraft:ui.button.click"));
}
