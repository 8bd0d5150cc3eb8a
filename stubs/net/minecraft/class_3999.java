// Stand-in for Minecraft (not served by any registry): client.particle.ParticleTextureSheet.
package net.minecraft;

public enum class_3999 {
    field_17829
}
