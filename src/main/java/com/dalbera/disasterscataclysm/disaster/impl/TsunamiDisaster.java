/*
 * Simulates a tsunami as a wall of water blocks that starts at a deep water column near the
 * context center and advances horizontally toward the initiator or the center, pushing entities
 * along its front. start picks the origin and heading once. Each tick then lays a few vertical
 * slices of water at the current travel distance, grows the wave with distance and advances it by
 * speed. Each placed block is recorded in drainExpiry with the tick it is due for removal, and
 * drainSchedule indexes those keys by tick so drainExpired visits only due blocks. When the wave
 * reaches maxInlandDistance and flooding is not kept, triggerCollapse reschedules all tracked
 * blocks top-down, and tick keeps returning true until every one is drained.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2404;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_6908;

/**
 * Holds the state of one run; start resets the counters, the collapse flags and both drain maps
 * before searching, so an instance can be started again.
 */
public final class TsunamiDisaster implements Disaster {
    /**
     * Number of random columns findStart samples when the column at the center does not qualify.
     */
    private static final int SEARCH_ATTEMPTS = 40;
    /**
     * Slices sit at traveled, traveled - 1 and traveled - 2, so a wave moving up to three blocks
     * per tick leaves a continuous band.
     */
    private static final int THICKNESS = 3;
    /**
     * Forward lean of the top layer per block of wave height; a height of 5 gives a 3.0 block
     * lead.
     */
    private static final double CREST_LEAD_FACTOR = 0.6;
    private static final int DRAIN_DELAY_TICKS = 200;
    private static final int COLLAPSE_IMMEDIATE_TICKS = 0;
    /**
     * Length of the window after collapse in which drained water may become flowing water instead
     * of air.
     */
    private static final int COLLAPSE_FLOW_TICKS = 40;
    private static final int FLOW_REMOVE_DELAY = 6;
    private static final int FLOW_LEVEL = 8;
    /**
     * Caps on blocks handled per drainExpired call, before and after collapse; entries past the
     * cap carry over to the next tick.
     */
    private static final int DRAIN_PER_TICK = 300;
    private static final int DRAIN_PER_TICK_COLLAPSE = 5000;
    /**
     * Extra height allowed above seaLevelY + height where the wave meets rising ground; height 5
     * gives round(3.0) = 3, and never less than 1.
     */
    private static final double CLIMB_FACTOR = 0.6;

    private final DCConfig config;
    private final DCConfig.TsunamiConfig tsunamiConfig;
    private final Random random = new Random();
    /**
     * Packed block position to the tick that water block is due for removal; placeWaveSlice also
     * uses membership here to step down past the wave's own water.
     */
    private final Long2IntOpenHashMap drainExpiry = new Long2IntOpenHashMap();
    /**
     * Tick to the keys due on it. Lists can hold stale keys whose expiry was pushed later, so
     * drainExpiry decides whether a key is really due.
     */
    private final Int2ObjectOpenHashMap<LongArrayList> drainSchedule = new Int2ObjectOpenHashMap<>();

    private DisasterContext context;
    /**
     * Surface point the wave starts from, at the centre of a qualifying water column.
     */
    private class_243 origin;
    private class_243 direction;
    /**
     * Across-wave axis that placeWaveSlice spreads columns along.
     */
    private class_243 lateral;
    private int radius;
    /**
     * Water surface Y at origin; layers are stacked from here even over ground lower than it.
     */
    private int seaLevelY;
    private int maxHeight;
    private int heightStepBlocks;
    private double speed;
    private int maxInlandDistance;
    private boolean leaveFlooding;
    private double pushStrength;
    private boolean waveActive;
    private boolean collapseTriggered;
    private int collapseFlowEndTick;
    /**
     * Distance of the rear slice from origin along direction, raised by speed each active tick.
     */
    private double traveled;
    private int ageTicks;
    private String failureKey;

    public TsunamiDisaster(DCConfig config) {
        this.config = config;
        this.tsunamiConfig = config.tsunami;
        // With -1 as default, an untracked key looks lower than any tick, so scheduleDrain records
        // it and drainExpired never treats it as due.
        this.drainExpiry.defaultReturnValue(-1);
    }

