// Stand-in for Minecraft (not served by any registry): particle.DustParticleEffect, an RGB colour and a scale.
package net.minecraft;

public record class_2390(int color, float scale) implements class_2394 {
    @Override
    public class_2396<?> getType() {
        return class_2398.DUST;
    }
}
