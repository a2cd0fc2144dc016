// Stand-in for Minecraft 1.21.1's PlayerEntity (with LivingEntity's members): a named player with an inventory and effects.
package net.minecraft;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class class_1657 extends class_1297 {
    public final String name;
    private final class_1661 inventory = new class_1661(this);
    public boolean creative;
    public final Map<class_1291, class_1293> effects = new HashMap<>();

    public class_1657(class_1937 world, UUID uuid, String name) {
        super(world, uuid);
        this.name = name;
    }

    public boolean method_7337() {
        return creative;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /**
     * The main hand is always slot 0, where Minecraft uses the selected hotbar slot.
     */
    public class_1799 method_6047() {
        return inventory.method_5438(0);
    }

    /** overlay: the action bar, else chat. */
    public void method_7353(class_2561 message, boolean overlay) {
        world.report(this + (overlay ? " action bar: " : " chat: ") + message.getString());
    }

    /**
     * This stub always returns true and replaces any current effect, unlike Minecraft, which keeps
     * a stronger or longer one.
     */
    public boolean method_6092(class_1293 effect) {
        class_1293 previous = effects.put(effect.type, effect);
        if (previous == null || previous.amplifier != effect.amplifier) {
            world.report(this + " effect: " + effect.type.name() + " amplifier " + effect.amplifier + " for " + effect.duration + " ticks");
        }
        return true;
    }

    public void method_20235(class_1792 item, class_1304 slot) {
        world.report(this + " sound: minecraft:entity.item.break (" + item.getName() + " broke)");
    }

    /** One tick of every effect; an effect whose time is up ends. */
    public void tickEffects() {
        for (Iterator<class_1293> it = effects.values().iterator(); it.hasNext(); ) {
            class_1293 effect = it.next();
            if (--effect.duration <= 0) {
                it.remove();
                world.report(this + " effect ended: " + effect.type.name());
            }
        }
    }

    @Override
    public String toString() {
        return "[" + name + "]";
    }
}