    @Override
    public DisasterType getType() {
        return DisasterType.TSUNAMI;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.failureKey = null;
        // Configured values are held to minimums, so the wave always has width, height and reach,
        // and speed stays positive so traveled eventually passes maxInlandDistance.
        this.radius = Math.max(6, tsunamiConfig.radius);
        this.maxHeight = Math.max(3, tsunamiConfig.waveHeight);
        this.heightStepBlocks = Math.max(1, tsunamiConfig.heightStepBlocks);
        this.speed = Math.max(0.1, tsunamiConfig.speed);
        this.maxInlandDistance = Math.max(10, tsunamiConfig.maxInlandDistance);
        this.leaveFlooding = tsunamiConfig.leaveFlooding;
        this.pushStrength = Math.max(0.0, tsunamiConfig.pushStrength);
        this.ageTicks = 0;
        this.traveled = 0.0;
        this.collapseTriggered = false;
        this.collapseFlowEndTick = 0;
        this.drainExpiry.clear();
        this.drainSchedule.clear();

        // With no qualifying water column, start fails and leaves a failure key for
        // getFailureReasonKey.
        origin = findStart(context.world(), context.center());
        if (origin == null) {
            waveActive = false;
            failureKey = "disaster_scataclysm.error.tsunami_no_ocean";
            return false;
        }

        class_243 target = context.center();
        if (context.initiator() != null) {
            target = context.initiator().method_73189();
        }
        // Only the horizontal offset is kept so the wave travels level; when the target is almost
        // directly over origin this offset is near zero and a heading toward land is searched
        // instead.
        class_243 toTarget = new class_243(target.field_1352 - origin.field_1352, 0.0, target.field_1350 - origin.field_1350);
        if (toTarget.method_1027() > 0.0001) {
            direction = toTarget.method_1029();
        } else {
            direction = pickDirectionToLand(context.world(), origin);
        }
        // Rotates the heading a quarter turn in the horizontal plane, as (-z, 0, x).
        lateral = new class_243(-direction.field_1350, 0.0, direction.field_1352).method_1029();
        // origin was built at surfaceY + 0.5, so this recovers the surface block's Y.
        seaLevelY = class_3532.method_15357(origin.field_1351);
        waveActive = true;
        return true;
    }

    @Override
    public String getFailureReasonKey() {
        return failureKey;
    }

    @Override
    public boolean tick() {
        // drain ticks are matched against ageTicks exactly, so it must rise by one on every call.
        ageTicks++;
        if (waveActive) {
            int currentHeight = computeCurrentHeight();
            double crestLead = computeCrestLead(currentHeight);

            // With block breaking off in the global config no water is placed, nothing is tracked,
            // and only entity pushing happens.
            if (config.global.doBlockBreak) {
                for (int slice = 0; slice < THICKNESS; slice++) {
                    // On early ticks the offsets clamp at 0, so the three slices overlap at
                    // origin.
                    double offset = Math.max(0.0, traveled - slice);
                    placeWaveSlice(context.world(), origin.method_1019(direction.method_1021(offset)), currentHeight);
                }
            }

            // Entities are pushed around a point crestLead ahead of the rear slice, lifted to the
            // ground height of that column.
            class_243 frontCenter = adjustToSurface(context.world(), origin.method_1019(direction.method_1021(traveled + crestLead)));
            pushEntities(context.world(), frontCenter, currentHeight);

            traveled += speed;
            // Reaching maxInlandDistance stops the wave; collapse follows only when flooding is
            // not kept.
            if (traveled >= maxInlandDistance) {
                waveActive = false;
                if (!leaveFlooding) {
                    triggerCollapse();
                }
            }
        }

        // With leaveFlooding the placed water stays, the drain is never run, and the disaster ends
        // as soon as the wave stops.
        if (!leaveFlooding) {
            drainExpired(context.world());
        }

        return waveActive || (!leaveFlooding && !drainExpiry.isEmpty());
    }

    @Override
    public void end() {}

