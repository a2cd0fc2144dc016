// Stand-in for Minecraft 1.21.1's DynamicRegistryManager: the world's data-driven registries (enchantments only).
package net.minecraft;

/**
 * Holds two enchantments only; the game holds every dynamic registry.
 */
public class class_5455 {
    private final class_7225<class_1887> enchantments = new class_7225<>();

    public class_5455() {
        enchantments.add(class_1893.field_9099, new class_1887());
        enchantments.add(class_1893.field_9130, new class_1887());
    }

    @SuppressWarnings("unchecked")
    public <T> class_7225<T> method_46762(class_5321<class_7225<T>> key) {
        if (!key.equals(class_7924.field_41265)) throw new IllegalStateException("Missing registry: " + key.id());
        return (class_7225<T>) enchantments;
    }
}
