// Stand-in for Minecraft (not served by any registry): entity.EquipmentSlot.
package net.minecraft;

public enum class_1304 {
    field_6169
}
