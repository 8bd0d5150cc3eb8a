// Stand-in for Minecraft (not served by any registry): client.MinecraftClient, with the client player, the
// window and the particle manager.
package net.minecraft;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public final class_638 world = new class_638();
    public final class_702 particleManager = new class_702(world);
    private final class_1041 window = new class_1041(854, 480);
    public class_746 field_1724;

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }
}
