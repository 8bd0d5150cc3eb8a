/*
 * Holds the mod's two simple particle types and registers them under ids in this mod's namespace.
 * register is called once from the mod entry point, and the client entry point binds render
 * factories to these same instances.
 */
package com.dalbera.disasterscataclysm;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class DisastersCataclysmParticles {
	public static final class_2960 BLIZZARD_ID = class_2960.method_60655(DisastersCataclysmMod.MOD_ID, "blizzard");
	/**
	 * The client factory attaches to this instance, so registration and rendering must use the
	 * same object.
	 */
	public static final class_2400 BLIZZARD = FabricParticleTypes.simple();

	public static final class_2960 DUST_STORM_ID = class_2960.method_60655(DisastersCataclysmMod.MOD_ID, "dust_storm");
	public static final class_2400 DUST_STORM = FabricParticleTypes.simple();

	private DisastersCataclysmParticles() {
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41180, BLIZZARD_ID, BLIZZARD);
		class_2378.method_10230(class_7923.field_41180, DUST_STORM_ID, DUST_STORM);
	}
}
