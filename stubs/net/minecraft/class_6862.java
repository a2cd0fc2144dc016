// Stand-in for Minecraft 1.21.1's TagKey: a named set of entries.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_6862<T> {
    final Set<T> members = new HashSet<>();
}
