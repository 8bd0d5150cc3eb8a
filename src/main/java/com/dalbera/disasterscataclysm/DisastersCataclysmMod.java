/*
 * Registers this mod's sounds, two status effects and particles, builds the config and disaster
 * manager, and wires server events to that manager. onInitialize fills the static config and
 * manager fields that the getters hand out; before it runs, both getters return null. Each server
 * tick ends by advancing the manager, and server shutdown clears it. When players disconnect, any
 * whirlpools are cancelled in each world, but only once no player is left on the server.
 */
package com.dalbera.disasterscataclysm;

import com.dalbera.disasterscataclysm.command.DcCommand;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.config.DCConfigLoader;
import com.dalbera.disasterscataclysm.disaster.DisasterManager;
import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.effect.BlizzardHazeStatusEffect;
import com.dalbera.disasterscataclysm.effect.DustHazeStatusEffect;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point. It builds the config and disaster manager, registers the sounds, effects and particles,
 * and hooks the server tick, shutdown and disconnect events.
 */
public final class DisastersCataclysmMod implements ModInitializer {
	/**
	 * Namespace for every id built here and in DisastersCataclysmParticles, so all registered
	 * entries share one prefix.
	 */
	public static final String MOD_ID = "disaster_scataclysm";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	// Sounds
	public static final class_2960 EARTHQUAKE_SOUND_ID = class_2960.method_60655(MOD_ID, "earthquake");
	public static final class_3414 EARTHQUAKE_SOUND = class_3414.method_47908(EARTHQUAKE_SOUND_ID);
	public static final class_2960 LANDSLIDE_SOUND_ID = class_2960.method_60655(MOD_ID, "landslide");
	public static final class_3414 LANDSLIDE_SOUND = class_3414.method_47908(LANDSLIDE_SOUND_ID);
	public static final class_2960 DUST_SOUND_ID = class_2960.method_60655(MOD_ID, "dust");
	public static final class_3414 DUST_SOUND = class_3414.method_47908(DUST_SOUND_ID);

	// Status effects
	public static final class_2960 DUST_HAZE_ID = class_2960.method_60655(MOD_ID, "dust_haze");
	/**
	 * Created once in static init; onInitialize registers this exact instance under DUST_HAZE_ID.
	 */
	public static final class_1291 DUST_HAZE_EFFECT = new DustHazeStatusEffect();
	public static final class_2960 BLIZZARD_HAZE_ID = class_2960.method_60655(MOD_ID, "blizzard_haze");
	public static final class_1291 BLIZZARD_HAZE_EFFECT = new BlizzardHazeStatusEffect();

	// Cached registry entry handles for direct player status effect checks.
	public static class_6880<class_1291> DUST_HAZE_ENTRY;
	public static class_6880<class_1291> BLIZZARD_HAZE_ENTRY;

	/**
	 * Replaced as a whole by reloadConfig, so anyone keeping an earlier getConfig() result keeps
	 * the old values.
	 */
	private static DCConfig config;
	private static DisasterManager disasterManager;

	@Override
	public void onInitialize() {
		// The config must exist before the manager, which receives it in its constructor.
		config = DCConfigLoader.load();
		disasterManager = new DisasterManager(config);

		class_2378.method_10230(class_7923.field_41172, EARTHQUAKE_SOUND_ID, EARTHQUAKE_SOUND);
		class_2378.method_10230(class_7923.field_41172, LANDSLIDE_SOUND_ID, LANDSLIDE_SOUND);
		class_2378.method_10230(class_7923.field_41172, DUST_SOUND_ID, DUST_SOUND);

		class_2378.method_10230(class_7923.field_41174, DUST_HAZE_ID, DUST_HAZE_EFFECT);
		class_2378.method_10230(class_7923.field_41174, BLIZZARD_HAZE_ID, BLIZZARD_HAZE_EFFECT);
		// The lookup comes after the registrations above; run earlier, orElseThrow would throw
		// because the id is not yet present.
		DUST_HAZE_ENTRY = class_7923.field_41174.method_10223(DUST_HAZE_ID).orElseThrow();
		BLIZZARD_HAZE_ENTRY = class_7923.field_41174.method_10223(BLIZZARD_HAZE_ID).orElseThrow();
		DisastersCataclysmParticles.register();

		DcCommand.register();

		ServerTickEvents.END_SERVER_TICK.register(server -> disasterManager.tick(server));
		// clear runs on both stopping and stopped, so the manager is emptied twice per shutdown.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> disasterManager.clear());
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> disasterManager.clear());

		// 玩家下线后尝试取消 WHIRLPOOL（多人：没人在线才消；单人退出主世界时也会在退出流程中清理）
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
				// Run on the server thread.
				server.execute(() -> {
					// Skips the cancel while any player is still listed.
					if (!server.method_3760().method_14571().isEmpty()) return;
					// Cancels in every world the server lists, because a whirlpool could be
					// running in any of them.
					for (class_3218 world : server.method_3738()) {
						disasterManager.cancel(DisasterType.WHIRLPOOL, world);
					}
				}));
	}

	/**
	 * Returns null if called before onInitialize.
	 */
	public static DCConfig getConfig() {
		return config;
	}

	public static DisasterManager getDisasterManager() {
		return disasterManager;
	}

	/**
	 * Loads a fresh config and passes it to the live manager; if the manager is not built yet,
	 * only the static field changes.
	 */
	public static void reloadConfig() {
		config = DCConfigLoader.load();
		if (disasterManager != null) {
			disasterManager.setConfig(config);
		}
	}
}