    // The wave grows one block per heightStepBlocks travelled, up to maxHeight.
    private int computeCurrentHeight() {
        // With heightStepBlocks 4, traveled 10 gives 1 + 2 = 3.
        int height = 1 + (int) (traveled / heightStepBlocks);
        return class_3532.method_15340(height, 1, maxHeight);
    }

    private double computeCrestLead(int currentHeight) {
        return currentHeight * CREST_LEAD_FACTOR;
    }

    private class_243 findStart(class_3218 world, class_243 around) {
        // The column right at around is tried first and, if it qualifies, is used regardless of
        // the configured distance range.
        class_2338 direct = findOceanColumn(world, class_3532.method_15357(around.field_1352), class_3532.method_15357(around.field_1350));
        if (direct != null) {
            int surfaceY = getWaterSurfaceY(world, direct.method_10263(), direct.method_10260());
            return new class_243(direct.method_10263() + 0.5, surfaceY + 0.5, direct.method_10260() + 0.5);
        }

        // Otherwise points in the ring between the configured distances are sampled and the
        // qualifying one nearest to around wins; maxDistance is raised to minDistance if
        // configured lower, and null results if none of the samples qualify.
        int minDistance = Math.max(0, tsunamiConfig.minDistanceFromPlayer);
        int maxDistance = Math.max(minDistance, tsunamiConfig.maxDistanceFromPlayer);
        class_243 best = null;
        double bestDistSq = Double.MAX_VALUE;

        for (int i = 0; i < SEARCH_ATTEMPTS; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            int x = class_3532.method_15357(around.field_1352 + Math.cos(angle) * distance);
            int z = class_3532.method_15357(around.field_1350 + Math.sin(angle) * distance);
            class_2338 pos = findOceanColumn(world, x, z);
            if (pos != null) {
                int surfaceY = getWaterSurfaceY(world, pos.method_10263(), pos.method_10260());
                class_243 candidate = new class_243(pos.method_10263() + 0.5, surfaceY + 0.5, pos.method_10260() + 0.5);
                double distSq = candidate.method_1025(around);
                if (distSq < bestDistSq) {
                    bestDistSq = distSq;
                    best = candidate;
                }
            }
        }

        return best;
    }

    private class_2338 findOceanColumn(class_3218 world, int x, int z) {
        // A surface below the world bottom is the value getWaterSurfaceY gives when the top block
        // is not a water surface.
        int surfaceY = getWaterSurfaceY(world, x, z);
        if (surfaceY < world.method_31607()) {
            return null;
        }
        class_2338 pos = new class_2338(x, surfaceY, z);
        // The biome at the surface must carry class_6908.field_36509.
        if (!world.method_23753(pos).method_40220(class_6908.field_36509)) {
            return null;
        }
        int depth = getWaterDepth(world, x, z, surfaceY);
        // Depth must be at least 8, or maxHeight + 2 when larger; maxHeight 10 needs 12 blocks of
        // contiguous water.
        if (depth < Math.max(8, maxHeight + 2)) {
            return null;
        }
        return pos;
    }

    /**
     * Tests the four axis and four diagonal headings and keeps the one reaching non-water ground
     * in the fewest steps; if none does within maxInlandDistance, a random heading is used.
     */
    private class_243 pickDirectionToLand(class_3218 world, class_243 start) {
        class_243[] candidates = new class_243[] {
            new class_243(1, 0, 0),
            new class_243(-1, 0, 0),
            new class_243(0, 0, 1),
            new class_243(0, 0, -1),
            new class_243(1, 0, 1).method_1029(),
            new class_243(-1, 0, 1).method_1029(),
            new class_243(1, 0, -1).method_1029(),
            new class_243(-1, 0, -1).method_1029()
        };

        int bestDistance = Integer.MAX_VALUE;
        class_243 best = null;
        for (class_243 dir : candidates) {
            int dist = distanceToLand(world, start, dir);
            if (dist >= 0 && dist < bestDistance) {
                bestDistance = dist;
                best = dir;
            }
        }

        if (best != null) {
            return best.method_1029();
        }

        double angle = random.nextDouble() * Math.PI * 2.0;
        return new class_243(Math.cos(angle), 0.0, Math.sin(angle)).method_1029();
    }

