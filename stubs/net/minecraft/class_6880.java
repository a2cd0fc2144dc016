// Stand-in for Minecraft 1.21.1's RegistryEntry: holds a registered value.
package net.minecraft;

public record class_6880<T>(T comp_349) {
}
