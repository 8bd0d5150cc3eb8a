/*
 * Gives other code a small front end for starting, cancelling and querying disasters. Each method
 * asks the mod for its disaster manager and returns false or 0 when none exists yet, before the
 * mod has initialized. It also exposes the shared start, tick and end events and lets a protection
 * checker be installed.
 */
package com.dalbera.disasterscataclysm.api;

import com.dalbera.disasterscataclysm.DisastersCataclysmMod;
import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.disaster.DisasterManager;
import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.event.DCEvents;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * 其他 Mod 用来触发灾害的稳定入口。
 * 不要直接用 DisasterManager，避免耦合内部实现。
 */
public final class DisastersCataclysmAPI {
	private DisastersCataclysmAPI() {}

	/**
	 * Forwards to triggerAt with the caller's center and radius; initiator may be null.
	 */
	public static boolean trigger(DisasterType type, class_3218 world, class_243 center, double radius,
	                              @Nullable class_1297 initiator, int count) {
		DisasterManager m = DisastersCataclysmMod.getDisasterManager();
		if (m == null) return false;
		return m.triggerAt(type, world, center, radius, initiator, count);
	}

	/**
	 * Uses triggerManual, which picks the location itself instead of taking a center and radius.
	 */
	public static boolean triggerNearPlayer(DisasterType type, class_3218 world,
	                                        @Nullable class_1297 initiator, int count) {
		DisasterManager m = DisastersCataclysmMod.getDisasterManager();
		if (m == null) return false;
		return m.triggerManual(type, world, initiator, count);
	}

	/**
	 * Returns the manager's cancel count, or 0 when no manager exists.
	 */
	public static int cancelActive(DisasterType type, class_3218 world) {
		DisasterManager m = DisastersCataclysmMod.getDisasterManager();
		if (m == null) return 0;
		return m.cancel(type, world);
	}

	/**
	 * Cancels each disaster type in turn and adds up the counts; for example, 2 earthquakes and 1
	 * whirlpool give 3.
	 */
	public static int cancelAll(class_3218 world) {
		DisasterManager m = DisastersCataclysmMod.getDisasterManager();
		if (m == null) return 0;
		int n = 0;
		for (DisasterType t : DisasterType.values()) {
			n += m.cancel(t, world);
		}
		return n;
	}

	public static boolean isActive(DisasterType type, class_3218 world) {
		DisasterManager m = DisastersCataclysmMod.getDisasterManager();
		if (m == null) return false;
		return m.isActive(type, world);
	}

	/**
	 * Returns the same static event objects that DCEvents holds, so listeners registered here
	 * receive the mod's own callbacks.
	 */
	public static Event<DCEvents.DisasterStartCallback> startEvent() {
		return DCEvents.START;
	}

	public static Event<DCEvents.DisasterTickCallback> tickEvent() {
		return DCEvents.TICK;
	}

	public static Event<DCEvents.DisasterEndCallback> endEvent() {
		return DCEvents.END;
	}

	/** 由领地 / 保护类 Mod 设置是否在指定位置允许造成方块破坏。传 null 取消。 */
	public static void setProtectionChecker(@Nullable ProtectionCompat.ProtectionChecker checker) {
		ProtectionCompat.setChecker(checker);
	}
}
