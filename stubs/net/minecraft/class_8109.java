// Stand-in for Minecraft (not served by any registry): entity.damage.DamageSources.
package net.minecraft;

public final class class_8109 {
    private static final class_1282 MAGIC = new class_1282("magic");

    public class_1282 method_48831() {
        return MAGIC;
    }
}
