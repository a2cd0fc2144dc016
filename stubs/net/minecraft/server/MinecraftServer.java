// Stand-in for the Minecraft 1.21.1 dedicated server, with Fabric Loader's start of the mods: it runs one world
// folder, lets players join, hold items, break blocks, type commands and click menus, and prints what they see.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class MinecraftServer {
    static final String USAGE = "usage: join NAME | leave NAME | op NAME | gamemode creative|survival NAME"
            + " | hold NAME ITEM [ENCHANTMENT=LEVEL ...] | break NAME BLOCK | NAME /COMMAND | COMMAND"
            + " | click NAME SLOT [shift] | close NAME | tick [N] | stop";
    private static boolean modsLoaded;

    private final Path worldDir;
    private final PrintStream out;
    /** Every line printed, with its formatting codes. */
    public final List<String> transcript = new ArrayList<>();
    public final class_3218 world = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private int nextBlockX;
    public boolean running;

    public MinecraftServer(Path worldDir, PrintStream out) {
        this.worldDir = worldDir;
        this.out = out;
    }

    /** Creates every main entrypoint named in a fabric.mod.json on the classpath and initializes it, once per JVM. */
    public static synchronized void loadMods() throws Exception {
        if (modsLoaded) return;
        modsLoaded = true;
        for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("main")) continue;
                for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                    String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    ((ModInitializer) Class.forName(className).getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
    }

    public void start() throws Exception {
        loadMods();
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            // Both the registry access and the registration environment are null here; Fabric
            // passes real values for each.
            callback.register(dispatcher, null, null);
        }
        print("Starting server on " + worldDir);
        // Only SERVER_STARTING fires; Fabric also fires SERVER_STARTED once the server is up.
        for (ServerLifecycleEvents.ServerStarting listener : ServerLifecycleEvents.SERVER_STARTING.listeners()) {
            listener.onServerStarting(this);
        }
        running = true;
        print("Done! The server is ready.");
    }

    public void stop() {
        print("Stopping the server");
        // Only SERVER_STOPPING fires here, not SERVER_STOPPED as Fabric does after shutdown.
        for (ServerLifecycleEvents.ServerStopping listener : ServerLifecycleEvents.SERVER_STOPPING.listeners()) {
            listener.onServerStopping(this);
        }
        running = false;
    }

    public void tick() {
        // A tick here fires only START_SERVER_TICK and ticks player effects; the game also fires
        // END_SERVER_TICK and ticks the worlds.
        for (ServerTickEvents.StartTick listener : ServerTickEvents.START_SERVER_TICK.listeners()) {
            listener.onStartTick(this);
        }
        for (class_3222 player : playerManager.method_14571()) player.tickEffects();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.relativePath());
    }

    public class_3222 join(String name) {
        class_3222 player = new class_3222(this, world, name);
        playerManager.method_14571().add(player);
        print(name + " joined the game");
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
            // The packet sender is null here, where Fabric passes a working one.
            listener.onPlayReady(new class_3244(player), null, this);
        }
        return player;
    }

    public void leave(class_3222 player) {
        if (player.currentScreenHandler != null) player.closeHandledScreen();
        for (ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(new class_3244(player), this);
        }
        playerManager.method_14571().remove(player);
        print(player.name + " left the game");
    }

    public class_3222 player(String name) {
        for (class_3222 player : playerManager.method_14571()) {
            if (player.name.equals(name)) return player;
        }
        throw new IllegalArgumentException("no player named " + name);
    }

    /** Puts a stack of the item, with the given enchantment levels, into the player's main hand. */
    public void hold(class_3222 player, String itemId, List<String> enchantments) {
        class_2960 id = class_2960.method_12829(itemId);
        class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
        if (item == null || !id.equals(class_7923.field_41178.method_10221(item))) {
            throw new IllegalArgumentException("unknown item " + itemId);
        }
        class_1799 stack = new class_1799(item);
        for (String enchantment : enchantments) {
            String[] parts = enchantment.split("=");
            var entry = world.method_30349().method_46762(class_7924.field_41265).method_46747(class_5321.of(parts[0]));
            stack.addEnchantment(entry.comp_349(), Integer.parseInt(parts[1]));
        }
        player.method_31548().method_5447(0, stack);
        print(player + " holds " + stack + (enchantments.isEmpty() ? "" : " " + enchantments));
    }

    /** The block is placed and broken; the mods may cancel the break, else it breaks as in the game. */
    public void breakBlock(class_3222 player, String blockId) {
        class_2960 id = class_2960.method_12829(blockId);
        class_2248 block = id == null ? null : class_7923.field_41175.method_10223(id);
        if (block == null || !id.equals(class_7923.field_41175.method_10221(block)) || id.method_12832().equals("air")) {
            throw new IllegalArgumentException("unknown block " + blockId);
        }
        class_2338 pos = new class_2338(nextBlockX++, 64, 0);
        class_2680 state = block.method_9564();
        world.blocks.put(pos, state);
        print(player + " breaks " + id + " at " + pos);
        for (PlayerBlockBreakEvents.Before listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
            // The block entity is always null here, even for blocks that have one in the game.
            if (!listener.beforeBlockBreak(world, player, pos, state, null)) {
                print("The break of " + id + " at " + pos + " is cancelled");
                return;
            }
        }
        class_1799 tool = player.method_6047();
        boolean harvested = !player.method_7337() && (!state.method_29291() || tool.method_7951(state));
        world.method_8651(pos, harvested, player);
        tool.method_7956(1, world, player, item -> player.method_20235(item, class_1304.field_6173));
    }

    /** Runs a command line for the player, or for the console when the player is null. */
    public void command(class_3222 player, String line) {
        class_2168 source = new class_2168(this, player, player == null ? 4 : player.permissionLevel);
        print((player == null ? "[console]" : player.toString()) + " types /" + line);
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public void click(class_3222 player, int slot, boolean shift) {
        if (player.currentScreenHandler == null) throw new IllegalArgumentException(player.name + " has no menu open");
        var handler = player.currentScreenHandler;
        handler.method_7593(slot, 0, shift ? class_1713.field_7794 : class_1713.field_7790, player);
        if (player.currentScreenHandler == handler) {
            print(player + " clicked slot " + slot + (shift ? " with shift" : "") + ": the slot holds "
                    + handler.slots.get(slot).getStack() + ", the cursor " + handler.cursorStack);
        }
    }

    /** One console line; a mistyped line throws IllegalArgumentException. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        List<String> rest = Arrays.asList(words).subList(Math.min(words.length, 3), words.length);
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "leave" -> leave(player(words[1]));
            case "op" -> {
                player(words[1]).permissionLevel = 4;
                print("[console] Made " + words[1] + " a server operator");
            }
            case "gamemode" -> {
                if (!words[1].matches("creative|survival")) throw new IllegalArgumentException("unknown game mode");
                player(words[2]).creative = words[1].equals("creative");
                print("[" + words[2] + "] game mode: " + words[1]);
            }
            case "hold" -> hold(player(words[1]), words[2], rest);
            case "break" -> breakBlock(player(words[1]), words[2]);
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("shift"));
            case "close" -> player(words[1]).closeHandledScreen();
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
            }
            case "stop" -> stop();
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    command(player(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
                } else {
                    command(null, line.trim());
                }
            }
        }
    }

    /** Keeps the line as it is and prints it without its formatting codes. */
    public void print(String line) {
        transcript.add(line);
        out.println(line.replaceAll("\u00a7.", ""));
    }

    /** Starts on the world folder given (default "world") and reads one action a line from standard input. */
    public static void main(String[] args) throws Exception {
        // The mods' log lines go to the console at INFO, as a server's do, whatever Maven set for its own.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"), System.out);
        server.start();
        server.print(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            try {
                server.run(line);
            } catch (IllegalArgumentException | IndexOutOfBoundsException | NoSuchElementException e) {
                server.print(USAGE + " (" + e.getMessage() + ")");
            }
        }
        if (server.running) server.stop();
    }
}
