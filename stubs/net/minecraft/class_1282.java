// Stand-in for Minecraft (not served by any registry): entity.damage.DamageSource.
package net.minecraft;

public record class_1282(String name) {
}
