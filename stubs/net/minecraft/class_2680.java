// Stand-in for Minecraft 1.21.1's BlockState: the one state of a block.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_29291() {
        return block.toolRequired;
    }
}
