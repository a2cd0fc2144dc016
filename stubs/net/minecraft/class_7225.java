// Stand-in for Minecraft 1.21.1's RegistryWrapper: looks up the entries of one registry by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class class_7225<T> {
    private final Map<class_5321<T>, class_6880<T>> entries = new HashMap<>();

    public void add(class_5321<T> key, T value) {
        entries.put(key, new class_6880<>(value));
    }

    public class_6880<T> method_46747(class_5321<T> key) {
        class_6880<T> entry = entries.get(key);
        if (entry == null) throw new NoSuchElementException("Missing registry entry: " + key.id());
        return entry;
    }
}
