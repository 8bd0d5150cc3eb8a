// Stand-in for Minecraft (not served by any registry): client.particle.SpriteBillboardParticle (with
// BillboardParticle's scale), a particle drawn with one sprite.
package net.minecraft;

public abstract class class_4003 extends class_703 {
    public float field_17867 = 0.1f;
    public String sprite;

    protected class_4003(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
    }

    public void method_18140(class_4002 spriteProvider) {
        this.sprite = spriteProvider.getSprite(field_3840);
    }
}
