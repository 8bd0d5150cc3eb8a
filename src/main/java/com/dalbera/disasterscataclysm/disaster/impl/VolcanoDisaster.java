/*
 * Runs a staged volcano event. start picks a crater column near the context centre, clears a shaft
 * under it and places the first lake layer. tick then moves a phase machine through layer-by-layer
 * building, a delayed first spill and a pre-eruption wait, into timed eruptions that can repeat
 * after dormant gaps. Config values are clamped once in start and kept in fields that the tick and
 * spawn helpers read. Each block change first passes ProtectionCompat.canModify for the initiator,
 * and block placement is skipped when the global block-break switch is off, while phase timing and
 * smoke still run. start must run before tick, because tick reads the context and crater that
 * start sets.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Holds per-run state; start resets every counter and the rim cache, so one instance can be
 * started again after a run ends.
 */
public final class VolcanoDisaster implements Disaster {
    private static final int SEARCH_ATTEMPTS = 50;
    /**
     * A sampled column must stand at least this many blocks above the lowest of its sampled
     * neighbours, as measured by computeSlope.
     */
    private static final int MIN_SLOPE = 10;
    /**
     * Cooldown reloaded after each layer; tickBuilding counts it down to zero before it places
     * again, so layers land 21 calls apart.
     */
    private static final int BUILD_LAYER_TICKS = 20;
    private static final int FLOW_DELAY_TICKS = 100;
    private static final int ERUPTION_DELAY_TICKS = 100;
    private static final int PARTICLE_INTERVAL_TICKS = 6;
    /**
     * Each lava burst adds between VENT_SOURCE_MIN and VENT_SOURCE_MAX vent sources, inclusive.
     */
    private static final int VENT_SOURCE_MIN = 1;
    private static final int VENT_SOURCE_MAX = 6;
    /**
     * Bounds for the fragment count per burst; the configured count is clamped into this range
     * first.
     */
    private static final int FRAGMENT_MIN = 2;
    private static final int FRAGMENT_MAX = 8;

    /**
     * Phases advance BUILDING, FLOW_WAIT, ERUPT_WAIT, ERUPTING; after that ERUPTING and DORMANT
     * alternate while dormantIntervalTicks is positive.
     */
    private enum Phase {
        BUILDING,
        FLOW_WAIT,
        ERUPT_WAIT,
        ERUPTING,
        DORMANT
    }

    private final DCConfig config;
    private final DCConfig.VolcanoConfig volcanoConfig;
    private final Random random = new Random();

    private DisasterContext context;
    private class_243 center;
    private class_2338 craterCenter;
    /**
     * Ring of crater-top positions that lava is placed above; spawnLavaFlows rebuilds it lazily
     * when it is empty, for example when block breaking was off at start.
     */
    private List<class_2338> rimPositions = new ArrayList<>();

    private int ventRadius;
    private int lakeDepth;
    /**
     * lakeBottomY through ventTopY inclusive covers exactly lakeDepth layers.
     */
    private int lakeBottomY;
    private int ventTopY;

    private int durationTicks;
    private int lavaIntervalTicks;
    private int lavaPerInterval;
    private int fragmentIntervalTicks;
    private int fragmentCount;
    private int dormantIntervalTicks;

    /**
     * Runtime counters, all zeroed in start so a restarted instance carries nothing over.
     */
    private int eruptionTicks;
    private int lavaCooldown;
    private int fragmentCooldown;
    private int particleCooldown;
    private int buildLayer;
    private int buildCooldown;
    private int phaseTicksLeft;

    private boolean active;
    private Phase phase;
    /**
     * Set only when start fails; null after a successful start.
     */
    private String failureKey;

    public VolcanoDisaster(DCConfig config) {
        this.config = config;
        this.volcanoConfig = config.volcano;
    }

