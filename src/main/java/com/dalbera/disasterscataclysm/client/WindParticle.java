/*
 * Builds a particle type whose scale, colour and alpha come fixed from a Factory, and whose
 * field_3841 drops by a constant step on every method_3070 call. The constructor is private, so
 * instances come only from Factory.method_3090. That method passes the stored settings plus the
 * spawn position and velocity to the constructor, then calls method_18140 with the stored provider
 * before returning the particle.
 */
package com.dalbera.disasterscataclysm.client;

import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

public final class WindParticle extends class_4003 {
    private WindParticle(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, float scale, float red, float green, float blue, float alpha) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);

        // Assigned after the superclass constructor has run, so the factory's scale replaces
        // whatever value that constructor left in field_17867.
        this.field_17867 = scale;
        this.method_3084(red, green, blue);
        this.method_3083(alpha);

        // Adding a random part to the fixed 24 spreads the max age across particles spawned in the
        // same burst.
        this.field_3847 = 24 + this.field_3840.method_43048(20);
    }

    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Override
    public void method_3070() {
        // The superclass update runs first; each call then lowers field_3841 by 0.02, clamped at
        // zero, so 0.5 reaches zero after 25 calls and stays there.
        super.method_3070();
        // Fade out a little every tick
        this.field_3841 = Math.max(0.0f, this.field_3841 - 0.02f);
    }

    /**
     * One Factory gives every particle it creates the same colour, alpha and scale; only position
     * and velocity differ per call.
     */
    public static final class Factory implements class_707<class_2400> {
        private final class_4002 spriteProvider;

        private final float red;
        private final float green;
        private final float blue;
        private final float alpha;
        private final float scale;

        public Factory(class_4002 spriteProvider, float red, float green, float blue, float alpha, float scale) {
            this.spriteProvider = spriteProvider;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.scale = scale;
        }

        /**
         * The parameters argument is not read.
         */
        @Override
        public class_703 method_3090(class_2400 parameters, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            var particle = new WindParticle(world, x, y, z, velocityX, velocityY, velocityZ, this.scale, this.red, this.green, this.blue, this.alpha);
            particle.method_18140(this.spriteProvider);
            return particle;
        }
    }
}
