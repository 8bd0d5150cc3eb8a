/*
 * Declares a status effect type that passes a fixed category and color value to its base
 * constructor.
 */
package com.dalbera.disasterscataclysm.effect;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public final class BlizzardHazeStatusEffect extends class_1291 {
    public BlizzardHazeStatusEffect() {
        super(class_4081.field_18272, 0xDDE7F2);
    }
}
