// Stand-in for Minecraft 1.21.1's WorldSavePath: a place in the world folder, the root being ".".
package net.minecraft;

public record class_5218(String relativePath) {
    public static final class_5218 field_24188 = new class_5218(".");
}
