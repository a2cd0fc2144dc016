// Stand-in for Minecraft 1.21.1's SimpleNamedScreenHandlerFactory: a menu factory with a title.
package net.minecraft;

public record class_747(class_1270 base, class_2561 name) {
}
