// Stand-in for Minecraft (not served by any registry): command.permission.PermissionLevel, levels 0 to 4.
package net.minecraft;

public enum class_12094 {
    ALL,
    MODERATORS,
    GAMEMASTERS,
    ADMINS,
    OWNERS;

    public static class_12094 method_75027(int level) {
        return values()[class_3532.method_15340(level, 0, 4)];
    }
}
