/*
 * Runs a timed quake around a context centre: each tick it nudges nearby players, replays a
 * looping sound on a cooldown and, when global block breaking is on, queues random surface
 * positions and advances them through crack stages until they break. start resets every counter
 * and must run before tick, which reads the stored context. Breaking is split between queueBreak,
 * which only adds tasks to the shared breaking map, and updateBreaking, which advances, cancels or
 * completes them. The quake ends once no columns remain to queue and the map is empty, or after a
 * fixed tick count when breaking is off.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.DisastersCataclysmMod;
import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2770;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public final class EarthquakeDisaster implements Disaster {
    /**
     * Used only when block breaking is off: ageTicks is incremented before the check, so tick
     * returns false on the 200th call.
     */
    private static final int DEFAULT_DURATION_TICKS = 200;
    /**
     * The play tick sets the cooldown to 400 and each later tick only decrements it, so the sound
     * replays every 401 ticks.
     */
    private static final int SOUND_INTERVAL_TICKS = 400;

    private final DCConfig config;
    private final DCConfig.EarthquakeConfig quakeConfig;
    private final Random random = new Random();
    /**
     * Keyed by position, so a position is queued at most once while its task is live.
     */
    private final Map<class_2338, BreakTask> breaking = new HashMap<>();

    private DisasterContext context;
    private int ageTicks;
    /**
     * Columns still to be queued; it drops as tasks are queued, or is zeroed when a whole round of
     * attempts fails.
     */
    private int remainingColumns;
    private int columnsPerTick;
    private int breakRadius;
    private int breakTicks;
    private int soundCooldown;

    public EarthquakeDisaster(DCConfig config) {
        this.config = config;
        this.quakeConfig = config.earthquake;
    }

    @Override
    public DisasterType getType() {
        return DisasterType.EARTHQUAKE;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.ageTicks = 0;
        // Config values are floored, e.g. a configured radius of 2 still breaks within 4 blocks.
        this.breakRadius = Math.max(4, quakeConfig.radius);
        this.columnsPerTick = Math.max(1, quakeConfig.columnsPerTick);
        this.breakTicks = Math.max(1, quakeConfig.breakTicks);
        this.breaking.clear();
        this.soundCooldown = 0;
        if (config.global.doBlockBreak) {
            // With breakRadius 4 this gives max(5, 16) = 16, so between 5 and 16 columns inclusive
            // are queued over the quake.
            int maxColumns = Math.max(5, breakRadius * breakRadius);
            this.remainingColumns = randomRange(5, maxColumns);
        } else {
            this.remainingColumns = 0;
        }
        return true;
    }

    @Override
    public boolean tick() {
        ageTicks++;
        applyShake();
        playQuakeSound();

        // Without block breaking the quake only shakes for a fixed duration
        if (!config.global.doBlockBreak) {
            return ageTicks < DEFAULT_DURATION_TICKS;
        }

        // Existing tasks advance before new ones are queued, so a new task gets its first stage on
        // the next tick.
        updateBreaking(context.world());
        if (remainingColumns > 0) {
            startRandomBreaks(context.world(), context.center());
        }

        // Keeps running while columns remain to queue or any queued task is still cracking.
        return remainingColumns > 0 || !breaking.isEmpty();
    }

    @Override
    public void end() {
        stopQuakeSound();
    }

    private void applyShake() {
        if (!quakeConfig.cameraShake) {
            return;
        }
        class_3218 world = context.world();
        class_243 center = context.center();
        // Shake range uses the raw config radius floored at 1, not the breakRadius floor of 4.
        double radius = Math.max(1.0, quakeConfig.radius);
        double radiusSq = radius * radius;
        for (class_3222 player : world.method_18456()) {
            if (player.method_5707(center) > radiusSq) {
                continue;
            }
            // Each horizontal offset falls in [-0.1, 0.1), and no vertical push is applied.
            double dx = (random.nextDouble() - 0.5) * 0.2;
            double dz = (random.nextDouble() - 0.5) * 0.2;
            player.method_5762(dx, 0.0, dz);
            player.field_64356 = true;
        }
    }

    private void playQuakeSound() {
        if (soundCooldown > 0) {
            soundCooldown--;
            return;
        }
        class_3218 world = context.world();
        class_243 center = context.center();
        // Pitch is randomised between 0.7 and 1.0 each time the sound plays.
        world.method_43128(
                null,
                center.field_1352,
                center.field_1351,
                center.field_1350,
                DisastersCataclysmMod.EARTHQUAKE_SOUND,
                class_3419.field_15245,
                5.0f,
                0.7f + random.nextFloat() * 0.3f
        );
        soundCooldown = SOUND_INTERVAL_TICKS;
    }

    private void stopQuakeSound() {
        // Guards against end being called without a prior start, when there is no world to reach.
        if (context == null) {
            return;
        }
        class_2770 packet = new class_2770(DisastersCataclysmMod.EARTHQUAKE_SOUND_ID, class_3419.field_15245);
        // The stop packet goes to every player in method_18456, not only those within the shake
        // radius.
        for (class_3222 player : context.world().method_18456()) {
            player.field_13987.method_14364(packet);
        }
    }

    private void startRandomBreaks(class_3218 world, class_243 center) {
        // For example, columnsPerTick 3 with 2 columns left gives target 2 and at most 12
        // attempts.
        int target = Math.min(columnsPerTick, remainingColumns);
        int started = 0;
        int attempts = 0;
        while (started < target && attempts < target * 6) {
            attempts++;
            if (queueBreak(world, center)) {
                started++;
                remainingColumns--;
            }
        }
        // Give up on the remaining columns when no valid spot could be found
        if (started == 0 && attempts >= target * 6) {
            remainingColumns = 0;
        }
    }

    private boolean queueBreak(class_3218 world, class_243 center) {
        double angle = random.nextDouble() * Math.PI * 2.0;
        // Distance is uniform along the radius, so picks are denser near the centre than at the
        // rim.
        double distance = random.nextDouble() * breakRadius;
        int x = class_3532.method_15357(center.field_1352 + Math.cos(angle) * distance);
        int z = class_3532.method_15357(center.field_1350 + Math.sin(angle) * distance);

        // One below the column height returned by method_8624, which is the block that is cracked.
        int surfaceY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
        if (surfaceY < world.method_31607()) {
            return false;
        }

        class_2338 pos = new class_2338(x, surfaceY, z);
        if (breaking.containsKey(pos)) {
            return false;
        }
        // Rejected picks still count as attempts in startRandomBreaks.
        if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        // Same state test that updateBreaking repeats each tick, so a task is only created for a
        // block that would pass it.
        if (state.method_26215() || !state.method_26227().method_15769()) {
            return false;
        }

        breaking.put(pos, new BreakTask(pos));
        return true;
    }

    private void updateBreaking(class_3218 world) {
        if (breaking.isEmpty()) {
            return;
        }
        Iterator<BreakTask> iterator = breaking.values().iterator();
        while (iterator.hasNext()) {
            BreakTask task = iterator.next();
            class_2338 pos = task.pos;

            // Protection and state are rechecked every tick; on failure the stage is cleared with
            // -1 and the task is dropped without breaking.
            if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                world.method_8517(task.id, pos, -1);
                iterator.remove();
                continue;
            }

            class_2680 state = world.method_8320(pos);
            if (state.method_26215() || !state.method_26227().method_15769()) {
                world.method_8517(task.id, pos, -1);
                iterator.remove();
                continue;
            }

            task.ticks++;
            // Map progress onto the 0..9 crack overlay stages
            int stage = class_3532.method_15340((int) ((task.ticks / (double) breakTicks) * 9.0), 0, 9);
            // With breakTicks 20, tick 10 gives (10/20)*9 = 4.5, cast to stage 4; tick 20 reaches
            // stage 9 and then breaks.
            world.method_8517(task.id, pos, stage);
            if (task.ticks >= breakTicks) {
                world.method_8517(task.id, pos, -1);
                // Clears the overlay first so no stage lingers on the emptied position, then
                // removes the task through the iterator.
                world.method_30093(pos, true, context.initiator(), 512);
                iterator.remove();
            }
        }
    }

    private static final class BreakTask {
        private final class_2338 pos;
        private final int id;
        private int ticks;

        private BreakTask(class_2338 pos) {
            this.pos = pos;
            // The position hash serves as the overlay id, so every stage update and the final -1
            // clear for this task use the same id.
            this.id = pos.hashCode();
            this.ticks = 0;
        }
    }

    /**
     * Returns a value in [min, max] inclusive, or min when the range is empty.
     */
    private int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt((max - min) + 1);
    }

}
