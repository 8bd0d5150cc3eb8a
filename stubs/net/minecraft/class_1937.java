// Stand-in for Minecraft (not served by any registry): world.World, the base of the server and client worlds.
package net.minecraft;

public abstract class class_1937 {
    public enum class_7867 {
        field_40888,
        field_40891
    }
}
