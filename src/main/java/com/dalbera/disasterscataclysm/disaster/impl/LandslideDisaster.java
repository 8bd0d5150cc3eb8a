/*
 * Finds steep surface columns of slide blocks in a disk at start, then spends a per-tick budget
 * turning their top layers into falling entities pushed toward the lowest neighbour, while
 * optionally sinking grounded entities near the centre. start gathers and shuffles the columns and
 * records a failure key if block breaking is off or no slope is found, and tick does nothing
 * unless start succeeded. The columns list and the sinkDepthLeft map are shared state: tick walks
 * the list once through columnIndex, and applySinking drains the map per column. After the last
 * column the disaster lingers a fixed number of ticks so sinking can finish.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.DisastersCataclysmMod;
import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2770;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

/**
 * Spawns falling block entities from slide blocks on steep surface columns and pushes them downhill.
 * When sinkDepth is positive, it also removes the block under grounded entities near the center.
 */
public final class LandslideDisaster implements Disaster {
    /**
     * Minimum drop, in blocks, from a column to its lowest neighbour for the column to slide.
     */
    private static final int MIN_SLOPE = 4;
    /**
     * tick keeps returning true for 119 ticks after the last column and false on the 120th.
     */
    private static final int SINK_LINGER_TICKS = 120;
    private static final int SOUND_INTERVAL_TICKS = 160;
    private static final double SLIDE_HORIZONTAL_SPEED = 0.12;
    private static final double SLIDE_VERTICAL_SPEED = -0.02;

    private final DCConfig config;
    private final DCConfig.LandslideConfig landslideConfig;
    private final Random random = new Random();
    private final List<SlideColumn> columns = new ArrayList<>();
    /**
     * Blocks that may still be removed under each column inside sinkRadius, keyed with y set to 0;
     * absent keys read 0 through the default set in the constructor.
     */
    private final Long2IntOpenHashMap sinkDepthLeft = new Long2IntOpenHashMap();

    private DisasterContext context;
    private class_243 center;
    private int radius;
    private int layers;
    private int fallingBlocksPerTick;
    private int sinkDepth;
    private int sinkRadius;
    private int columnIndex;
    private int lingerTicks;
    private int soundCooldown;
    private boolean active;
    /**
     * Translation key reported through getFailureReasonKey when start returns false, otherwise
     * null.
     */
    private String failureKey;

    public LandslideDisaster(DCConfig config) {
        this.config = config;
        this.landslideConfig = config.landslide;
        this.sinkDepthLeft.defaultReturnValue(0);
    }

    @Override
    public DisasterType getType() {
        return DisasterType.LANDSLIDE;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.failureKey = null;
        this.center = context.center();
        // Floors on the config: a radius of 12 gives sinkRadius max(3, 4) = 4, and a radius below
        // 6 is raised to 6.
        this.radius = Math.max(6, landslideConfig.radius);
        this.layers = Math.max(1, landslideConfig.layers);
        this.fallingBlocksPerTick = Math.max(1, landslideConfig.fallingBlocksPerTick);
        this.sinkDepth = Math.max(0, landslideConfig.sinkDepth);
        this.sinkRadius = Math.max(3, radius / 3);
        this.columnIndex = 0;
        this.lingerTicks = 0;
        this.soundCooldown = 0;
        this.columns.clear();
        this.sinkDepthLeft.clear();

        // Fails before gathering, so no columns or sink entries exist for tick to touch.
        if (!config.global.doBlockBreak) {
            this.active = false;
            this.failureKey = "disaster_scataclysm.error.landslide_block_break_disabled";
            return false;
        }

        gatherColumns(context.world());
        this.active = !columns.isEmpty();
        if (!this.active) {
            this.failureKey = "disaster_scataclysm.error.landslide_no_slope";
        }
        return this.active;
    }

    @Override
    public String getFailureReasonKey() {
        return failureKey;
    }

    @Override
    public boolean tick() {
        if (!active) {
            return false;
        }

        class_3218 world = context.world();
        int spawned = 0;
        // Spends at most fallingBlocksPerTick spawns per tick across columns; columnIndex advances
        // past a column even if the budget ran out partway, so its unspawned layers are never
        // revisited.
        while (columnIndex < columns.size() && spawned < fallingBlocksPerTick) {
            SlideColumn column = columns.get(columnIndex++);
            spawned += slideColumn(world, column, fallingBlocksPerTick - spawned);
        }
        playLandslideSound();

        if (sinkDepth > 0) {
            applySinking(world);
        }

        // Keep running a while after the last column so sinking can continue
        if (columnIndex >= columns.size()) {
            lingerTicks++;
            // lingerTicks counts only ticks after the list is exhausted, giving sinking a fixed
            // grace period.
            return lingerTicks < SINK_LINGER_TICKS;
        }
        return true;
    }

