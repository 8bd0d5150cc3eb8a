/*
 * Declares three Fabric events, START, TICK and END, each with its own callback interface, built
 * with EventFactory.createArrayBacked. Each event's invoker loops over the registered listener
 * array in order and passes the same arguments to every listener. Only START returns a class_1269
 * result, so it is the one event whose listeners can affect the outcome reported to the caller.
 */
package com.dalbera.disasterscataclysm.event;

import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.disaster.MutableDisasterContext;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;

/**
 * Fabric events fired over the lifecycle of a disaster: start, every tick, and end.
 */
public final class DCEvents {

    @FunctionalInterface
    public interface DisasterStartCallback {
        /**
         * Unlike tick and end, this gets a MutableDisasterContext, and its class_1269 return value
         * feeds the short-circuit in START.
         */
        class_1269 onStart(DisasterType type, MutableDisasterContext context);
    }

    @FunctionalInterface
    public interface DisasterTickCallback {
        /**
         * ageTicks is handed to every listener unchanged; the invoker neither reads nor checks it.
         */
        void onTick(DisasterType type, DisasterContext context, int ageTicks);
    }

    @FunctionalInterface
    public interface DisasterEndCallback {
        void onEnd(DisasterType type, DisasterContext context);
    }

    // The first listener returning anything other than PASS decides the result.
    public static final Event<DisasterStartCallback> START = EventFactory.createArrayBacked(DisasterStartCallback.class,
            listeners -> (type, context) -> {
        for (DisasterStartCallback listener : listeners) {
            class_1269 result = listener.onStart(type, context);
            if (result != class_1269.field_5811) {
                return result;
            }
        }
        // With no listeners, or when all of them return PASS, the result is PASS.
        return class_1269.field_5811;
    });

    public static final Event<DisasterTickCallback> TICK = EventFactory.createArrayBacked(DisasterTickCallback.class,
            listeners -> (type, context, ageTicks) -> {
        // No result is collected, so every listener runs unless one throws, which skips those
        // after it.
        for (DisasterTickCallback listener : listeners) {
            listener.onTick(type, context, ageTicks);
        }
    });

    public static final Event<DisasterEndCallback> END = EventFactory.createArrayBacked(DisasterEndCallback.class,
            listeners -> (type, context) -> {
        for (DisasterEndCallback listener : listeners) {
            listener.onEnd(type, context);
        }
    });

    /**
     * Private so the class only holds the static event fields.
     */
    private DCEvents() {}
}
