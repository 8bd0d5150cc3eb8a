// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the launcher call.
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.class_4002;

/** The sprites a particle type's json names, handed to its factory. */
public interface FabricSpriteProvider extends class_4002 {
}