    @Override
    public void end() {
        stopLandslideSound();
        // Clearing here means a later start always rebuilds both collections from scratch.
        columns.clear();
        sinkDepthLeft.clear();
    }

    private void gatherColumns(class_3218 world) {
        int centerX = class_3532.method_15357(center.field_1352);
        int centerZ = class_3532.method_15357(center.field_1350);
        int radiusSq = radius * radius;
        int sinkRadiusSq = sinkRadius * sinkRadius;

        for (int dx = -radius; dx <= radius; dx++) {
            int x = centerX + dx;
            for (int dz = -radius; dz <= radius; dz++) {
                int z = centerZ + dz;
                // Restricts the square scan to a disk: with radius 6, offset (4, 5) gives 41 > 36
                // and is skipped.
                if ((dx * dx) + (dz * dz) > radiusSq) {
                    continue;
                }
                int surfaceY = getSurfaceY(world, x, z);
                // getSurfaceY returns one below the minimum height for an empty column, which this
                // test rejects.
                if (surfaceY < world.method_31607()) {
                    continue;
                }

                class_2338 pos = new class_2338(x, surfaceY, z);
                class_2680 state = world.method_8320(pos);
                if (!isSlideBlock(state)) {
                    continue;
                }

                class_243 downhill = findDownhillDirection(world, x, z, surfaceY);
                if (downhill == null) {
                    continue;
                }

                columns.add(new SlideColumn(pos, downhill));
                // Only columns that actually slide get a sink entry, so sinking never applies
                // outside gathered columns.
                if (sinkDepth > 0 && (dx * dx) + (dz * dz) <= sinkRadiusSq) {
                    // Keyed by column only (y = 0)
                    sinkDepthLeft.put(class_2338.method_10064(x, 0, z), sinkDepth);
                }
            }
        }
        // Shuffling makes the per-tick budget consume columns in random order rather than scan
        // order.
        Collections.shuffle(columns, random);
    }

    private void playLandslideSound() {
        if (soundCooldown > 0) {
            soundCooldown--;
            return;
        }
        class_3218 world = context.world();
        class_243 centerPos = context.center();
        world.method_43128(
                null,
                centerPos.field_1352,
                centerPos.field_1351,
                centerPos.field_1350,
                DisastersCataclysmMod.LANDSLIDE_SOUND,
                class_3419.field_15245,
                5.0f,
                0.85f + random.nextFloat() * 0.3f
        );
        // Replays every 161 ticks, since the cooldown is decremented on each tick in between.
        soundCooldown = SOUND_INTERVAL_TICKS;
    }

    private void stopLandslideSound() {
        // end can run without a successful start having stored a context.
        if (context == null) {
            return;
        }
        // Sent to every player in the world so the looping sound stops for all of them.
        class_2770 packet = new class_2770(DisastersCataclysmMod.LANDSLIDE_SOUND_ID, class_3419.field_15245);
        for (class_3222 player : context.world().method_18456()) {
            player.field_13987.method_14364(packet);
        }
    }

