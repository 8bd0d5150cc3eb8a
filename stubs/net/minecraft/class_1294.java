// Stand-in for Minecraft (not served by any registry): entity.effect.StatusEffects, registered under minecraft ids.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5919 = register("blindness", new class_1291(class_4081.field_18272, 0x1F1F23));

    private class_1294() {
    }

    private static class_6880<class_1291> register(String path, class_1291 effect) {
        class_2960 id = class_2960.ofVanilla(path);
        class_2378.method_10230(class_7923.field_41174, id, effect);
        return class_7923.field_41174.method_10223(id).orElseThrow();
    }
}
