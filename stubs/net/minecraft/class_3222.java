// Stand-in for Minecraft (not served by any registry): server.network.ServerPlayerEntity, with its permission
// level (4 for the console player) and its network handler.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);
    private final MinecraftServer server;
    public int permissionLevel = 4;

    public class_3222(MinecraftServer server, class_3218 world) {
        super(world);
        this.server = server;
    }

    public class_12096 method_75004() {
        return permission -> permission instanceof class_12087.class_12089 level
                && level.comp_4943().ordinal() <= permissionLevel;
    }

    public class_3218 getWorld() {
        return server();
    }

    /** The command source for commands this player runs. */
    public class_2168 getCommandSource() {
        return new class_2168(this, server);
    }
}
