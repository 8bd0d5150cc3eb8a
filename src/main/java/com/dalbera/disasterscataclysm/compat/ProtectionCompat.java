/*
 * Holds one optional, process-wide protection checker and lets callers ask whether a world
 * position may be modified by an optional actor. If no checker is set, every request is allowed.
 */
package com.dalbera.disasterscataclysm.compat;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

public final class ProtectionCompat {
    private static @Nullable ProtectionChecker checker;

    private ProtectionCompat() {
    }

    /**
     * Returns true when no checker is registered. Otherwise it returns the registered checker's
     * answer unchanged.
     */
    public static boolean canModify(class_3218 world, class_2338 pos, @Nullable class_1297 actor) {
        if (checker == null) {
            return true;
        }
        return checker.canModify(world, pos, actor);
    }

    public static void setChecker(@Nullable ProtectionChecker checker) {
        ProtectionCompat.checker = checker;
    }

    @FunctionalInterface
    public interface ProtectionChecker {
        boolean canModify(class_3218 world, class_2338 pos, @Nullable class_1297 actor);
    }
}
