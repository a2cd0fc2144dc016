// Stand-in for Minecraft 1.21.1's StatusEffectInstance: an effect with its ticks left and amplifier.
package net.minecraft;

public class class_1293 {
    public final class_1291 type;
    public int duration;
    public final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type.comp_349();
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