    @Override
    public DisasterType getType() {
        return DisasterType.VOLCANO;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.failureKey = null;
        this.center = context.center();

        // Floors keep timings usable: a configured duration of 50 becomes 200, and a dormant
        // interval of 0 means one eruption and then the run ends.
        this.ventRadius = Math.max(1, volcanoConfig.ventRadius);
        this.lakeDepth = Math.max(1, volcanoConfig.lakeDepth);
        this.durationTicks = Math.max(200, volcanoConfig.durationTicks);
        this.lavaIntervalTicks = Math.max(20, volcanoConfig.lavaIntervalTicks);
        this.lavaPerInterval = Math.max(1, volcanoConfig.lavaPerInterval);
        this.fragmentIntervalTicks = Math.max(20, volcanoConfig.fragmentIntervalTicks);
        this.fragmentCount = Math.max(1, volcanoConfig.fragmentCount);
        this.dormantIntervalTicks = Math.max(0, volcanoConfig.dormantIntervalTicks);

        this.eruptionTicks = 0;
        this.lavaCooldown = 0;
        this.fragmentCooldown = 0;
        this.particleCooldown = 0;
        this.buildLayer = 0;
        this.buildCooldown = 0;
        this.phaseTicksLeft = 0;

        this.rimPositions.clear();

        // The generated base is tried only when the slope search finds nothing and the config
        // allows it.
        this.craterCenter = findVolcanoPeak(context.world(), center);
        if (this.craterCenter == null && volcanoConfig.allowGenerated) {
            this.craterCenter = generateVolcanoBase(context.world(), center);
        }
        if (this.craterCenter == null) {
            failureKey = "disaster_scataclysm.error.volcano_no_mountain";
            active = false;
            return false;
        }
        // The crater Y is replaced by the vent top taken from a second heightmap lookup, so the
        // search result supplies only x and z.
        ventTopY = findVentTopY(context.world(), craterCenter);
        craterCenter = new class_2338(craterCenter.method_10263(), ventTopY, craterCenter.method_10260());
        // For a vent top at 80 and depth 5 the bottom is 76, giving layers 76 to 80.
        lakeBottomY = ventTopY - lakeDepth + 1;
        // Clamps the shaft to the world floor and shrinks the depth to match: with a floor of -64,
        // a top of -62 and depth 5, the bottom -66 becomes -64 and the depth becomes 3.
        if (lakeBottomY < context.world().method_31607()) {
            lakeBottomY = context.world().method_31607();
            lakeDepth = Math.max(1, ventTopY - lakeBottomY + 1);
        }

        // Layer 0 is placed at once, so building resumes at layer 1 after a full cooldown.
        if (config.global.doBlockBreak) {
            clearVent(context.world());
            clearLakeVolume(context.world());
            buildRimCache(context.world());
            placeLakeLayer(context.world(), 0);
            buildLayer = 1;
            buildCooldown = BUILD_LAYER_TICKS;
        }

        announceLocation();

        // With block breaking off, buildLayer stays 0 and BUILDING still counts through lakeDepth
        // steps without placing. With a depth of 1 the lake is already complete, so the run goes
        // straight to FLOW_WAIT.
        if (buildLayer >= lakeDepth) {
            phase = Phase.FLOW_WAIT;
            phaseTicksLeft = FLOW_DELAY_TICKS;
        } else {
            phase = Phase.BUILDING;
        }
        active = true;
        return true;
    }

    @Override
    public boolean tick() {
        if (!active) {
            return false;
        }
        switch (phase) {
            case BUILDING -> tickBuilding();
            case FLOW_WAIT -> tickFlowWait();
            case ERUPT_WAIT -> tickEruptWait();
            case ERUPTING -> tickErupting();
            case DORMANT -> tickDormant();
            default -> {
            }
        }
        // Smoke appears only while building or erupting; the waits and dormant gaps stay quiet.
        if (phase == Phase.ERUPTING || phase == Phase.BUILDING) {
            spawnSmoke(context.world());
        }
        // Becomes false only after a failed start or after an eruption ends with no dormant
        // interval. With a positive interval the eruption and dormant phases keep alternating and
        // this stays true.
        return active;
    }

    @Override
    public void end() {
    }

    @Override
    public String getFailureReasonKey() {
        return failureKey;
    }

    /**
     * Counts down first, then places the layer at index buildLayer and reloads the cooldown; once
     * buildLayer reaches lakeDepth, the flow wait starts.
     */
    private void tickBuilding() {
        if (buildCooldown > 0) {
            buildCooldown--;
            return;
        }
        buildCooldown = BUILD_LAYER_TICKS;
        if (config.global.doBlockBreak) {
            placeLakeLayer(context.world(), buildLayer);
        }
        buildLayer++;
        if (buildLayer >= lakeDepth) {
            phase = Phase.FLOW_WAIT;
            phaseTicksLeft = FLOW_DELAY_TICKS;
        }
    }

