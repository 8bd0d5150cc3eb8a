// Stand-in for Minecraft (not served by any registry): particle.ParticleEffect.
package net.minecraft;

public interface class_2394 {
    class_2396<?> getType();
}
