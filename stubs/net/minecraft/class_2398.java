// Stand-in for Minecraft (not served by any registry): particle.ParticleTypes, registered under minecraft ids.
package net.minecraft;

public final class class_2398 {
    public static final class_2396<class_2388> field_11217 = register("block", new class_2396<>());
    public static final class_2396<class_2390> DUST = register("dust", new class_2396<>());
    public static final class_2400 field_11232 = register("dripping_water", new class_2400());
    public static final class_2400 field_11240 = register("flame", new class_2400());
    public static final class_2400 field_11251 = register("smoke", new class_2400());

    private class_2398() {
    }

    private static <T extends class_2396<?>> T register(String path, T type) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.ofVanilla(path), type);
    }
}