    /**
     * Decrementing before the check means the spill happens on the 100th call after entry.
     */
    private void tickFlowWait() {
        phaseTicksLeft--;
        if (phaseTicksLeft > 0) {
            return;
        }
        if (config.global.doBlockBreak) {
            spawnInitialFlow(context.world());
        }
        phase = Phase.ERUPT_WAIT;
        phaseTicksLeft = ERUPTION_DELAY_TICKS;
    }

    /**
     * The cooldowns are zeroed so the first erupting tick spawns lava and fragments at once.
     */
    private void tickEruptWait() {
        phaseTicksLeft--;
        if (phaseTicksLeft <= 0) {
            phase = Phase.ERUPTING;
            eruptionTicks = 0;
            lavaCooldown = 0;
            fragmentCooldown = 0;
        }
    }

    /**
     * eruptionTicks advances even without block breaking, so the duration still ends the phase.
     * With duration 200 and lava interval 20, bursts fall on ticks 1, 22, 43 up to 190, which
     * makes ten bursts.
     */
    private void tickErupting() {
        eruptionTicks++;
        if (config.global.doBlockBreak) {
            if (lavaCooldown > 0) {
                lavaCooldown--;
            } else {
                spawnLavaFlows(context.world());
                spawnVentSources(context.world());
                lavaCooldown = lavaIntervalTicks;
            }

            if (fragmentCooldown > 0) {
                fragmentCooldown--;
            } else {
                spawnFragments(context.world());
                fragmentCooldown = fragmentIntervalTicks;
            }
        }

        if (eruptionTicks >= durationTicks) {
            if (dormantIntervalTicks > 0) {
                phase = Phase.DORMANT;
                phaseTicksLeft = dormantIntervalTicks;
                eruptionTicks = 0;
            } else {
                active = false;
            }
        }
    }

    private void tickDormant() {
        phaseTicksLeft--;
        if (phaseTicksLeft <= 0) {
            phase = Phase.ERUPTING;
            eruptionTicks = 0;
            lavaCooldown = 0;
            fragmentCooldown = 0;
        }
    }

    /**
     * Only a player initiator with permission level 2 is told the crater coordinates; other
     * initiators get no message.
     */
    private void announceLocation() {
        if (context.initiator() instanceof class_3222 player) {
            if (!hasPermissionLevel(player, 2)) {
                return;
            }
            player.method_7353(class_2561.method_43470("Volcano at " + craterCenter.method_10263() + " "
                    + craterCenter.method_10264() + " " + craterCenter.method_10260()), false);
        }
    }

    /**
     * Samples 50 random points in the ring between the minimum and maximum distance, drawing the
     * radius uniformly, so points cluster toward the inner edge. A point is kept if its surface
     * has no fluid and it passes the slope test. The winner is the point nearest the centre, with
     * ties going to the higher surface, and null means none qualified. If the configured maximum
     * is below the minimum, every sample sits at the minimum distance.
     */
    private class_2338 findVolcanoPeak(class_3218 world, class_243 around) {
        int minDistance = Math.max(0, volcanoConfig.minDistanceFromPlayer);
        int maxDistance = Math.max(minDistance, volcanoConfig.maxDistanceFromPlayer);

        int bestY = Integer.MIN_VALUE;
        double bestDistSq = Double.MAX_VALUE;
        class_2338 best = null;

        for (int i = 0; i < SEARCH_ATTEMPTS; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            int x = class_3532.method_15357(around.field_1352 + Math.cos(angle) * distance);
            int z = class_3532.method_15357(around.field_1350 + Math.sin(angle) * distance);
            int surfaceY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
            if (surfaceY < world.method_31607()) {
                continue;
            }
            class_2338 pos = new class_2338(x, surfaceY, z);
            class_2680 state = world.method_8320(pos);
            if (!state.method_26227().method_15769()) {
                continue;
            }
            int slope = computeSlope(world, x, z, surfaceY);
            if (slope < MIN_SLOPE) {
                continue;
            }
            // The squared distance includes the centre's Y, so a peak far above or below the
            // centre counts as farther away.
            double distSq = pos.method_40081(around.field_1352, around.field_1351, around.field_1350);
            if (distSq < bestDistSq || (distSq == bestDistSq && surfaceY > bestY)) {
                bestDistSq = distSq;
                bestY = surfaceY;
                best = pos;
            }
        }
        return best;
    }

