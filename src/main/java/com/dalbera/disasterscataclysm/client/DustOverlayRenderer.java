/*
 * Tints the whole screen while the local player has a haze effect, checking the entry handles the
 * mod entry point cached. Blizzard haze is checked first and wins when both effects are present.
 */
package com.dalbera.disasterscataclysm.client;

import com.dalbera.disasterscataclysm.DisastersCataclysmMod;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public final class DustOverlayRenderer implements HudRenderCallback {
	/**
	 * The two colors share the same top byte, 0x38, and differ only in their lower three bytes.
	 */
	private static final int DUST_COLOR = 0x38_C9_A4_4D;
	private static final int BLIZZARD_COLOR = 0x38_DD_E7_F2;

	@Override
	public void onHudRender(class_332 drawContext, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		class_746 player = client.field_1724;
		// No player exists on menu screens before a world is joined, so nothing is drawn.
		if (player == null) return;

		// The window size is read every frame, so the fill follows window resizes.
		int width = client.method_22683().method_4486();
		int height = client.method_22683().method_4502();
		if (player.method_6059(DisastersCataclysmMod.BLIZZARD_HAZE_ENTRY)) {
			drawContext.method_25294(0, 0, width, height, BLIZZARD_COLOR);
			// Returning here keeps the dust tint from being drawn on top of the blizzard tint.
			return;
		}
		if (player.method_6059(DisastersCataclysmMod.DUST_HAZE_ENTRY)) {
			drawContext.method_25294(0, 0, width, height, DUST_COLOR);
		}
	}
}
