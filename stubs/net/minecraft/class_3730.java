// Stand-in for Minecraft (not served by any registry): entity.SpawnReason.
package net.minecraft;

public enum class_3730 {
    field_16461,
    field_16467
}