    private static boolean hasPermissionLevel(class_3222 player, int level) {
        class_12094 permissionLevel = class_12094.method_75027(level);
        return player.method_75004().hasPermission(new class_12087.class_12089(permissionLevel));
    }

    /**
     * Falls back to the column directly under the centre, with no slope requirement; it fails only
     * below the world floor or on a fluid surface.
     */
    private class_2338 generateVolcanoBase(class_3218 world, class_243 around) {
        int x = class_3532.method_15357(around.field_1352);
        int z = class_3532.method_15357(around.field_1350);
        int surfaceY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
        if (surfaceY < world.method_31607()) {
            return null;
        }
        class_2338 pos = new class_2338(x, surfaceY, z);
        if (!world.method_8320(pos).method_26227().method_15769()) {
            return null;
        }
        return pos;
    }

    // Height difference between this column and the lowest of eight neighbours sampled three blocks away.
    private int computeSlope(class_3218 world, int x, int z, int surfaceY) {
        // Starting the minimum at the column's own height keeps the result at zero or above; a
        // surface of 90 with a lowest neighbour of 78 gives 12, which passes MIN_SLOPE.
        int minNeighbor = surfaceY;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                int neighborY = world.method_8624(class_2902.class_2903.field_13202, x + dx * 3, z + dz * 3) - 1;
                minNeighbor = Math.min(minNeighbor, neighborY);
            }
        }
        return surfaceY - minNeighbor;
    }

    /**
     * Clears a disc of radius ventRadius in the two blocks directly above the vent top, so lava
     * placed at ventTopY + 1 and the spill have room.
     */
    private void clearVent(class_3218 world) {
        int radius = Math.max(1, ventRadius);
        int radiusSq = radius * radius;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radiusSq) {
                    continue;
                }
                for (int y = ventTopY + 1; y <= ventTopY + 2; y++) {
                    pos.method_10103(craterCenter.method_10263() + dx, y,
                            craterCenter.method_10260() + dz);
                    if (ProtectionCompat.canModify(world, pos, context.initiator())) {
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                    }
                }
            }
        }
    }

    /**
     * Clears a square, not a disc, of side 2 * ventRadius + 1 from the lake bottom up to the vent
     * top. The side is always odd, so for radius 3 the offsets run from -3 to 3.
     */
    private void clearLakeVolume(class_3218 world) {
        int diameter = ventRadius * 2 + 1;
        int start = -diameter / 2;
        int end = start + diameter - 1;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dx = start; dx <= end; dx++) {
            for (int dz = start; dz <= end; dz++) {
                for (int y = lakeBottomY; y <= ventTopY; y++) {
                    pos.method_10103(craterCenter.method_10263() + dx, y,
                            craterCenter.method_10260() + dz);
                    if (ProtectionCompat.canModify(world, pos, context.initiator())) {
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                    }
                }
            }
        }
    }

    /**
     * Keeps positions whose squared distance lies between (radius - 1) squared and radius squared.
     * For radius 3 that is 4 to 9; for radius 1 the inner bound is floored at 1, leaving only the
     * four axis neighbours.
     */
    private void buildRimCache(class_3218 world) {
        rimPositions = new ArrayList<>();
        int radius = Math.max(1, ventRadius);
        int radiusSq = radius * radius;
        int innerSq = Math.max(1, radius - 1);
        innerSq *= innerSq;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                if (distSq > radiusSq || distSq < innerSq) {
                    continue;
                }
                int x = craterCenter.method_10263() + dx;
                int z = craterCenter.method_10260() + dz;
                rimPositions.add(new class_2338(x, ventTopY, z));
            }
        }
    }

    // Layers widen from a single block at the bottom to the full vent diameter at the top.
    private void placeLakeLayer(class_3218 world, int layerIndex) {
        int diameter = ventRadius * 2 + 1;
        int size;
        if (lakeDepth <= 1) {
            size = diameter;
        } else {
            // For a diameter of 5 and depth 5, layers 0 to 4 get sizes 1, 2, 3, 4 and 5. Even
            // sizes sit one block toward negative x and z, because start is -size / 2, which for
            // size 2 gives offsets -1 to 0.
            double t = class_3532.method_15350((double) layerIndex / (lakeDepth - 1), 0.0, 1.0);
            size = 1 + (int) Math.round(t * (diameter - 1));
        }
        int y = lakeBottomY + layerIndex;
        // Guards indexes past the top layer, so extra calls place nothing above the vent.
        if (y > ventTopY) {
            return;
        }
        int start = -size / 2;
        int end = start + size - 1;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dx = start; dx <= end; dx++) {
            for (int dz = start; dz <= end; dz++) {
                pos.method_10103(craterCenter.method_10263() + dx, y,
                        craterCenter.method_10260() + dz);
                if (ProtectionCompat.canModify(world, pos, context.initiator())) {
                    // The bottom layer uses a different block from every layer above it.
                    if (layerIndex == 0) {
                        world.method_8501(pos, class_2246.field_10092.method_9564());
                    } else {
                        world.method_8501(pos, class_2246.field_10164.method_9564());
                    }
                }
            }
        }
    }

    /**
     * Places one block above the lowest surface just outside the vent, and only when that spot is
     * air.
     */
    private void spawnInitialFlow(class_3218 world) {
        class_2338 spill = findSpillPosition(world);
        if (spill == null) {
            return;
        }
        class_2338 placePos = spill.method_10084();
        if (!ProtectionCompat.canModify(world, placePos, context.initiator())) {
            return;
        }
        if (world.method_8320(placePos).method_26215()) {
            world.method_8501(placePos, class_2246.field_10164.method_9564());
        }
    }

    /**
     * Scans the ring between ventRadius squared and the square of max(2, ventRadius + 1); for
     * radius 1 that is squared distance 1 to 4. The lowest surface wins, and ties keep the first
     * found in ascending dx, then dz order.
     */
    private class_2338 findSpillPosition(class_3218 world) {
        int radius = Math.max(2, ventRadius + 1);
        int bestY = Integer.MAX_VALUE;
        class_2338 best = null;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                if (distSq < ventRadius * ventRadius || distSq > radius * radius) {
                    continue;
                }
                int x = craterCenter.method_10263() + dx;
                int z = craterCenter.method_10260() + dz;
                int surfaceY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
                if (surfaceY < world.method_31607()) {
                    continue;
                }
                if (surfaceY < bestY) {
                    bestY = surfaceY;
                    best = new class_2338(x, surfaceY, z);
                }
            }
        }
        return best;
    }

    private void spawnLavaFlows(class_3218 world) {
        if (rimPositions.isEmpty()) {
            buildRimCache(world);
            if (rimPositions.isEmpty()) {
                return;
            }
        }
        // Rim positions are drawn with replacement, so one burst can hit the same spot twice and
        // lavaPerInterval is an upper bound on placements.
        for (int i = 0; i < lavaPerInterval; i++) {
            class_2338 rim = rimPositions.get(random.nextInt(rimPositions.size()));
            class_2338 placePos = rim.method_10084();
            if (!ProtectionCompat.canModify(world, placePos, context.initiator())) {
                continue;
            }
            // Existing blocks are never replaced; a spot is filled only when it is air.
            if (world.method_8320(placePos).method_26215()) {
                world.method_8501(placePos, class_2246.field_10164.method_9564());
            }
        }
    }

    /**
     * Each source gets up to six tries to land in the ring between radius and radius + 1. If all
     * six miss, the last draw is used anyway, so a source can fall inside the ring.
     */
    private void spawnVentSources(class_3218 world) {
        int count = random.nextInt(VENT_SOURCE_MAX - VENT_SOURCE_MIN + 1) + VENT_SOURCE_MIN;
        int radius = Math.max(2, ventRadius + 1);
        for (int i = 0; i < count; i++) {
            int dx = 0;
            int dz = 0;
            for (int attempt = 0; attempt < 6; attempt++) {
                dx = random.nextInt(radius * 2 + 1) - radius;
                dz = random.nextInt(radius * 2 + 1) - radius;
                int distSq = dx * dx + dz * dz;
                if (distSq >= radius * radius && distSq <= (radius + 1) * (radius + 1)) {
                    break;
                }
            }
            class_2338 pos = new class_2338(craterCenter.method_10263() + dx, ventTopY + 1,
                    craterCenter.method_10260() + dz);
            if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                continue;
            }
            if (world.method_8320(pos).method_26215()) {
                world.method_8501(pos, class_2246.field_10164.method_9564());
            }
        }
    }

    private void spawnFragments(class_3218 world) {
        // Clamps the raw config value, not the fragmentCount field; a configured 20 gives at most
        // 8, and the count is drawn uniformly from 2 to that maximum.
        int maxCount = class_3532.method_15340(volcanoConfig.fragmentCount, FRAGMENT_MIN, FRAGMENT_MAX);
        int count = randomRange(FRAGMENT_MIN, maxCount);
        // Radius 3 gives a spread of 1.05, so origins fall within about 1.05 blocks of the crater
        // centre on each horizontal axis and 1.4 to 2.6 blocks above the vent top.
        double spread = Math.max(0.2, ventRadius * 0.35);
        for (int i = 0; i < count; i++) {
            double ox = (random.nextDouble() - 0.5) * spread * 2.0;
            double oz = (random.nextDouble() - 0.5) * spread * 2.0;
            class_243 origin = new class_243(craterCenter.method_10263() + 0.5 + ox,
                    ventTopY + 1.4 + random.nextDouble() * 1.2,
                    craterCenter.method_10260() + 0.5 + oz);
            class_2680 state = pickFragmentState();
            // Spawning takes the block at the origin out of the world, so it is checked like any
            // other change.
            class_2338 originPos = class_2338.method_49638(origin);
            if (!ProtectionCompat.canModify(world, originPos, context.initiator())) {
                continue;
            }
            class_1540 entity = class_1540.method_40005(world, originPos, state);
            if (entity == null) {
                continue;
            }
            entity.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
            // Horizontal speed stays within plus or minus 0.25 on each axis, and upward speed lies
            // between 0.4 and 0.8.
            class_243 velocity = new class_243(
                    (random.nextDouble() - 0.5) * 0.5,
                    0.4 + random.nextDouble() * 0.4,
                    (random.nextDouble() - 0.5) * 0.5);
            entity.method_18799(velocity);
            entity.field_7193 = false;
        }
    }

    /**
     * Emits on every seventh call. The count is 2 * ventRadius + 4 clamped to 6..30, so radius 1
     * gives 6, radius 3 gives 10, and radius 13 or more gives 30. About a quarter of the points
     * also get a second particle type.
     */
    private void spawnSmoke(class_3218 world) {
        if (particleCooldown > 0) {
            particleCooldown--;
            return;
        }
        particleCooldown = PARTICLE_INTERVAL_TICKS;
        class_243 pos = new class_243(craterCenter.method_10263() + 0.5,
                ventTopY + 2.5,
                craterCenter.method_10260() + 0.5);
        int count = class_3532.method_15340(ventRadius * 2 + 4, 6, 30);
        for (int i = 0; i < count; i++) {
            double ox = (random.nextDouble() - 0.5) * (ventRadius + 1);
            double oz = (random.nextDouble() - 0.5) * (ventRadius + 1);
            double oy = random.nextDouble() * 2.0;
            world.method_65096(class_2398.field_11251, pos.field_1352 + ox,
                    pos.field_1351 + oy, pos.field_1350 + oz, 1, 0.0, 0.0, 0.0, 0.0);
            if (random.nextDouble() < 0.25) {
                world.method_65096(class_2398.field_11240, pos.field_1352 + ox,
                        pos.field_1351 + oy, pos.field_1350 + oz, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Falls back to the given Y when the heightmap column lies below the world floor.
     */
    private int findVentTopY(class_3218 world, class_2338 centerPos) {
        int surfaceY = world.method_8624(class_2902.class_2903.field_13203,
                centerPos.method_10263(), centerPos.method_10260()) - 1;
        if (surfaceY < world.method_31607()) {
            return centerPos.method_10264();
        }
        return surfaceY;
    }

    private class_2680 pickFragmentState() {
        // The three outcomes have probabilities 0.4, 0.3 and 0.3.
        double roll = random.nextDouble();
        if (roll < 0.4) {
            return class_2246.field_10092.method_9564();
        }
        if (roll < 0.7) {
            return class_2246.field_22091.method_9564();
        }
        return class_2246.field_10164.method_9564();
    }

    /**
     * Inclusive on both ends; when max is not above min it returns min without drawing.
     */
    private int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }
}
