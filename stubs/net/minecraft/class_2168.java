// Stand-in for Minecraft (not served by any registry): server.command.ServerCommandSource for a player. Feedback
// and errors are kept as resolved text, errors marked "[error] ".
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;
    private final MinecraftServer server;
    public final List<String> output = new ArrayList<>();

    public class_2168(class_3222 player, MinecraftServer server) {
        this.player = player;
        this.server = server;
    }

    public class_3218 method_9225() {
        return player.getWorld();
    }

    public class_1297 method_9228() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_12096 method_75037() {
        return player.method_75004();
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.add(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        output.add("[error] " + message.getString());
    }
}
