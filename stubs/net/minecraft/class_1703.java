// Stand-in for Minecraft 1.21.1's ScreenHandler: a menu's slots and the stack on the cursor, with the game's plain clicks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    final class_3917<?> type;
    public final List<class_1735> slots = new ArrayList<>();
    public class_1799 cursorStack = class_1799.field_8037;
    class_3222 viewer;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slots.add(slot);
        return slot;
    }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** A plain click picks up, puts down, merges or swaps with the cursor where the slot allows it; a shift-click moves the stack. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        class_1735 slot = slots.get(slotIndex);
        class_1799 present = slot.getStack();
        if (actionType == class_1713.field_7794) {
            method_7601(player, slotIndex);
        } else if (cursorStack.method_7960()) {
            if (!present.method_7960() && slot.method_7674(player)) {
                cursorStack = present;
                slot.setStack(class_1799.field_8037);
            }
        } else if (slot.method_7680(cursorStack)) {
            if (present.method_7960()) {
                slot.setStack(cursorStack);
                cursorStack = class_1799.field_8037;
            } else if (present.canCombine(cursorStack)) {
                present.merge(cursorStack);
            } else if (slot.method_7674(player)) {
                slot.setStack(cursorStack);
                cursorStack = present;
            }
        }
    }

    /** What is left on the cursor goes back into the player's inventory. */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) player.method_31548().method_7394(cursorStack);
        cursorStack = class_1799.field_8037;
    }

    public void method_7623() {
        if (viewer != null && viewer.currentScreenHandler == this) viewer.showScreen("redrawn");
    }
}
