package com.dalbera.disasterscataclysm.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Client entry point. Its only job is to add the haze overlay to HUD rendering.
 */
public final class DisastersCataclysmClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		HudRenderCallback.EVENT.register(new DustOverlayRenderer());
	}
}