    private int distanceToLand(class_3218 world, class_243 start, class_243 dir) {
        int startX = class_3532.method_15357(start.field_1352);
        int startZ = class_3532.method_15357(start.field_1350);
        // Samples every second block from 4 out, so with maxInlandDistance 10 it checks 4, 6, 8
        // and 10.
        for (int step = 4; step <= maxInlandDistance; step += 2) {
            int x = class_3532.method_15357(startX + dir.field_1352 * step);
            int z = class_3532.method_15357(startZ + dir.field_1350 * step);
            int surfaceY = getSurfaceY(world, x, z);
            // Columns with no blocks are skipped rather than counted as land.
            if (surfaceY >= world.method_31607()) {
                class_2680 state = world.method_8320(new class_2338(x, surfaceY, z));
                if (!isWaterSurface(state, world, x, z, surfaceY)) {
                    return step;
                }
            }
        }
        return -1;
    }

    private void placeWaveSlice(class_3218 world, class_243 sliceCenter, int currentHeight) {
        int baseX = class_3532.method_15357(sliceCenter.field_1352);
        int baseZ = class_3532.method_15357(sliceCenter.field_1350);
        class_2338.class_2339 pos = new class_2338.class_2339();
        // For height 5 and radius 6: crestLead 3.0, topY seaLevelY + 5, climbExtra 3, maxTopY
        // seaLevelY + 8 and effectiveRadius 7, so offsets run from -7 to 7.
        double crestLead = computeCrestLead(currentHeight);
        int topY = seaLevelY + currentHeight;
        int climbExtra = Math.max(1, (int) Math.round(currentHeight * CLIMB_FACTOR));
        int maxTopY = topY + climbExtra;
        int effectiveRadius = radius + Math.max(0, currentHeight / 3);

        for (int offset = -effectiveRadius; offset <= effectiveRadius; offset++) {
            for (int layer = 1; layer <= currentHeight; layer++) {
                // Layers bend forward quadratically: at height 5, layer 1 leads by 0, layer 3 by
                // 0.25 * 3.0 = 0.75 and layer 5 by the full 3.0; a one-layer wave takes the full
                // lead.
                double heightFraction = currentHeight <= 1 ? 1.0 : (double) (layer - 1) / (currentHeight - 1);
                double lead = heightFraction * heightFraction * crestLead;
                int x = class_3532.method_15357(baseX + lateral.field_1352 * offset + direction.field_1352 * lead);
                int z = class_3532.method_15357(baseZ + lateral.field_1350 * offset + direction.field_1350 * lead);

                int surfaceY = getSurfaceY(world, x, z);
                // The wave's own water, and any air left under it, is not ground.
                while (surfaceY >= world.method_31607() && (drainExpiry.containsKey(class_2338.method_10064(x, surfaceY, z))
                        || world.method_8320(pos.method_10103(x, surfaceY, z)).method_26215())) {
                    surfaceY--;
                }
                if (surfaceY < world.method_31607()) {
                    continue;
                }

                // Over ground below sea level the stack starts at seaLevelY, over higher ground
                // just above it, and layers past maxTopY are dropped, so ground above maxTopY gets
                // no water in this column.
                int baseY = Math.max(surfaceY + 1, seaLevelY);
                if (maxTopY < baseY) {
                    continue;
                }

                int y = baseY + (layer - 1);
                if (y > maxTopY) {
                    continue;
                }

                pos.method_10103(x, y, z);
                // Protected positions are skipped layer by layer and never tracked.
                if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                    continue;
                }

                class_2680 state = world.method_8320(pos);
                // Only air, blocks tagged class_3481.field_44471 and water are overwritten; any
                // other block stays and that layer gets no water.
                if (isReplaceable(state)) {
                    world.method_8501(pos, class_2246.field_10382.method_9564());
                    // Each placement is tracked, and drained 200 ticks later unless flooding is left,
                    // it is refreshed or a collapse reschedules it.
                    scheduleDrain(pos, ageTicks + DRAIN_DELAY_TICKS);
                }
            }
        }
    }

    private void pushEntities(class_3218 world, class_243 frontCenter, int currentHeight) {
        // The box reaches effectiveRadius sideways and spans from 2 below the front to height + 2
        // above it; the circle test below keeps only entities within the base radius horizontally.
        class_238 box = new class_238(
            frontCenter.field_1352 - (radius + Math.max(0, currentHeight / 3)), frontCenter.field_1351 - 2.0, frontCenter.field_1350 - (radius + Math.max(0, currentHeight / 3)),
            frontCenter.field_1352 + (radius + Math.max(0, currentHeight / 3)), frontCenter.field_1351 + currentHeight + 2.0, frontCenter.field_1350 + (radius + Math.max(0, currentHeight / 3))
        );
        List<class_1297> entities = world.method_8335(null, box);
        for (class_1297 entity : entities) {
            class_243 pos = entity.method_73189();
            double dx = pos.field_1352 - frontCenter.field_1352;
            double dz = pos.field_1350 - frontCenter.field_1350;
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }
            // method_5762 gets the heading scaled by pushStrength plus 0.02 upward, so a
            // pushStrength of 0 gives only the small upward part.
            entity.method_5762(direction.field_1352 * pushStrength, 0.02, direction.field_1350 * pushStrength);
            entity.field_64356 = true;
        }
    }

    /**
     * Expiry only moves later here: a later tick replaces the stored one and adds the key to that
     * tick's list, leaving the old list entry stale, while an earlier or equal tick is ignored.
     */
    private void scheduleDrain(class_2338 pos, int expireTick) {
        long key = pos.method_10063();
        int existing = drainExpiry.get(key);
        if (existing >= expireTick) {
            return;
        }
        drainExpiry.put(key, expireTick);
        addToDrainSchedule(expireTick, key);
    }

    /**
     * Runs once per start; it rewrites expiries directly, which may move them earlier, so the
     * schedule is cleared and rebuilt from drainExpiry with one entry per tracked block.
     */
    private void triggerCollapse() {
        if (collapseTriggered) {
            return;
        }
        collapseTriggered = true;
        int collapseTick = ageTicks + COLLAPSE_IMMEDIATE_TICKS;
        collapseFlowEndTick = collapseTick + COLLAPSE_FLOW_TICKS;

        // Higher blocks drain first, lower ones follow one tick per block of height.
        int maxWaveY = seaLevelY + maxHeight + Math.max(1, (int) Math.round(maxHeight * CLIMB_FACTOR));
        drainSchedule.clear();
        ObjectIterator<Long2IntMap.Entry> iterator = drainExpiry.long2IntEntrySet().iterator();
        while (iterator.hasNext()) {
            Long2IntMap.Entry entry = iterator.next();
            class_2338 pos = class_2338.method_10092(entry.getLongKey());
            int offset = Math.max(0, maxWaveY - pos.method_10264());
            int expire = collapseTick + offset;
            entry.setValue(expire);
            addToDrainSchedule(expire, entry.getLongKey());
        }
    }

    private void addToDrainSchedule(int expireTick, long key) {
        LongArrayList list = drainSchedule.get(expireTick);
        if (list == null) {
            list = new LongArrayList();
            drainSchedule.put(expireTick, list);
        }
        list.add(key);
    }

    private void drainExpired(class_3218 world) {
        // Only the current tick's list is handled, with keys popped from its end.
        LongArrayList list = drainSchedule.get(ageTicks);
        if (list == null || list.isEmpty()) {
            drainSchedule.remove(ageTicks);
            return;
        }

        int processed = 0;
        int maxPerTick = collapseTriggered ? DRAIN_PER_TICK_COLLAPSE : DRAIN_PER_TICK;
        // True for the 41 ticks from the collapse tick through collapseFlowEndTick inclusive.
        boolean collapseFlow = collapseTriggered && ageTicks <= collapseFlowEndTick;
        class_2338.class_2339 pos = new class_2338.class_2339();

        while (!list.isEmpty() && processed < maxPerTick) {
            long key = list.removeLong(list.size() - 1);
            // Skip entries whose expiry was pushed to a later tick.
            if (drainExpiry.get(key) != ageTicks) {
                continue;
            }
            // The entry is dropped before the protection check, so a protected block is forgotten
            // and does not count toward the cap.
            drainExpiry.remove(key);
            class_2338 blockPos = class_2338.method_10092(key);
            pos.method_10103(blockPos.method_10263(), blockPos.method_10264(), blockPos.method_10260());
            if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                continue;
            }
            class_2680 state = world.method_8320(pos);
            // A tracked position that no longer holds water is left as it is but still counts
            // toward the cap.
            if (state.method_26227().method_15767(class_3486.field_15517)) {
                // Inside the collapse-flow window, a block that passes the second fluid check
                // becomes water at level FLOW_LEVEL and is rescheduled FLOW_REMOVE_DELAY ticks
                // later. Every other water block is replaced by air right away.
                if (collapseFlow && state.method_26227().method_15771()) {
                    class_2680 flowing = class_2246.field_10382.method_9564().method_11657(class_2404.field_11278, FLOW_LEVEL);
                    world.method_8501(pos, flowing);
                    // Rescheduling keeps the block tracked, so tick keeps returning true until the
                    // window closes and it is turned to air.
                    scheduleDrain(pos, ageTicks + FLOW_REMOVE_DELAY);
                } else {
                    world.method_8501(pos, class_2246.field_10124.method_9564());
                }
            }
            processed++;
        }

        // The list is unlinked first; the loop below still reads the keys left in it.
        drainSchedule.remove(ageTicks);
        // Entries left over past the cap move to the next tick.
        for (long key : list) {
            if (drainExpiry.get(key) == ageTicks) {
                drainExpiry.put(key, ageTicks + 1);
                addToDrainSchedule(ageTicks + 1, key);
            }
        }
    }

    /**
     * Decides which blocks a wave layer may overwrite.
     */
    private boolean isReplaceable(class_2680 state) {
        if (state.method_26215()) {
            return true;
        }
        if (state.method_26164(class_3481.field_44471)) {
            return true;
        }
        return state.method_26227().method_15767(class_3486.field_15517);
    }

    /**
     * Counts water, or a block tagged class_3481.field_15467 with water directly below it, as a
     * water surface.
     */
    private boolean isWaterSurface(class_2680 state, class_3218 world, int x, int z, int y) {
        if (isWater(state)) {
            return true;
        }
        if (state.method_26164(class_3481.field_15467)) {
            class_2680 below = world.method_8320(new class_2338(x, y - 1, z));
            return isWater(below);
        }
        return false;
    }

    private int getWaterSurfaceY(class_3218 world, int x, int z) {
        // The heightmap value minus one is the top block; this answers bottom - 1 unless that
        // block is a water surface.
        int topY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
        if (topY < world.method_31607()) {
            return world.method_31607() - 1;
        }
        class_2680 topState = world.method_8320(new class_2338(x, topY, z));
        if (isWaterSurface(topState, world, x, z, topY)) {
            return topY;
        }
        return world.method_31607() - 1;
    }

    private int getSurfaceY(class_3218 world, int x, int z) {
        // Unlike getWaterSurfaceY, any top block counts here, water included.
        int topY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
        if (topY < world.method_31607()) {
            return world.method_31607() - 1;
        }
        return topY;
    }

    private class_243 adjustToSurface(class_3218 world, class_243 pos) {
        int x = class_3532.method_15357(pos.field_1352);
        int z = class_3532.method_15357(pos.field_1350);
        int surfaceY = getSurfaceY(world, x, z);
        // An empty column leaves the point unchanged.
        if (surfaceY < world.method_31607()) {
            return pos;
        }
        return new class_243(pos.field_1352, surfaceY + 0.5, pos.field_1350);
    }

    private int getWaterDepth(class_3218 world, int x, int z, int surfaceY) {
        int depth = 0;
        int bottomY = world.method_31607();
        // Counts contiguous water downward from surfaceY, stopping at the first non-water block or
        // the world bottom.
        for (int y = surfaceY; y >= bottomY; y--) {
            class_2680 state = world.method_8320(new class_2338(x, y, z));
            if (!isWater(state)) {
                break;
            }
            depth++;
        }
        return depth;
    }

    private boolean isWater(class_2680 state) {
        return state.method_26227().method_15767(class_3486.field_15517);
    }
}
