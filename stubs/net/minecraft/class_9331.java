// Stand-in for Minecraft 1.21.1's ComponentType: the key of a data component on a stack.
package net.minecraft;

public class class_9331<T> {
}
