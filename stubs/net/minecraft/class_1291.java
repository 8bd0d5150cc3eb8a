// Stand-in for Minecraft (not served by any registry): entity.effect.StatusEffect.
package net.minecraft;

public class class_1291 {
    public class_1291(class_4081 category, int color) {
    }
}
