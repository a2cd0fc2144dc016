// Stand-in for Minecraft 1.21.1's ItemStack: an item, a count, data components, damage and enchantment levels.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Damage and enchantments are plain fields here, outside the data components that Minecraft keeps
 * them in.
 */
public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private int damage;
    final Map<class_9331<?>, Object> components = new HashMap<>();
    final Map<class_1887, Integer> enchantments = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDamage() {
        return damage;
    }

    public int getMaxCount() {
        return item.maxCount;
    }

    public int method_7936() {
        return item.maxDamage;
    }

    public boolean method_7963() {
        return item.maxDamage > 0;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** A pickaxe suits a pickaxe block of its tier or below. */
    public boolean method_7951(class_2680 state) {
        int blockTier = state.method_26204().pickaxeTier;
        return item.pickaxeTier >= 0 && blockTier >= 0 && item.pickaxeTier >= blockTier;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.members.contains(item);
    }

    /** Wears the stack; at its maximum damage it breaks, and onBreak is told. */
    public void method_7956(int amount, class_3218 world, class_3222 player, Consumer<class_1792> onBreak) {
        // Unbreaking is not applied here, unlike Minecraft, where it can reduce the damage taken.
        if (!method_7963() || (player != null && player.method_7337())) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            count--;
            damage = 0;
            onBreak.accept(item);
        }
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<T> type) {
        return (T) components.get(type);
    }

    public class_2561 method_7964() {
        class_2561 custom = get(class_9334.field_49631);
        // The fallback is the id's path as a literal title-cased string, not Minecraft's
        // translated item name.
        return custom != null ? custom : class_2561.method_43470(item.getName());
    }

    public void addEnchantment(class_1887 enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /** Moves what fits of the other stack onto this one; the two must combine. */
    public void merge(class_1799 other) {
        int moved = Math.min(other.count, getMaxCount() - count);
        count += moved;
        other.count -= moved;
    }

    /** Whether the two stacks may merge into one. */
    public boolean canCombine(class_1799 other) {
        return item == other.item && damage == other.damage && components.equals(other.components)
                && enchantments.equals(other.enchantments);
    }

    @Override
    public String toString() {
        return method_7960() ? "nothing" : class_7923.field_41178.method_10221(item) + " x" + count;
    }
}
