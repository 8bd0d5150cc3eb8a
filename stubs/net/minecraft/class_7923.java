// Stand-in for Minecraft (not served by any registry): registry.Registries, the registries the mod writes to.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>("sound_event");
    public static final class_2378<class_1291> field_41174 = new class_2378<>("mob_effect");
    public static final class_2378<class_2396<?>> field_41180 = new class_2378<>("particle_type");

    private class_7923() {
    }
}
