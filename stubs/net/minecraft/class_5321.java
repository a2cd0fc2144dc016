// Stand-in for Minecraft 1.21.1's RegistryKey: the id of an entry in a given registry.
package net.minecraft;

public record class_5321<T>(class_2960 id) {
    public static <T> class_5321<T> of(String id) {
        return new class_5321<>(class_2960.method_12829(id));
    }
}
