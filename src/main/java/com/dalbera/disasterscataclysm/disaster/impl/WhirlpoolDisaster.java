/*
 * Runs a whirlpool disaster. start sizes the effect from config, looks for a deep ocean column
 * under or around the context center, and, when block breaking is enabled, carves a cone-shaped
 * funnel of air into the water there. Each tick pulls entities within the radius into a swirl
 * toward the center and, with block breaking on, carves the funnel again on a fixed cooldown.
 * funnelSurface keeps the first water surface seen in each carved column so end can refill those
 * columns with water. start must run before tick and end, and after a failed start tick only
 * returns false.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_6908;

public final class WhirlpoolDisaster implements Disaster {
    /**
     * Number of random positions findCenter tries when the column at the context center is not
     * suitable.
     */
    private static final int SEARCH_ATTEMPTS = 40;
    private static final int FUNNEL_REFRESH_TICKS = 40;
    /**
     * Floor for both the radius and the required water depth, so a radius override of 4 still
     * gives radius 6 and needs 6 water blocks.
     */
    private static final int MIN_DEPTH_FLOOR = 6;
    /**
     * Beyond this share of the radius the inward push is weaker; with radius 8 that means past 6.8
     * blocks.
     */
    private static final double EDGE_PULL_RATIO = 0.85;
    /**
     * Base cap on the velocity added to an entity per tick; applyPull raises it by up to 0.04
     * toward the center.
     */
    private static final double MAX_PULL_ADD = 0.08;

    private final DCConfig config;
    private final DCConfig.WhirlpoolConfig whirlpoolConfig;
    private final Random random = new Random();
    /**
     * Zero or below means the configured radius is used.
     */
    private final int radiusOverride;
    // Original water surface Y per column, keyed by (x, 0, z)
    private final Long2IntOpenHashMap funnelSurface = new Long2IntOpenHashMap();

    private DisasterContext context;
    private class_243 center;
    private int radius;
    private int durationTicks;
    private int ageTicks;
    private int funnelCooldown;
    private boolean active;
    /**
     * Stays null unless start fails to find a center.
     */
    private String failureKey;

    public WhirlpoolDisaster(DCConfig config) {
        // -1 makes start fall back to the configured radius.
        this(config, -1);
    }

    public WhirlpoolDisaster(DCConfig config, int radiusOverride) {
        this.config = config;
        this.whirlpoolConfig = config.whirlpool;
        this.radiusOverride = radiusOverride;
    }

    @Override
    public DisasterType getType() {
        return DisasterType.WHIRLPOOL;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.failureKey = null;
        int baseRadius = radiusOverride > 0 ? radiusOverride : whirlpoolConfig.radius;
        this.radius = Math.max(MIN_DEPTH_FLOOR, baseRadius);
        // The duration is at least one refresh period, so a configured 10 ticks becomes 40.
        this.durationTicks = Math.max(FUNNEL_REFRESH_TICKS, whirlpoolConfig.durationTicks);
        this.ageTicks = 0;
        this.funnelCooldown = 0;
        // Clearing here means end refills only the columns carved during this run.
        this.funnelSurface.clear();
        // The radius must already be set, because findOceanColumn requires a water depth of at
        // least the radius.
        this.center = findCenter(context.world(), context.center());
        this.active = this.center != null;
        if (active && config.global.doBlockBreak) {
            createFunnel(context.world());
        }
        if (!active) {
            failureKey = "disaster_scataclysm.error.whirlpool_no_ocean";
        }
        return active;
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
        // funnelCooldown is 0 after start, so the first tick carves again at once; after that the
        // funnel is carved every 41 ticks (40 countdown ticks, then the carving tick).
        ageTicks++;
        applyPull(context.world());
        if (config.global.doBlockBreak) {
            if (funnelCooldown > 0) {
                funnelCooldown--;
            } else {
                createFunnel(context.world());
                funnelCooldown = FUNNEL_REFRESH_TICKS;
            }
        }
        // With durationTicks 40, ticks 1 to 39 return true and the 40th returns false.
        return ageTicks < durationTicks;
    }

    @Override
    public void end() {
        // Without an active center no funnel was carved, so there is nothing to refill.
        if (active && config.global.doBlockBreak && context != null) {
            restoreWater(context.world());
        }
        funnelSurface.clear();
    }

    private class_243 findCenter(class_3218 world, class_243 around) {
        // The column under the context center is tried first, with coordinates floored to block
        // positions.
        class_2338 direct = findOceanColumn(world,
                class_3532.method_15357(around.field_1352),
                class_3532.method_15357(around.field_1350));
        if (direct != null) {
            int surfaceY = getWaterSurfaceY(world, direct.method_10263(), direct.method_10260());
            // The center sits in the middle of the surface water block, so its Y is the surface
            // plus 0.5.
            return new class_243(direct.method_10263() + 0.5, surfaceY + 0.5, direct.method_10260() + 0.5);
        }
        int minDistance = Math.max(0, whirlpoolConfig.minDistanceFromPlayer);
        // If the configured maximum is below the minimum, every try uses exactly the minimum
        // distance.
        int maxDistance = Math.max(minDistance, whirlpoolConfig.maxDistanceFromPlayer);
        for (int i = 0; i < SEARCH_ATTEMPTS; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The distance is uniform between the minimum and the maximum; the angle is uniform
            // around the full circle.
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            int x = class_3532.method_15357(around.field_1352 + Math.cos(angle) * distance);
            int z = class_3532.method_15357(around.field_1350 + Math.sin(angle) * distance);
            class_2338 pos = findOceanColumn(world, x, z);
            if (pos != null) {
                int surfaceY = getWaterSurfaceY(world, pos.method_10263(), pos.method_10260());
                return new class_243(pos.method_10263() + 0.5, surfaceY + 0.5, pos.method_10260() + 0.5);
            }
        }
        // Returning null makes start report the whirlpool_no_ocean failure.
        return null;
    }

    private class_2338 findOceanColumn(class_3218 world, int x, int z) {
        int surfaceY = getWaterSurfaceY(world, x, z);
        // No water surface found in this column
        if (surfaceY < world.method_31607()) {
            return null;
        }
        class_2338 pos = new class_2338(x, surfaceY, z);
        // The biome at the surface block must be in the tag tested here; other water is rejected.
        if (!world.method_23753(pos).method_40220(class_6908.field_36509)) {
            return null;
        }
        int depth = getWaterDepth(world, x, z, surfaceY);
        // start already floors the radius at 6, so this equals the radius; radius 10 needs 10
        // blocks of water in a row.
        int minDepth = Math.max(MIN_DEPTH_FLOOR, radius);
        if (depth < minDepth) {
            return null;
        }
        return pos;
    }

    // Returns the Y of the topmost water block (looking under a single ice layer), or bottom Y - 1 if none
    private int getWaterSurfaceY(class_3218 world, int x, int z) {
        // Steps down one from the value read for the column to reach its top block.
        int topY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
        if (topY < world.method_31607()) {
            // This one-below-bottom sentinel is what callers test with surfaceY < bottom Y.
            return world.method_31607() - 1;
        }
        class_2680 topState = world.method_8320(new class_2338(x, topY, z));
        if (isWater(topState)) {
            return topY;
        }
        if (topState.method_26164(class_3481.field_15467)) {
            class_2680 below = world.method_8320(new class_2338(x, topY - 1, z));
            if (isWater(below)) {
                return topY - 1;
            }
        }
        return world.method_31607() - 1;
    }

    private int getWaterDepth(class_3218 world, int x, int z, int surfaceY) {
        int depth = 0;
        int bottomY = world.method_31607();
        // Only the unbroken run of water from the surface down counts; the first non-water block
        // ends it.
        for (int y = surfaceY; y >= bottomY; y--) {
            class_2680 state = world.method_8320(new class_2338(x, y, z));
            if (!isWater(state)) {
                break;
            }
            depth++;
        }
        return depth;
    }

    private void createFunnel(class_3218 world) {
        int centerX = class_3532.method_15357(center.field_1352);
        int centerZ = class_3532.method_15357(center.field_1350);
        int radiusSq = radius * radius;
        class_2338.class_2339 pos = new class_2338.class_2339();
        // The actual funnel. Cone like
        for (int dx = -radius; dx <= radius; dx++) {
            int x = centerX + dx;
            for (int dz = -radius; dz <= radius; dz++) {
                // Columns outside the circle are skipped; the squared distance avoids a square
                // root for this test.
                if (dx * dx + dz * dz > radiusSq) {
                    continue;
                }
                int z = centerZ + dz;
                int surfaceY = getWaterSurfaceY(world, x, z);
                if (surfaceY < world.method_31607()) {
                    continue;
                }
                // Y is fixed at 0, so the key names the column whatever its current surface
                // height.
                long key = class_2338.method_10064(x, 0, z);
                // Only the first surface is kept, because later refreshes read the already lowered
                // surface inside the funnel.
                if (!funnelSurface.containsKey(key)) {
                    funnelSurface.put(key, surfaceY);
                }
                double dist = Math.sqrt(dx * dx + dz * dz);
                // This is the radius minus the distance, rounded: with radius 8, dist 0 gives 8,
                // dist 3 gives 5, and dist 7.6 rounds to 0 and is skipped, so depth shrinks
                // outward into a cone.
                int depth = (int) Math.round((1.0 - (dist / Math.max(1.0, radius))) * radius);
                if (depth <= 0) {
                    continue;
                }
                // Steps run from 0 to depth inclusive, so depth 5 clears up to 6 blocks.
                for (int step = 0; step <= depth; step++) {
                    int y = surfaceY - step;
                    if (y < world.method_31607()) {
                        break;
                    }
                    pos.method_10103(x, y, z);
                    // A protected position is skipped, but the blocks below it are still
                    // processed.
                    if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                        continue;
                    }
                    class_2680 state = world.method_8320(pos);
                    // Plain water becomes air, while waterlogged blocks fall through to the checks
                    // below.
                    if (isWater(state) && !isWaterlogged(state)) {
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                        continue;
                    }
                    // The first block that is neither plain water nor in the breakable set ends
                    // the column, so the funnel stops at the seabed.
                    if (!isBreakableWaterBlock(state)) {
                        break;
                    }
                    // A breakable block is destroyed through the world call, with the initiator
                    // credited.
                    world.method_30093(pos, true, context.initiator(), 512);
                }
            }
        }
    }

    private void restoreWater(class_3218 world) {
        // The map stays empty when block breaking was off or no column was carved.
        if (funnelSurface.isEmpty()) {
            return;
        }
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (Long2IntMap.Entry entry : funnelSurface.long2IntEntrySet()) {
            class_2338 column = class_2338.method_10092(entry.getLongKey());
            int x = column.method_10263();
            int z = column.method_10260();
            int surfaceY = entry.getIntValue();
            if (surfaceY < world.method_31607()) {
                continue;
            }
            int floorY = world.method_31607();
            // Finds the first block below the recorded surface that is neither air nor plain water
            // (waterlogged blocks count as solid); if there is none, floorY stays at the world
            // bottom.
            for (int y = surfaceY; y >= world.method_31607(); y--) {
                pos.method_10103(x, y, z);
                class_2680 state = world.method_8320(pos);
                if (!state.method_26215() && (!isWater(state) || isWaterlogged(state))) {
                    floorY = y;
                    break;
                }
            }
            // With surface 62 and floor 55, rows 56 to 62 are filled; if the block at the surface
            // is itself solid, the column is skipped.
            int fillStart = floorY + 1;
            if (fillStart > surfaceY) {
                continue;
            }
            for (int y = fillStart; y <= surfaceY; y++) {
                pos.method_10103(x, y, z);
                if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                    continue;
                }
                class_2680 state = world.method_8320(pos);
                // Only air or water is replaced, so any other block that is in the funnel now is
                // kept.
                if (state.method_26215() || isWater(state)) {
                    world.method_8501(pos, class_2246.field_10382.method_9564());
                }
            }
        }
    }

    private void applyPull(class_3218 world) {
        // Strength is floored at 0.01, so the pull never drops to zero.
        double strength = Math.max(0.01, whirlpoolConfig.pullStrength);
        double radiusSq = radius * radius;
        // The query box is a cube of side twice the radius, and the loop below narrows it to a
        // horizontal circle.
        class_238 box = new class_238(center.field_1352 - radius, center.field_1351 - radius, center.field_1350 - radius,
                center.field_1352 + radius, center.field_1351 + radius, center.field_1350 + radius);
        List<class_1297> entities = world.method_8335(null, box);
        for (class_1297 entity : entities) {
            class_243 pos = entity.method_73189();
            double dx = pos.field_1352 - center.field_1352;
            double dz = pos.field_1350 - center.field_1350;
            double distSq = dx * dx + dz * dz;

            // Entities within 0.1 blocks of the axis are skipped because their direction to the
            // center is undefined when dist nears zero.
            if (distSq <= 0.01 || distSq > radiusSq) {
                continue;
            }
            if (!entity.method_5799()) {
                continue;
            }
            double dist = Math.sqrt(distSq);
            // factor is 1 on the axis and falls to 0 at the radius.
            double factor = 1.0 - (dist / radius);
            double scaled = strength * factor;
            double inv = 1.0 / dist;
            // The radial vector points toward the center, and the tangential vector is the radial
            // one turned 90 degrees, which gives the swirl.
            double radialX = -dx * inv;
            double radialZ = -dz * inv;
            double tangentialX = -radialZ;
            double tangentialZ = radialX;
            // Example: radius 8, strength 0.1, entity at dx 4, dz 0: factor 0.5, scaled 0.05,
            // radial 0.0175, tangential 0.03, vy -0.01.
            double radialScale = dist > radius * EDGE_PULL_RATIO ? scaled * 0.15 : scaled * 0.35;
            double tangentialScale = scaled * 0.6;
            double vx = tangentialX * tangentialScale + radialX * radialScale;
            double vz = tangentialZ * tangentialScale + radialZ * radialScale;
            double vy = -scaled * 0.2;
            class_243 add = new class_243(vx, vy, vz);
            // In that example maxAdd is 0.1 and the vector length is about 0.036, so no clamp
            // applies; longer vectors are scaled down to length maxAdd.
            double maxAdd = MAX_PULL_ADD + factor * 0.04;
            if (add.method_1027() > maxAdd * maxAdd) {
                add = add.method_1029().method_1021(maxAdd);
            }
            entity.method_5762(add.field_1352, add.field_1351, add.field_1350);
            entity.field_64356 = true;
        }
    }

    private boolean isWater(class_2680 state) {
        // Checks the block's fluid against the water tag, so blocks that hold water also match.
        return state.method_26227().method_15767(class_3486.field_15517);
    }

    // A waterlogged block, such as a chest, holds water but is kept like any other block.
    private boolean isWaterlogged(class_2680 state) {
        return state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508);
    }

    private boolean isBreakableWaterBlock(class_2680 state) {
        return state.method_26164(class_3481.field_15467)
                || state.method_26164(class_3481.field_15461)
                || state.method_26164(class_3481.field_15483)
                || state.method_26164(class_3481.field_15476)
                || state.method_27852(class_2246.field_10376)
                || state.method_27852(class_2246.field_10238)
                || state.method_27852(class_2246.field_9993)
                || state.method_27852(class_2246.field_10463)
                || state.method_27852(class_2246.field_10476);
    }
}
