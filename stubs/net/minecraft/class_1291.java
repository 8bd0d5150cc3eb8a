// Stand-in for Minecraft (not served by any registry): entity.effect.StatusEffect.
package net.minecraft;

public class class_1291 {
    private final class_4081 category;
    private final int color;

    public class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
