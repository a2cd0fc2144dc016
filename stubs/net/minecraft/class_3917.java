// Stand-in for Minecraft 1.21.1's ScreenHandlerType: the chest menus of one to six rows.
package net.minecraft;

public class class_3917<T> {
    public static final class_3917<?> field_18664 = new class_3917<>(1);
    public static final class_3917<?> field_18665 = new class_3917<>(2);
    public static final class_3917<?> field_17326 = new class_3917<>(3);
    public static final class_3917<?> field_18666 = new class_3917<>(4);
    public static final class_3917<?> field_18667 = new class_3917<>(5);
    public static final class_3917<?> field_17327 = new class_3917<>(6);

    public final int rows;

    private class_3917(int rows) {
        this.rows = rows;
    }
}
