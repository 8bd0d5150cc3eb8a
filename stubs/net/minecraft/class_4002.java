// Stand-in for Minecraft (not served by any registry): client.particle.SpriteProvider, sprites by name.
package net.minecraft;

public interface class_4002 {
    String getSprite(class_5819 random);
}
