// Stand-in for Minecraft (not served by any registry): command.CommandRegistryAccess (holds nothing here).
package net.minecraft;

public class class_7157 {
}
