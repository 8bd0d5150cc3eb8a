// Stand-in for Minecraft (not served by any registry): client.particle.Particle. Each tick it ages, moves by
// its velocity and dies at its maximum age.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 world;
    public final class_5819 field_3840 = new class_5819();
    public double x;
    public double y;
    public double z;
    public double velocityX;
    public double velocityY;
    public double velocityZ;
    public float red = 1.0f;
    public float green = 1.0f;
    public float blue = 1.0f;
    public float field_3841 = 1.0f;
    public int field_3847;
    public int age;
    public boolean dead;

    protected class_703(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
    }

    /**
     * Moves by velocity alone, unlike the game's tick with gravity, damping and collision;
     * field_3847 starts at zero, ending unset particles at once.
     */
    public void method_3070() {
        if (age++ >= field_3847) {
            dead = true;
            return;
        }
        x += velocityX;
        y += velocityY;
        z += velocityZ;
    }

    public void method_3084(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void method_3083(float alpha) {
        this.field_3841 = alpha;
    }

    public abstract class_3999 method_18122();
}
