// Stand-in for Minecraft (not served by any registry): sound.SoundCategory.
package net.minecraft;

public enum class_3419 {
    field_15245
}
