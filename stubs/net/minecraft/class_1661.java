// Stand-in for Minecraft 1.21.1's PlayerInventory: 36 slots, 0 to 8 the hotbar, slot 0 held.
package net.minecraft;

public class class_1661 extends class_1277 {
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        super(36);
        this.field_7546 = player;
    }

    /** Merges into stacks of the same kind, then fills empty slots; what does not fit stays in the given stack. */
    public boolean method_7394(class_1799 stack) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int slot = 0; slot < method_5439() && !stack.method_7960(); slot++) {
                class_1799 present = method_5438(slot);
                if (pass == 0 && !present.method_7960() && present.canCombine(stack)) {
                    present.merge(stack);
                } else if (pass == 1 && present.method_7960()) {
                    class_1799 placed = stack.method_7972();
                    placed.setCount(Math.min(stack.getCount(), stack.getMaxCount()));
                    method_5447(slot, placed);
                    stack.setCount(stack.getCount() - placed.getCount());
                }
            }
        }
        if (stack.getCount() < before) {
            field_7546.method_37908().report(field_7546 + " inventory: +" + (before - stack.getCount()) + " " + stack.method_7964().getString());
        }
        return stack.method_7960();
    }
}
