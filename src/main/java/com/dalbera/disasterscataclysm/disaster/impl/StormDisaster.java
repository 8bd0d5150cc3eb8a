/*
 * Runs a timed storm around the context center. start snapshots the world's prior rain and thunder
 * flags and makes the storm weather call for durationTicks. tick fires one lightning strike every
 * lightningIntervalTicks + 1 ticks until ageTicks reaches durationTicks, and end rebuilds the
 * weather from the snapshot. Each strike lands at a random spot in a ring around the center; 1% of
 * strikes first try to find an isolated tree. After the lightning entity is created, a roll may
 * add one or three mounted skeletons nearby. start must run before tick, because tick dereferences
 * context without a check.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;

import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1506;
import net.minecraft.class_1538;
import net.minecraft.class_1613;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3730;

public final class StormDisaster implements Disaster {
    /**
     * Length passed to the weather call in end, used in both the clear-weather and the rain
     * branch.
     */
    private static final int RESTORE_WEATHER_TICKS = 6000;
    /**
     * Per-strike probability of trying the tree search before falling back to a random ring point.
     */
    private static final double TREE_STRIKE_CHANCE = 0.01;
    private static final int TREE_SEARCH_ATTEMPTS = 16;
    /**
     * Radius of the disc searched around a trunk; logs more than 2 blocks away on either axis
     * inside it mean the tree is not alone.
     */
    private static final int TREE_LONELY_RADIUS = 6;

    private final DCConfig.StormConfig stormConfig;
    private final Random random = new Random();
    /**
     * Stays null until start; end checks it, so calling end before start does nothing.
     */
    private DisasterContext context;
    private int ageTicks;
    private int durationTicks;
    private int lightningIntervalTicks;
    /**
     * Ticks left before the next strike; 0 means the next tick strikes.
     */
    private int lightningCooldown;
    /**
     * Weather snapshot taken in start and read only by end.
     */
    private boolean wasRaining;
    private boolean wasThundering;

    public StormDisaster(DCConfig config) {
        this(config.storm);
    }

    public StormDisaster(DCConfig.StormConfig stormConfig) {
        this.stormConfig = stormConfig;
    }

    @Override
    public DisasterType getType() {
        return DisasterType.STORM;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.ageTicks = 0;
        // Floors the run at 20 ticks, so a configured 5 still gives a 20-tick storm.
        this.durationTicks = Math.max(20, stormConfig.durationTicks);
        // A floor of 1 keeps the strike period at 2 ticks or more.
        this.lightningIntervalTicks = Math.max(1, stormConfig.lightningIntervalTicks);
        this.lightningCooldown = 0;

        class_3218 world = context.world();
        // Read before the weather call below, which would otherwise overwrite what gets restored.
        this.wasRaining = world.method_8419();
        this.wasThundering = world.method_8546();

        world.method_27910(0, durationTicks, true, true);
        return true;
    }

    @Override
    public boolean tick() {
        ageTicks++;
        // Timing trace with interval 20: tick 1 strikes and sets the cooldown to 20, ticks 2–21
        // count it down to 0, and tick 22 strikes again. Strikes therefore come every 21 ticks,
        // starting on the first tick.
        if (lightningCooldown > 0) {
            lightningCooldown--;
        } else {
            spawnLightning(context.world(), context.center());
            lightningCooldown = lightningIntervalTicks;
        }

        // Returns false on the tick where ageTicks reaches durationTicks, so a 20-tick run makes
        // exactly 20 tick calls.
        return ageTicks < durationTicks;
    }

    @Override
    public void end() {
        if (context == null) {
            return;
        }
        // Restore the weather that was active before the storm started
        class_3218 world = context.world();
        // Neither flag was set before the storm, so clear weather is requested instead.
        if (!wasRaining && !wasThundering) {
            world.method_27910(RESTORE_WEATHER_TICKS, 0, false, false);
            return;
        }
        // Rain is turned back on whenever either flag was set; thunder comes back only if it was
        // on before.
        world.method_27910(0, RESTORE_WEATHER_TICKS, true, wasThundering);
    }

    private void spawnLightning(class_3218 world, class_243 center) {
        class_2338 pos = null;
        if (random.nextDouble() < TREE_STRIKE_CHANCE) {
            pos = findLonelyTree(world, center);
        }
        // Reached when the 1% roll failed or findLonelyTree tried all 16 spots without a match.
        if (pos == null) {
            pos = pickRandomStrike(world, center);
        }

        int x = pos.method_10263();
        int y = pos.method_10264();
        int z = pos.method_10260();
        class_1538 lightning = class_1299.field_6112.method_5888(world, entity -> {
        }, pos, class_3730.field_16461, true, true);
        // A null entity aborts the whole strike, including the rider roll.
        if (lightning == null) {
            return;
        }
        // Moves the bolt to the middle of the block rather than its corner.
        lightning.method_24203(x + 0.5, y, z + 0.5);
        world.method_8649(lightning);

        trySpawnRiders(world, pos);
    }

    private class_2338 pickRandomStrike(class_3218 world, class_243 center) {
        // The minimum is floored at 0, and the maximum is raised to the minimum if it is smaller.
        // The distance is uniform in that span, so with min 16 and max 48 the strike is 16–48
        // blocks out along a random angle.
        int minDistance = Math.max(0, stormConfig.minDistanceFromPlayer);
        int maxDistance = Math.max(minDistance, stormConfig.maxDistanceFromPlayer);
        double angle = random.nextDouble() * Math.PI * 2.0;
        double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
        int x = class_3532.method_15357(center.field_1352 + Math.cos(angle) * distance);
        int z = class_3532.method_15357(center.field_1350 + Math.sin(angle) * distance);
        int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
        return new class_2338(x, y, z);
    }

    private class_2338 findLonelyTree(class_3218 world, class_243 center) {
        int minDistance = Math.max(0, stormConfig.minDistanceFromPlayer);
        int maxDistance = Math.max(minDistance, stormConfig.maxDistanceFromPlayer);
        for (int i = 0; i < TREE_SEARCH_ATTEMPTS; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            int x = class_3532.method_15357(center.field_1352 + Math.cos(angle) * distance);
            int z = class_3532.method_15357(center.field_1350 + Math.sin(angle) * distance);
            // Subtracting 1 makes the scan start at the top block of the column rather than the
            // space above it.
            int surfaceY = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
            // Skips columns whose top lies below the world's bottom.
            if (surfaceY < world.method_31607()) {
                continue;
            }
            class_2338 trunkPos = findLogInColumn(world, x, z, surfaceY);
            if (trunkPos == null) {
                continue;
            }
            if (isLonelyTree(world, trunkPos)) {
                // The bolt is aimed at the column top above the trunk, so it hits the canopy
                // rather than the log found below it.
                int strikeY = world.method_8624(class_2902.class_2903.field_13202, x, z);
                return new class_2338(x, strikeY, z);
            }
        }
        return null;
    }

    // Scans down through air and leaves from the surface looking for a log
    private class_2338 findLogInColumn(class_3218 world, int x, int z, int startY) {
        // At most 9 blocks are scanned, from startY down to startY - 8, and never below the world
        // bottom. Any block that is not a log, air or leaves ends the search with null.
        int bottomY = world.method_31607();
        int endY = Math.max(bottomY, startY - 8);
        for (int y = startY; y >= endY; y--) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = world.method_8320(pos);
            if (state.method_26164(class_3481.field_15475)) {
                return pos;
            }
            if (state.method_26215() || state.method_26164(class_3481.field_15503)) {
                continue;
            }
            return null;
        }
        return null;
    }

    private boolean isLonelyTree(class_3218 world, class_2338 trunkPos) {
        // Neighbour logs are looked for from 2 below the trunk to 8 above it; only the lower bound
        // is clamped to the world.
        int minY = Math.max(world.method_31607(), trunkPos.method_10264() - 2);
        int maxY = trunkPos.method_10264() + 8;
        int trunkX = trunkPos.method_10263();
        int trunkZ = trunkPos.method_10260();
        int radiusSq = TREE_LONELY_RADIUS * TREE_LONELY_RADIUS;
        // Disc test: dx² + dz² ≤ 36, excluding the trunk column. A log at (3, 0) makes the tree
        // not lonely, while one at (2, 2) is ignored.
        for (int dx = -TREE_LONELY_RADIUS; dx <= TREE_LONELY_RADIUS; dx++) {
            for (int dz = -TREE_LONELY_RADIUS; dz <= TREE_LONELY_RADIUS; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                if (dx * dx + dz * dz > radiusSq) {
                    continue;
                }
                int x = trunkX + dx;
                int z = trunkZ + dz;
                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (world.method_8320(pos).method_26164(class_3481.field_15475)) {
                        // Logs within two blocks are treated as part of the same tree
                        if (Math.abs(dx) > 2 || Math.abs(dz) > 2) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private void trySpawnRiders(class_3218 world, class_2338 strikePos) {
        // Both chances are clamped to [0, 1], and one roll decides. With triple 0.05 and single
        // 0.2 this gives 5% three riders, 15% one and 80% none. A single chance at or below the
        // triple chance leaves no single-rider outcome.
        double tripleChance = class_3532.method_15350(stormConfig.tripleRiderChance, 0.0, 1.0);
        double singleChance = class_3532.method_15350(stormConfig.singleRiderChance, 0.0, 1.0);
        double roll = random.nextDouble();
        int count;
        if (roll < tripleChance) {
            count = 3;
        } else if (roll < singleChance) {
            count = 1;
        } else {
            return;
        }

        for (int i = 0; i < count; i++) {
            spawnRider(world, strikePos);
        }
    }

    private void spawnRider(class_3218 world, class_2338 basePos) {
        // Each rider gets its own offset in [-2, 2] on both axes, a 5×5 square around the strike,
        // so riders of a triple may share a spot.
        int offsetX = random.nextInt(5) - 2;
        int offsetZ = random.nextInt(5) - 2;
        int x = basePos.method_10263() + offsetX;
        int z = basePos.method_10260() + offsetZ;
        int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
        class_2338 spawnPos = new class_2338(x, y, z);

        // Both entities are created before either is added, so a failure here leaves nothing in
        // the world.
        class_1506 horse = class_1299.field_6075.method_5888(world, entity -> {
        }, spawnPos, class_3730.field_16467, true, true);
        class_1613 skeleton = class_1299.field_6137.method_5888(world, entity -> {
        }, spawnPos, class_3730.field_16467, true, true);
        if (horse == null || skeleton == null) {
            return;
        }

        horse.method_5808(x + 0.5, y, z + 0.5, random.nextFloat() * 360.0F, 0.0F);
        // The horse goes in first; if adding it fails, the skeleton is never added.
        if (!world.method_8649(horse)) {
            return;
        }

        skeleton.method_5808(x + 0.5, y, z + 0.5, random.nextFloat() * 360.0F, 0.0F);
        skeleton.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));
        // If the skeleton cannot be added, the already added horse is passed to method_31472, so
        // the pair is not left half spawned.
        if (!world.method_8649(skeleton)) {
            horse.method_31472();
            return;
        }

        // Mounting comes last, once both entities are in the world.
        skeleton.method_5873(horse, true, true);
    }
}
