// Stand-in launcher (not a game class): plays the part of Fabric Loader and the game. It reads fabric.mod.json
// from the classpath, creates and calls the "main" and "client" entrypoints, starts a server with one overworld
// and one player at spawn, fires CommandRegistrationCallback, then reads console lines:
//   /<command>   run as the player        tick N     run N server ticks, then print what changed
//   tp X Y Z     move the player          op, deop   permission level 4 or 0
//   leave, join  disconnect or reconnect  hud        render one client HUD frame
//   suggest /<partial command>            print the completions of its last word
//   stop         stop the server and exit (end of input does the same)
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1293;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_7157;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static boolean modsLoaded;

    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = server.getOverworld();
    public final class_3222 player = new class_3222(server, world);
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final PrintStream out;
    private int messagesShown;
    private int packetsShown;
    private boolean online;
    private boolean stopped;

    /**
     * No SERVER_STARTING or SERVER_STARTED event is fired here, unlike the game's startup;
     * commands are registered once per launcher, in the integrated environment.
     */
    private Launcher(PrintStream out) {
        this.out = out;
        player.method_5814(0.5, 65.0, 0.5);
        join();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.INTEGRATED);
    }

    /** Loads the mods once per JVM (registries and events are global, as in the game), then starts a new server. */
    public static synchronized Launcher start(PrintStream out) {
        // The client player is made before any entrypoint runs, whereas the game has one only
        // after a world is joined.
        if (!modsLoaded) {
            modsLoaded = true;
            class_310.method_1551().field_1724 = new class_746(class_310.method_1551().world);
            loadMods();
        }
        return new Launcher(out);
    }

    public static void main(String[] args) throws IOException {
        Launcher launcher = start(System.out);
        System.out.println("Stand-in server started; player at 0.5 65 0.5. Type /dc ..., tick N, tp X Y Z, op, deop, leave, join, hud, suggest /..., stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!launcher.stopped && (line = in.readLine()) != null) {
            launcher.run(line);
        }
        if (!launcher.stopped) {
            launcher.run("stop");
        }
    }

    /**
     * Runs all main entrypoints, then all client ones, each made with its no-argument constructor.
     * Only plain class names are accepted, not the adapter objects or member references that
     * Fabric Loader allows. Dependencies, environment and load order are ignored.
     */
    private static void loadMods() {
        try {
            List<JsonObject> mods = new ArrayList<>();
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
            for (String kind : List.of("main", "client")) {
                for (JsonObject mod : mods) {
                    JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(kind)) {
                        continue;
                    }
                    for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                        Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                        if (kind.equals("main")) {
                            ((ModInitializer) entrypoint).onInitialize();
                        } else {
                            ((ClientModInitializer) entrypoint).onInitializeClient();
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Handles one console line, prints what it produced and returns that text. */
    public String run(String line) {
        StringBuilder text = new StringBuilder();
        String[] words = line.trim().split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(line.substring(1), text);
            } else if (line.startsWith("suggest /")) {
                text.append(String.join(" ", dispatcher.getCompletionSuggestions(line.substring(9), player.getCommandSource()).join().getList()));
            } else if (words[0].equals("tick") && words.length == 2) {
                tick(Integer.parseInt(words[1]), text);
            } else if (words[0].equals("tp") && words.length == 4) {
                player.method_5814(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                player.method_18799(class_243.field_1353);
                text.append("Player at ").append(player.method_73189());
            } else if (words[0].equals("op") || words[0].equals("deop")) {
                player.permissionLevel = words[0].equals("op") ? 4 : 0;
                text.append("Permission level ").append(player.permissionLevel);
            } else if (words[0].equals("leave") || words[0].equals("join")) {
                connect(words[0].equals("join"), text);
            } else if (words[0].equals("hud")) {
                hud(text);
            } else if (words[0].equals("stop")) {
                stop();
                text.append("Server stopped");
            } else if (!line.isBlank()) {
                text.append("Unknown console input: ").append(line);
            }
        } catch (CommandSyntaxException | NumberFormatException e) {
            text.append("[error] ").append(e.getMessage());
        }
        String result = text.toString().stripTrailing();
        if (!result.isEmpty()) {
            out.println(result);
        }
        return result;
    }

    /** Disconnects the player as the server does (DISCONNECT fires before the player leaves the list), or reconnects. */
    private void connect(boolean join, StringBuilder text) {
        if (join == online) {
            text.append(online ? "The player is already online" : "The player is already offline");
        } else if (join) {
            join();
            text.append("Player joined");
        } else {
            server.runTask(() -> {
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
                server.method_3760().method_14571().remove(player);
                world.removePlayer(player);
            });
            online = false;
            text.append("Player left");
        }
    }

    /**
     * Fires no ServerPlayConnectionEvents INIT or JOIN, which the game fires when a player
     * connects, so handlers waiting for a join never run.
     */
    private void join() {
        world.addPlayer(player);
        server.method_3760().method_14571().add(player);
        online = true;
    }

    private void command(String command, StringBuilder text) throws CommandSyntaxException {
        if (!online) {
            text.append("[error] The player is offline; type join first");
            return;
        }
        class_2168 source = player.getCommandSource();
        try {
            dispatcher.execute(command, source);
        } catch (RuntimeException e) {
            source.output.add("[error] An unexpected error occurred trying to execute that command: " + e);
        }
        source.output.forEach(line -> text.append(line).append('\n'));
        appendMessages(text);
    }

    /** Runs the ticks, then reports what changed since the last report, commands included. */
    private void tick(int count, StringBuilder text) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        Map<String, Integer> present = new TreeMap<>();
        for (class_1297 entity : world.getEntities()) {
            present.merge(entity.getKind(), 1, Integer::sum);
        }
        text.append("After ").append(count).append(" ticks (server tick ").append(server.method_3780()).append("):\n")
                .append("  blocks set: ").append(counts(world.blocksSet)).append('\n')
                .append("  entities spawned: ").append(counts(world.entitiesSpawned)).append('\n')
                .append("  entities now: ").append(counts(present)).append('\n')
                .append("  weather: ").append(world.method_8546() ? "thunder" : world.method_8419() ? "rain" : "clear").append('\n')
                .append("  sounds: ").append(counts(world.sounds)).append('\n')
                .append("  particles: ").append(counts(world.particles)).append('\n')
                .append("  explosions: ").append(world.explosions.isEmpty() ? "none" : String.join("; ", world.explosions)).append('\n')
                .append("  crack updates: ").append(world.breakingUpdates).append('\n');
        appendMessages(text);
        text.append(String.format(Locale.ROOT, "  player: at %s velocity %s health %.1f effects: %s", player.method_73189(),
                player.getVelocity(), player.getHealth(), effects(player.getActiveStatusEffects())));
        world.clearRecords();
    }

    private void appendMessages(StringBuilder text) {
        List<?> messages = player.messages.subList(messagesShown, player.messages.size());
        List<?> packets = player.field_13987.sentPackets.subList(packetsShown, player.field_13987.sentPackets.size());
        messages.forEach(message -> text.append("  message: ").append(message).append('\n'));
        packets.forEach(packet -> text.append("  packet: ").append(packet).append('\n'));
        messagesShown = player.messages.size();
        packetsShown = player.field_13987.sentPackets.size();
    }

    private void hud(StringBuilder text) {
        class_746 clientPlayer = class_310.method_1551().field_1724;
        if (clientPlayer != null) {
            // Effects are copied straight from the server player, whereas the game sends them to
            // the client in packets; the copy replaces every client effect on each frame.
            clientPlayer.getActiveStatusEffects().clear();
            player.getActiveStatusEffects().forEach((type, effect) -> clientPlayer.getActiveStatusEffects().put(type, effect.copy()));
        }
        class_332 drawContext = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(drawContext, new class_9779());
        text.append(drawContext.fills.isEmpty() ? "HUD: no fills" : "HUD: " + drawContext.fills.stream()
                .map(Object::toString).collect(Collectors.joining("; ")));
    }

    /** Fires the stopping and stopped events, as the game does on shutdown. */
    public void stop() {
        // Players are neither disconnected nor saved between the two events, so DISCONNECT
        // handlers do not run on shutdown as they do in the game.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        stopped = true;
    }

    private static String counts(Map<String, Integer> counts) {
        return counts.isEmpty() ? "none" : counts.entrySet().stream()
                .map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", "));
    }

    private static String effects(Map<?, class_1293> effects) {
        return effects.isEmpty() ? "none" : effects.values().stream().map(Object::toString).collect(Collectors.joining(", "));
    }
}
