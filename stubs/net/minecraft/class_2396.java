// Stand-in for Minecraft (not served by any registry): particle.ParticleType.
package net.minecraft;

public class class_2396<T extends class_2394> {
    @Override
    public String toString() {
        return class_7923.field_41180.getId(this).map(Object::toString).orElse("unregistered particle type");
    }
}
