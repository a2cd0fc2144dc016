// Stand-in for Minecraft 1.21.1's ServerPlayerEntity: a joined player with an operator level and an open menu.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public int permissionLevel;
    public class_1703 currentScreenHandler;
    private class_2561 screenTitle;
    private int syncId;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        // The UUID an offline-mode server gives the name.
        super(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = server;
    }

    public OptionalInt method_17355(class_747 factory) {
        if (currentScreenHandler != null) closeHandledScreen();
        syncId = syncId % 100 + 1;
        currentScreenHandler = factory.base().createMenu(syncId, method_31548(), this);
        currentScreenHandler.viewer = this;
        screenTitle = factory.name();
        showScreen("opens");
        return OptionalInt.of(syncId);
    }

    public void closeHandledScreen() {
        class_1703 handler = currentScreenHandler;
        currentScreenHandler = null;
        handler.method_7595(this);
        world.report(this + " menu closed");
    }

    /** Prints the menu's title and each filled slot of its own rows with the item, count, name and lore. */
    void showScreen(String how) {
        class_1703 handler = currentScreenHandler;
        world.report(this + " menu " + how + ": " + screenTitle.getString() + " (" + handler.type.rows + " rows)");
        for (int i = 0; i < handler.slots.size(); i++) {
            class_1735 slot = handler.slots.get(i);
            class_1799 stack = slot.getStack();
            if (slot.inventory == method_31548() || stack.method_7960()) continue;
            StringBuilder line = new StringBuilder("  slot " + i + ": " + stack + " \"" + stack.method_7964().getString() + "\"");
            class_9290 lore = stack.get(class_9334.field_49632);
            if (lore != null) {
                for (class_2561 text : lore.lines()) line.append(" | ").append(text.getString());
            }
            world.report(line.toString());
        }
    }
}
