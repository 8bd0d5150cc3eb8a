// Stand-in for Minecraft (not served by any registry): command.permission.Permission.
package net.minecraft;

public interface class_12087 {
    /** Permission.Level: the permission of a command level. */
    record class_12089(class_12094 comp_4943) implements class_12087 {
    }
}
