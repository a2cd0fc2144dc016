// Stand-in for Minecraft 1.21.1's ItemTags: the pickaxes tag, filled by Items.
package net.minecraft;

public class class_3489 {
    public static final class_6862<class_1792> field_42614 = new class_6862<>();
}
