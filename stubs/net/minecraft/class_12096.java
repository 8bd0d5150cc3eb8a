// Stand-in for Minecraft (not served by any registry): command.permission.PermissionPredicate.
package net.minecraft;

@FunctionalInterface
public interface class_12096 {
    boolean hasPermission(class_12087 permission);
}
