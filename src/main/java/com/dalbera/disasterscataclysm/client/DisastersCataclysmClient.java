/*
 * Hooks the haze overlay into HUD rendering and binds client render factories to the two particle
 * types. Both particle types use the same WindParticle.Factory class, each given its own five
 * float arguments.
 */
package com.dalbera.disasterscataclysm.client;

import com.dalbera.disasterscataclysm.DisastersCataclysmParticles;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Client entry point. It adds the haze overlay to HUD rendering and the wind particle factories.
 */
public final class DisastersCataclysmClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		HudRenderCallback.EVENT.register(new DustOverlayRenderer());
		// Each lambda receives the sprite set for its type and builds a factory from it plus fixed
		// float arguments; the dust storm entry differs only in its first three values and last
		// value.
		ParticleFactoryRegistry.getInstance().register(DisastersCataclysmParticles.BLIZZARD, sprites -> new WindParticle.Factory(sprites, 0.92f, 0.96f, 1.0f, 0.8f, 0.9f));
		ParticleFactoryRegistry.getInstance().register(DisastersCataclysmParticles.DUST_STORM, sprites -> new WindParticle.Factory(sprites, 0.78f, 0.71f, 0.43f, 0.8f, 1.1f));
	}
}