    private int slideColumn(class_3218 world, SlideColumn column, int remaining) {
        int spawned = 0;
        // Walks up to layers positions from the column's top via method_10087, skipping non-slide
        // or protected ones without spending budget.
        for (int layer = 0; layer < layers && spawned < remaining; layer++) {
            class_2338 pos = column.pos.method_10087(layer);
            class_2680 state = world.method_8320(pos);
            if (!isSlideBlock(state)) {
                continue;
            }
            if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                continue;
            }

            class_1540 entity = class_1540.method_40005(world, pos, state);
            if (entity == null) {
                continue;
            }

            // Places the entity at the horizontal centre of its block.
            entity.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
            // Downhill is a unit vector, so a diagonal slide moves about 0.085 per axis and a
            // straight one 0.12, plus a slight downward drift.
            class_243 velocity = new class_243(
                    column.downhill.field_1352 * SLIDE_HORIZONTAL_SPEED,
                    SLIDE_VERTICAL_SPEED,
                    column.downhill.field_1350 * SLIDE_HORIZONTAL_SPEED
            );
            entity.method_18799(velocity);
            entity.field_7193 = false;
            spawned++;
        }
        return spawned;
    }

    private void applySinking(class_3218 world) {
        if (sinkDepthLeft.isEmpty()) {
            return;
        }

        // Box spans sinkRadius horizontally around the centre and vertically from layers plus
        // sinkDepth plus 2 below it to 4 above.
        class_238 box = new class_238(
                center.field_1352 - sinkRadius,
                center.field_1351 - layers - sinkDepth - 2.0,
                center.field_1350 - sinkRadius,
                center.field_1352 + sinkRadius,
                center.field_1351 + 4.0,
                center.field_1350 + sinkRadius
        );

        List<class_1297> entities = world.method_8335(null, box);
        for (class_1297 entity : entities) {
            if (!entity.method_24828()) {
                continue;
            }

            // Sampled 0.1 below the entity's feet so it lands in the block being stood on.
            class_2338 feet = class_2338.method_49637(entity.method_23317(), entity.method_23318() - 0.1, entity.method_23321());
            long key = class_2338.method_10064(feet.method_10263(), 0, feet.method_10260());
            // Entities over columns without an entry, or whose entry is used up, are skipped.
            int remaining = sinkDepthLeft.get(key);
            if (remaining <= 0) {
                continue;
            }

            if (!ProtectionCompat.canModify(world, feet, context.initiator())) {
                continue;
            }

            class_2680 state = world.method_8320(feet);
            if (!isSinkSurface(state)) {
                continue;
            }

            class_2338 below = feet.method_10074();
            // Stops a column from digging to or past the world's minimum height and drops its
            // entry.
            if (below.method_10264() <= world.method_31607()) {
                sinkDepthLeft.remove(key);
                continue;
            }

            class_2680 belowState = world.method_8320(below);
            if (!isSinkBreakable(belowState)) {
                continue;
            }
            if (!ProtectionCompat.canModify(world, below, context.initiator())) {
                continue;
            }

            // Passes false where EarthquakeDisaster passes true for the same call.
            world.method_30093(below, false, context.initiator(), 512);
            entity.method_5762(0.0, -0.08, 0.0);
            entity.field_64356 = true;

            // Several entities on one column in the same tick each consume one from its remaining
            // depth.
            remaining--;
            if (remaining <= 0) {
                sinkDepthLeft.remove(key);
            } else {
                sinkDepthLeft.put(key, remaining);
            }
        }
    }

    /**
     * Checks the eight neighbours; only a strictly lower one is taken, and ties keep the first in
     * loop order (dx, then dz, from -1 to 1).
     */
    private class_243 findDownhillDirection(class_3218 world, int x, int z, int surfaceY) {
        int lowestY = surfaceY;
        int bestDx = 0;
        int bestDz = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                int neighborY = getSurfaceY(world, x + dx, z + dz);
                if (neighborY < lowestY) {
                    lowestY = neighborY;
                    bestDx = dx;
                    bestDz = dz;
                }
            }
        }

        // No neighbour lower than the column itself, so there is no downhill direction.
        if (bestDx == 0 && bestDz == 0) {
            return null;
        }
        // Surface 70 with lowest neighbour 66 is a drop of 4 and passes; a drop of 3 is rejected.
        if (surfaceY - lowestY < MIN_SLOPE) {
            return null;
        }
        // Normalised so diagonal and straight slides get the same horizontal speed.
        return new class_243(bestDx, 0, bestDz).method_1029();
    }

    private int getSurfaceY(class_3218 world, int x, int z) {
        // Uses the method_8624 height minus one as the surface; an empty column yields minimum
        // height minus one, which counts as very low to a neighbour's slope check.
        int topY = world.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
        if (topY < world.method_31607()) {
            return world.method_31607() - 1;
        }
        return topY;
    }

    private boolean isSlideBlock(class_2680 state) {
        return state.method_26164(class_3481.field_29822) || state.method_26164(class_3481.field_15466)
                || state.method_26164(class_3481.field_25806) || state.method_27852(class_2246.field_10255)
                || state.method_27852(class_2246.field_10477) || state.method_27852(class_2246.field_10491)
                || state.method_27852(class_2246.field_27879);
    }

    /**
     * Same block set as sliding, so an entity only sinks while standing on a slide block.
     */
    private boolean isSinkSurface(class_2680 state) {
        return isSlideBlock(state);
    }

    private boolean isSinkBreakable(class_2680 state) {
        // A slide block may be removed under an entity unless it is field_9987.
        return isSlideBlock(state) && !state.method_27852(class_2246.field_9987);
    }

    /**
     * Holds a column's top slide block and the unit direction its blocks are pushed.
     */
    private static final class SlideColumn {
        private final class_2338 pos;
        private final class_243 downhill;

        private SlideColumn(class_2338 pos, class_243 downhill) {
            this.pos = pos;
            this.downhill = downhill;
        }
    }

}
