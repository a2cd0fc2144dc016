package com.elvilio.stonedrop;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server on a temporary world folder, which loads the mod through its
 * fabric.mod.json, and reads back what the players saw.
 */
abstract class ServerTest {
    @TempDir
    Path world;
    MinecraftServer server;

    static final UUID ALEX = UUID.fromString(uuid("Alex"));

    /** The UUID the server gives a player of that name. */
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Writes the settings file first when settings is not null. */
    MinecraftServer start(String settings) throws Exception {
        if (settings != null) write("stonedrop.json", settings);
        server = new MinecraftServer(world, new PrintStream(OutputStream.nullOutputStream()));
        server.start();
        return server;
    }

    void write(String configFile, String text) throws Exception {
        Files.createDirectories(world.resolve("config"));
        Files.writeString(world.resolve("config").resolve(configFile), text);
    }

    String read(String configFile) throws Exception {
        return Files.readString(world.resolve("config").resolve(configFile));
    }

    /** Settings whose drops are certain: one entry a drop with equal min and max. */
    static String settings(String extra, String... drops) {
        return "{" + extra + (extra.isEmpty() ? "" : ",") + "\"drops\": [" + String.join(",", drops) + "]}";
    }

    static String drop(String item, double chance, int amount, String fortune, String tier, int exp, int miningXp) {
        return String.format(Locale.ROOT, "{\"item\": \"minecraft:%s\", \"chance\": %s, \"min_amount\": %d, \"max_amount\": %d,"
                + " \"fortune_multiplier\": \"%s\", \"required_tier\": \"%s\", \"min_exp\": %d, \"max_exp\": %d, \"mining_xp\": %d}",
                item, chance, amount, amount, fortune, tier, exp, exp, miningXp);
    }

    void run(String... lines) {
        for (String line : lines) server.run(line);
    }

    class_3222 player(String name) {
        return server.player(name);
    }

    long seen(String text) {
        return server.transcript.stream().filter(line -> line.contains(text)).count();
    }

    /** Clears what was seen so far, so that what follows is read alone. */
    void forget() {
        server.transcript.clear();
        server.world.entities.clear();
    }

    /** The stacks lying in the world, as "minecraft:coal x2". */
    List<String> itemsOnGround() {
        return server.world.entities.stream().filter(e -> e instanceof class_1542)
                .map(e -> ((class_1542) e).getStack().toString()).collect(Collectors.toList());
    }

    class_1799 slot(String name, int slot) {
        return player(name).currentScreenHandler.slots.get(slot).getStack();
    }

    String lore(String name, int slot) {
        class_9290 lore = slot(name, slot).get(class_9334.field_49632);
        return lore.lines().stream().map(line -> line.getString()).collect(Collectors.joining("\n"));
    }

    @AfterEach
    void stopServer() {
        if (server != null && server.running) server.stop();
    }
}
