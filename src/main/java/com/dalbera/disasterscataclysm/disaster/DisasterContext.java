/*
 * Immutable record of where a disaster runs: world, center point, radius and an initiator entity
 * that may be null, as the initiator() accessor declares.
 */
package com.dalbera.disasterscataclysm.disaster;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

public record DisasterContext(
        class_3218 world,
        class_243 center,
        double radius,
        @Nullable class_1297 initiator
) {
    @Nullable
    public class_1297 initiator() {
        return initiator;
    }
}
