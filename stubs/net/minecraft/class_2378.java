// Stand-in for Minecraft 1.21.1's Registry: maps ids to objects and back, an unknown id giving the default entry.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> idOf = new HashMap<>();
    private final class_2960 defaultId;

    public class_2378(String defaultId) {
        this.defaultId = class_2960.method_12829(defaultId);
    }

    public <V extends T> V register(String id, V value) {
        class_2960 identifier = class_2960.method_12829(id);
        byId.put(identifier, value);
        idOf.put(value, identifier);
        return value;
    }

    public class_2960 method_10221(T value) {
        return idOf.get(value);
    }

    public T method_10223(class_2960 id) {
        T value = byId.get(id);
        return value != null ? value : byId.get(defaultId);
    }
}
