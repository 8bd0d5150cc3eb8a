/*
 * Owns every running disaster and the loop that drives them. Each tick() call advances each active
 * disaster and ends and drops those whose tick() returns false. When auto-calling is enabled it
 * also rolls for a random disaster in each world that has players, every 200 server ticks. Manual
 * commands and random rolls both go through triggerInternal. That method checks the per-world,
 * per-type limit and builds the disaster. It then picks a random player's position as the center
 * when none is given, lets START listeners change or veto the context, and starts the disaster.
 * The outcome of the latest attempt is kept as a failure text for callers to show.
 */
package com.dalbera.disasterscataclysm.disaster;

import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.impl.EarthquakeDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.LandslideDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.MeteoriteDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.PrecipitationDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.StormDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.TornadoDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.TsunamiDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.VolcanoDisaster;
import com.dalbera.disasterscataclysm.disaster.impl.WhirlpoolDisaster;
import com.dalbera.disasterscataclysm.event.DCEvents;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class DisasterManager {
    /**
     * Random rolls run only on ticks divisible by this: at server tick 400 they run, at 401 they
     * do not.
     */
    private static final int CHECK_INTERVAL_TICKS = 200;

    private final Random random = new Random();
    private final List<ActiveDisaster> active = new ArrayList<>();
    /**
     * Tick of the last successful start for each type, stamped by manual and random triggers
     * alike, so a manual trigger also holds back random ones of that type through the cooldown.
     */
    private final Map<DisasterType, Long> lastTriggerTick = new EnumMap<>(DisasterType.class);
    /**
     * Reset at the start of every trigger attempt, including random ones made from tick(), so it
     * describes only the most recent attempt; it stays null after a success or a START veto.
     */
    @Nullable
    private class_2561 lastFailureText;

    private DCConfig config;

    public DisasterManager(DCConfig config) {
        this.config = config;
    }

    /**
     * Later checks read the new config; disasters already running keep the config object that was
     * given to their constructor.
     */
    public void setConfig(DCConfig config) {
        this.config = config;
    }

    @Nullable
    public class_2561 getLastFailureText() {
        return lastFailureText;
    }

    public void tick(MinecraftServer server) {
        Iterator<ActiveDisaster> it = active.iterator();
        while (it.hasNext()) {
            ActiveDisaster entry = it.next();
            // Incremented before the TICK event, so listeners see 1 on a disaster's first tick.
            entry.ageTicks++;
            DCEvents.TICK.invoker().onTick(entry.disaster.getType(), entry.context, entry.ageTicks);
            // Removing through the iterator is what allows dropping the entry while looping over
            // the list.
            if (!entry.disaster.tick()) {
                entry.disaster.end();
                DCEvents.END.invoker().onEnd(entry.disaster.getType(), entry.context);
                it.remove();
            }
        }

        // Active disasters above still tick when auto-calling is off; only random triggering
        // stops.
        if (!config.global.autoCall) {
            return;
        }

        long tick = server.method_3780();
        if (tick % CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        for (class_3218 world : server.method_3738()) {
            tryRandomTrigger(world, tick);
        }
    }

    public boolean triggerManual(DisasterType type, class_3218 world, @Nullable class_1297 initiator, int count) {
        return triggerManual(type, world, initiator, count, -1);
    }

    public boolean triggerManual(DisasterType type, class_3218 world, @Nullable class_1297 initiator, int count, int sizeOverride) {
        DCConfig.SimpleDisasterConfig simpleConfig = config.getSimpleConfig(type);
        // Without a config for the type the range is 0.0, which triggerInternal keeps as a zero
        // radius around a random player.
        double range = simpleConfig != null ? simpleConfig.maxDistanceFromPlayer : 0.0;
        return triggerInternal(type, world, initiator, null, range, count, sizeOverride);
    }

    public boolean triggerAt(DisasterType type, class_3218 world, class_243 center, double radius, @Nullable class_1297 initiator, int count) {
        return triggerInternal(type, world, initiator, center, radius, count, -1);
    }

    /**
     * Ends every matching disaster in this world, firing END for each, and returns how many were
     * removed; 0 when none match.
     */
    public int cancel(DisasterType type, class_3218 world) {
        int removed = 0;
        Iterator<ActiveDisaster> it = active.iterator();
        while (it.hasNext()) {
            ActiveDisaster entry = it.next();
            if (entry.disaster.getType() == type && entry.context.world() == world) {
                entry.disaster.end();
                DCEvents.END.invoker().onEnd(type, entry.context);
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    public boolean isActive(DisasterType type, class_3218 world) {
        for (ActiveDisaster entry : active) {
            if (entry.disaster.getType() == type && entry.context.world() == world) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cooldown stamps in lastTriggerTick are not reset here.
     */
    public void clear() {
        for (ActiveDisaster entry : active) {
            entry.disaster.end();
            DCEvents.END.invoker().onEnd(entry.disaster.getType(), entry.context);
        }
        active.clear();
    }

    private void tryRandomTrigger(class_3218 world, long tick) {
        if (world.method_18456().isEmpty()) {
            return;
        }

        // Types are tried in declaration order and the method returns after the first successful
        // start, so each world gets at most one random disaster per check and earlier types roll
        // first.
        for (DisasterType type : DisasterType.values()) {
            if (countActive(type, world) >= maxPerType()) {
                continue;
            }
            DCConfig.SimpleDisasterConfig simpleConfig = config.getSimpleConfig(type);
            if (simpleConfig == null || !simpleConfig.enabled) {
                continue;
            }

            Long lastTick = lastTriggerTick.get(type);
            // Example: a last start at tick 1000 with cooldownTicks 600 skips the type at tick
            // 1400 (400 < 600) and allows it at 1600.
            if (lastTick != null && tick - lastTick < simpleConfig.cooldownTicks) {
                continue;
            }

            // nextDouble() is below 1.0, so a chance of 1.0 or more always passes; with a chance
            // of 0.25, a roll of 0.3 skips the type.
            if (random.nextDouble() > simpleConfig.chance) {
                continue;
            }

            // A failed start moves on to the next type without stamping the cooldown.
            if (triggerInternal(type, world, null, null, simpleConfig.maxDistanceFromPlayer, 1, -1)) {
                lastTriggerTick.put(type, tick);
                return;
            }
        }
    }

    private boolean triggerInternal(DisasterType type,
                                    class_3218 world,
                                    @Nullable class_1297 initiator,
                                    @Nullable class_243 center,
                                    double radius,
                                    int count,
                                    int sizeOverride) {
        lastFailureText = null;

        // The limit counts only disasters of this type in this world, not all active ones.
        if (countActive(type, world) >= maxPerType()) {
            lastFailureText = class_2561.method_43469("disaster_scataclysm.error.active", type.name().toLowerCase());
            return false;
        }

        // The instance is built before a center is resolved; if no player is found it is dropped
        // without start or end being called.
        Disaster disaster = createDisaster(type, count, sizeOverride);
        if (disaster == null) {
            lastFailureText = class_2561.method_43471("disaster_scataclysm.command.failed");
            return false;
        }

        class_243 resolvedCenter = center;
        class_1297 resolvedInitiator = initiator;

        // With no explicit center, a random player's position becomes the center, and that player
        // becomes the initiator unless one was passed in.
        if (resolvedCenter == null) {
            class_3222 player = pickRandomPlayer(world);
            if (player == null) {
                lastFailureText = class_2561.method_43471("disaster_scataclysm.error.no_player");
                return false;
            }
            resolvedCenter = player.method_73189();
            if (resolvedInitiator == null) {
                resolvedInitiator = player;
            }
        }

        // Negative radii become 0.0, e.g. -5 becomes 0; START listeners may still set any radius
        // afterwards.
        double resolvedRadius = radius > 0.0 ? radius : 0.0;
        MutableDisasterContext mutableContext = new MutableDisasterContext(world, resolvedCenter, resolvedRadius, resolvedInitiator);
        class_1269 startResult = DCEvents.START.invoker().onStart(type, mutableContext);
        // A START listener returning class_1269.field_5814 stops the trigger, and lastFailureText
        // is left null.
        if (startResult == class_1269.field_5814) {
            return false;
        }
        // The snapshot is taken after all listeners have run, so their changes reach the disaster
        // but later edits to mutableContext do not.
        DisasterContext context = mutableContext.toImmutable();

        // Сначала позволяем интеграциям отменить бедствие, затем запускаем его.

        if (!disaster.start(context)) {
            String reasonKey = disaster.getFailureReasonKey();
            // A null or blank key falls back to the generic failure text.
            if (reasonKey != null && !reasonKey.isBlank()) {
                lastFailureText = class_2561.method_43469(reasonKey, disaster.getFailureReasonArgs());
            } else {
                lastFailureText = class_2561.method_43471("disaster_scataclysm.command.failed");
            }
            return false;
        }

        active.add(new ActiveDisaster(disaster, context));
        // Registering only after a successful start keeps refused disasters out of the active list
        // and out of the cooldown.
        lastTriggerTick.put(type, (long) world.method_8503().method_3780());
        return true;
    }

    private int countActive(DisasterType type, class_3218 world) {
        int count = 0;
        for (ActiveDisaster entry : active) {
            if (entry.disaster.getType() == type && entry.context.world() == world) {
                count++;
            }
        }
        return count;
    }

    private int maxPerType() {
        // A configured value of 0 or less still allows one disaster per type per world.
        return Math.max(1, config.global.maxActiveDisasters);
    }

    @Nullable
    private Disaster createDisaster(DisasterType type, int requestedCount, int sizeOverride) {
        if (type == DisasterType.METEORITE) {
            return new MeteoriteDisaster(config, requestedCount, sizeOverride);
        }
        if (type == DisasterType.EARTHQUAKE) {
            return new EarthquakeDisaster(config);
        }
        if (type == DisasterType.STORM) {
            return new StormDisaster(config);
        }
        if (type == DisasterType.WHIRLPOOL) {
            return new WhirlpoolDisaster(config, sizeOverride);
        }
        if (type == DisasterType.TORNADO) {
            return new TornadoDisaster(config);
        }
        if (type == DisasterType.TSUNAMI) {
            return new TsunamiDisaster(config);
        }
        if (type == DisasterType.LANDSLIDE) {
            return new LandslideDisaster(config);
        }
        if (type == DisasterType.VOLCANO) {
            return new VolcanoDisaster(config);
        }
        if (type == DisasterType.PRECIPITATION) {
            return new PrecipitationDisaster(config, sizeOverride);
        }
        return null;
    }

    @Nullable
    private class_3222 pickRandomPlayer(class_3218 world) {
        if (world.method_18456().isEmpty()) {
            return null;
        }
        // Each player in the world's list is equally likely.
        return world.method_18456().get(random.nextInt(world.method_18456().size()));
    }

    private static final class ActiveDisaster {
        private final Disaster disaster;
        private final DisasterContext context;
        /**
         * Starts at 0 and counts manager ticks since the disaster was registered.
         */
        private int ageTicks;

        private ActiveDisaster(Disaster disaster, DisasterContext context) {
            this.disaster = disaster;
            this.context = context;
        }
    }
}
