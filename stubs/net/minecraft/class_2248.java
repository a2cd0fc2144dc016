// Stand-in for Minecraft 1.21.1's Block: whether it needs a tool, and the pickaxe tier that mines it (-1: no pickaxe block).
package net.minecraft;

public class class_2248 {
    final boolean toolRequired;
    final int pickaxeTier;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(boolean toolRequired, int pickaxeTier) {
        this.toolRequired = toolRequired;
        this.pickaxeTier = pickaxeTier;
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
