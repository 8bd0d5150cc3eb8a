/*
 * Declares a status effect type that gives its base constructor a fixed category and color value.
 */
package com.dalbera.disasterscataclysm.effect;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public final class DustHazeStatusEffect extends class_1291 {
    public DustHazeStatusEffect() {
        super(class_4081.field_18272, 0xC9A44D);
    }
}
