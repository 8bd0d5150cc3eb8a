/*
 * Simulates meteorites that fly to the ground and strike it. start picks a target near the context
 * centre for each of count meteorites. It builds a body and a trail of falling-block entities high
 * above that target and records their UUIDs in a PendingImpact. Each tick moves every pending
 * meteorite one step along its fixed direction. When the flight deadline runs out, a body entity
 * is gone, or a body entity drops two blocks below the target, it explodes the target, throws
 * fragments, may dig a crater and removes the meteorite's entities. tick returns true while
 * impacts remain, end discards all leftovers, and start must run first because later steps read
 * the stored context.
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
import java.util.UUID;

import net.minecraft.class_1540;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;

public final class MeteoriteDisaster implements Disaster {
    private final DCConfig config;
    /**
     * Clamped so that start always spawns at least one meteorite, even for zero or negative input.
     */
    private final int count;
    /**
     * A positive value takes precedence over the config in resolveSize. Zero or negative falls
     * through to the config.
     */
    private final int sizeOverride;
    private final Random random = new Random();
    /**
     * Holds one entry per meteorite still in flight. tick removes an entry once it impacts, and
     * end clears whatever remains.
     */
    private final List<PendingImpact> pending = new ArrayList<>();
    /**
     * Assigned in start. The crater, lava, fire and path-clearing steps read initiator() from it
     * for protection checks, so tick relies on start having run.
     */
    private DisasterContext context;

    public MeteoriteDisaster(DCConfig config, int count, int sizeOverride) {
        this.config = config;
        this.count = Math.max(1, count);
        this.sizeOverride = sizeOverride;
    }

    @Override
    public DisasterType getType() {
        return DisasterType.METEORITE;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        for (int i = 0; i < count; i++) {
            spawnMeteorite(context);
        }
        // Spawning has no failure path here, so start always reports success.
        return true;
    }

    @Override
    public boolean tick() {
        // An explicit iterator lets finished impacts be removed during the loop without a
        // concurrent modification error.
        var iterator = pending.iterator();
        while (iterator.hasNext()) {
            var impact = iterator.next();
            // The decrement comes before shouldImpact. An impact with flightTicks 1 therefore
            // reaches 0 and strikes on its first tick without moving.
            impact.ticksLeft--;
            if (shouldImpact(impact)) {
                triggerImpact(impact);
                iterator.remove();
            }
        }
        // Returns false once every meteorite has struck, which ends the disaster.
        return !pending.isEmpty();
    }

    @Override
    public void end() {
        // Only impacts that have not struck reach here, because triggerImpact already removes the
        // entities of those that have.
        for (var impact : pending) {
            cleanupEntities(impact);
        }
        pending.clear();
    }

    private void spawnMeteorite(DisasterContext context) {
        class_3218 world = context.world();
        class_243 center = context.center();
        int minDistance = Math.max(0, config.meteorite.minDistanceFromPlayer);
        int maxDistance = Math.max(minDistance, config.meteorite.maxDistanceFromPlayer);
        // A positive context radius is raised to at least minDistance, and zero or negative uses
        // maxDistance. For example, min 20, max 80 and context radius 10 give 20, so every target
        // lands exactly 20 blocks out; context radius 0 gives targets between 20 and 80.
        double radius = context.radius() > 0 ? Math.max(context.radius(), minDistance) : maxDistance;
        class_243 target = pickTarget(world, center, minDistance, radius);
        class_243 spawn = pickSpawn(world, target);

        int size = resolveSize();
        class_243 direction = target.method_1020(spawn).method_1029();
        double stepsPerSecond = Math.max(0.1, config.meteorite.speed);
        double pace = Math.max(0.1, config.meteorite.pace);
        // The division by 20 converts per-second steps into per-tick steps at 20 ticks per second.
        // For example, speed 10 gives 0.5 steps per tick, and with pace 2 that is 1.0 block per
        // tick. Movement runs at most one step per tick, so the deadline counts at most one.
        double stepsPerTick = stepsPerSecond / 20.0;
        // The step rate is capped at 1 before pace scales it. Speed 40 gives 2 steps per tick,
        // which is capped to 1, and pace 2 then makes 2 blocks per tick. The 0.01 floor keeps the
        // flightTicks division finite.
        double blocksPerTick = Math.max(0.01, pace * Math.min(1.0, stepsPerTick));
        // The body radius never drops below 4. Size 5 gives a radius of 8.
        int bodyRadius = Math.max(4, size + 3);

        List<class_243> bodyOffsets = generateBodyOffsets(bodyRadius, config.meteorite.fullForm, direction);
        List<UUID> bodyEntities = new ArrayList<>(bodyOffsets.size());
        for (class_243 offset : bodyOffsets) {
            double distance = offset.method_1033();
            // Each block is chosen by its distance from the body centre, so the inner 30% of the
            // radius gets a different mix.
            class_2680 blockState = pickMeteoriteBlock(distance, bodyRadius);
            class_243 spawnPos = spawn.method_1019(offset);
            class_1540 entity = spawnFalling(world, spawnPos, blockState);
            // Every body entity starts with zero velocity and the flags set here, so it does not
            // move on its own. moveEntities moves it and reapplies the same velocity and flags at
            // every step.
            entity.method_18799(class_243.field_1353);
            entity.method_5875(true);
            entity.field_5960 = true;
            entity.method_49181();
            entity.field_7193 = false;
            // Only the UUID is kept, and every later step looks the entity up again and skips or
            // reacts to a null result.
            bodyEntities.add(entity.method_5667());
        }

        List<UUID> tailEntities = spawnTrail(world, spawn, direction, size, bodyRadius);
        // The deadline is the straight-line flight distance divided by the blocks per tick,
        // rounded up. A 141.7-block flight at 1 block per tick gives 142 ticks.
        int flightTicks = Math.max(1, (int) Math.ceil(spawn.method_1022(target) / blocksPerTick));
        // A coreChance of 0.3 gives a core to about 30% of meteorites. A core allows lava in the
        // crater.
        boolean core = random.nextDouble() < config.meteorite.coreChance;
        pending.add(new PendingImpact(world, target, bodyEntities, tailEntities, direction, stepsPerTick, pace, bodyRadius, flightTicks, config.meteorite.explosionPower, core));
    }

    /**
     * The angle is uniform and the distance is uniform between the two bounds, so targets are
     * denser per area near the centre. Y is read from the heightmap at the floored block column.
     */
    private class_243 pickTarget(class_3218 world, class_243 center, double minDistance, double maxDistance) {
        double angle = random.nextDouble() * Math.PI * 2.0;
        double distance = randomRange(minDistance, maxDistance);
        double targetX = center.field_1352 + Math.cos(angle) * distance;
        double targetZ = center.field_1350 + Math.sin(angle) * distance;
        int blockX = class_3532.method_15357(targetX);
        int blockZ = class_3532.method_15357(targetZ);
        int targetY = world.method_8624(class_2902.class_2903.field_13202, blockX, blockZ);
        return new class_243(targetX, targetY, targetZ);
    }

    /**
     * The spawn point is not placed along any chosen direction. The flight direction is derived
     * later from spawn to target, so a target at y 64 with a spawn 40 blocks away horizontally at
     * y 200 gives a steep drop of 136 blocks.
     */
    private class_243 pickSpawn(class_3218 world, class_243 target) {
        // The spawn point sits 24 to 60 blocks horizontally from the target. Its height is capped
        // at 200 and at 5 below the world's top Y.
        double horizontalDistance = randomRange(24.0, 60.0);
        int topY = world.method_31600() - 5;
        double spawnY = Math.min(200.0, topY);
        double yaw = random.nextDouble() * Math.PI * 2.0;
        double spawnX = target.field_1352 + Math.cos(yaw) * horizontalDistance;
        double spawnZ = target.field_1350 + Math.sin(yaw) * horizontalDistance;
        return new class_243(spawnX, spawnY, spawnZ);
    }

    /**
     * Inside 30% of the radius the three blocks split 30/40/30. Outside it they split 12/33/55.
     * With radius 8 and distance 2, normalized is 0.25, so the inner mix applies. A radius of 0 or
     * less always uses the inner mix.
     */
    private class_2680 pickMeteoriteBlock(double distance, int radius) {
        double normalized = radius <= 0 ? 0.0 : distance / radius;
        double roll = random.nextDouble();
        if (normalized < 0.30) {
            if (roll < 0.30) {
                return class_2246.field_10540.method_9564();
            }
            if (roll < 0.70) {
                return class_2246.field_10092.method_9564();
            }
            return class_2246.field_10515.method_9564();
        }
        if (roll < 0.12) {
            return class_2246.field_10540.method_9564();
        }
        if (roll < 0.45) {
            return class_2246.field_10092.method_9564();
        }
        return class_2246.field_10515.method_9564();
    }

    /**
     * Returns the three trail blocks in proportions of 55%, 30% and 15%.
     */
    private class_2680 pickTrailBlock() {
        double roll = random.nextDouble();
        if (roll < 0.55) {
            return class_2246.field_10049.method_9564();
        }
        if (roll < 0.85) {
            return class_2246.field_10227.method_9564();
        }
        return class_2246.field_10555.method_9564();
    }

    private class_1540 spawnFalling(class_3218 world, class_243 spawnPos, class_2680 blockState) {
        class_2338 spawnBlockPos = class_2338.method_49638(spawnPos);
        class_1540 entity = class_1540.method_40005(world, spawnBlockPos, blockState);
        // The entity is created at the block position and then moved to the exact position, which
        // keeps the fractional offsets of the body and trail.
        entity.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
        return entity;
    }

    /**
     * Builds block offsets around the body centre with the radius floored at 2. fullForm gives a
     * hollow shell between radius r-1 and r. Otherwise it gives a filled ball trimmed to a block
     * budget.
     */
    private List<class_243> generateBodyOffsets(int radius, boolean fullForm, class_243 direction) {
        int r = Math.max(2, radius);
        int radiusSq = r * r;
        List<class_243> offsets = new ArrayList<>();
        if (fullForm) {
            int inner = Math.max(1, r - 1);
            int innerSq = inner * inner;
            class_243 tailDir = direction == null ? class_243.field_1353 : direction;
            // When the direction is near zero the normalisation is skipped. The later check then
            // sees a near-zero vector and applies the hole chance uniformly.
            if (tailDir.method_1027() > 1.0e-6) {
                tailDir = tailDir.method_1029().method_1021(-1.0);
            }
            double holeChance = 0.06;
            for (int x = -r; x <= r; x++) {
                for (int y = -r; y <= r; y++) {
                    for (int z = -r; z <= r; z++) {
                        int distSq = x * x + y * y + z * z;
                        if (distSq <= radiusSq && distSq >= innerSq) {
                            if (tailDir.method_1027() > 1.0e-6) {
                                class_243 offset = new class_243(x, y, z);
                                double dot = offset.method_1029().method_1026(tailDir);
                                // Shell points facing the tail, with a dot product above 0.25, are
                                // always kept. The front side loses about 6% of its points, which
                                // makes gaps. Shell points are at least 1 away from the centre, so
                                // normalising them never divides by zero.
                                boolean backSide = dot > 0.25;
                                if (!backSide && random.nextDouble() < holeChance) {
                                    continue;
                                }
                            } else if (random.nextDouble() < holeChance) {
                                continue;
                            }
                            offsets.add(new class_243(x, y, z));
                        }
                    }
                }
            }
            // If no point survives, the body falls back to a single block at the centre.
            if (offsets.isEmpty()) {
                offsets.add(class_243.field_1353);
            }
            return offsets;
        }
        // The budget is the smaller of 1600 and r cubed. At r 8 the budget is 512, while the ball
        // has roughly 2100 points. At r 12 the cap of 1600 applies.
        int maxBlocks = Math.min(1600, r * r * r);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    int distSq = x * x + y * y + z * z;
                    if (distSq <= radiusSq) {
                        double normalized = Math.sqrt(distSq) / r;
                        // For normalized between 0 and 1 the raw value stays at or above 1.005.
                        // The clamp therefore yields 1.0, the next check keeps every point, and
                        // the trim below decides the final count.
                        double density = 1.10 - (normalized * 0.08) + ((random.nextDouble() - 0.5) * 0.03);
                        density = class_3532.method_15350(density, 0.88, 1.0);
                        if (random.nextDouble() > density) {
                            continue;
                        }
                        // Each axis gets jitter of up to ±0.1, so blocks are slightly out of grid
                        // alignment.
                        class_243 jitter = new class_243(
                                (random.nextDouble() - 0.5) * 0.2,
                                (random.nextDouble() - 0.5) * 0.2,
                                (random.nextDouble() - 0.5) * 0.2
                        );
                        offsets.add(new class_243(x, y, z).method_1019(jitter));
                    }
                }
            }
        }
        if (offsets.isEmpty()) {
            offsets.add(class_243.field_1353);
        }
        // Random removal thins the ball evenly rather than cutting one side.
        while (offsets.size() > maxBlocks) {
            offsets.remove(random.nextInt(offsets.size()));
        }
        return offsets;
    }

    private List<UUID> spawnTrail(class_3218 world, class_243 spawn, class_243 direction, int size, int bodyRadius) {
        List<UUID> tailIds = new ArrayList<>();
        class_243 horizontal = new class_243(direction.field_1352, 0.0, direction.field_1350);
        if (horizontal.method_1027() < 1.0e-4) {
            horizontal = new class_243(1.0, 0.0, 0.0);
        }
        // The trail points back against the horizontal travel direction and tilts upward at 45
        // degrees. Travel along +X gives a normalized (-1, 1, 0). A purely vertical flight falls
        // back to +X, so that case gives (-1, 1, 0) after the tail flip.
        class_243 tailDirection = horizontal.method_1029().method_1021(-1.0).method_1031(0.0, 1.0, 0.0).method_1029();
        // Six trail entities per size unit, kept between 10 and 48. Size 3 gives 18 and size 10
        // gives 48.
        int tailCount = Math.min(48, Math.max(10, size * 6));
        double spacing = 0.65;
        // The trail starts just inside the body surface at 0.95 of its radius and continues
        // outward in steps of 0.65 blocks.
        double baseOffset = Math.max(0.1, bodyRadius * 0.95);
        double baseWidth = Math.max(3.0, bodyRadius * 0.8);
        double tipWidth = Math.max(0.8, bodyRadius * 0.2);

        for (int i = 0; i < tailCount; i++) {
            double t = tailCount == 1 ? 0.0 : (double) i / (tailCount - 1);
            // The spread narrows linearly along the trail. With body radius 8 it goes from 6.4 at
            // the base to 1.6 at the tip.
            double width = class_3532.method_16436(t, baseWidth, tipWidth);
            class_243 base = spawn.method_1019(tailDirection.method_1021(baseOffset + i * spacing));
            class_243 jitter = new class_243(
                    (random.nextDouble() - 0.5) * width,
                    (random.nextDouble() - 0.5) * (width * 0.7),
                    (random.nextDouble() - 0.5) * width
            );
            class_243 trailPos = base.method_1019(jitter);
            var trail = spawnFalling(world, trailPos, pickTrailBlock());
            trail.method_18799(class_243.field_1353);
            trail.method_5875(true);
            trail.field_5960 = true;
            trail.method_49181();
            trail.field_7193 = false;
            tailIds.add(trail.method_5667());

            // Points in the first quarter of the trail get 5 extra blocks and points up to halfway
            // get 3. With 18 points, i from 0 to 4 get 5 and i from 5 to 8 get 3, which makes 18 +
            // 25 + 12 = 55 trail entities.
            int extra = t <= 0.25 ? 5 : (t <= 0.5 ? 3 : 0);
            for (int e = 0; e < extra; e++) {
                class_243 extraJitter = new class_243(
                        (random.nextDouble() - 0.5) * (width * 1.2),
                        (random.nextDouble() - 0.5) * (width * 0.8),
                        (random.nextDouble() - 0.5) * (width * 1.2)
                );
                class_243 extraPos = base.method_1019(extraJitter);
                var extraTrail = spawnFalling(world, extraPos, pickTrailBlock());
                extraTrail.method_18799(class_243.field_1353);
                extraTrail.method_5875(true);
                extraTrail.field_5960 = true;
                extraTrail.method_49181();
                extraTrail.field_7193 = false;
                tailIds.add(extraTrail.method_5667());
            }
        }
        return tailIds;
    }

    private void triggerImpact(PendingImpact impact) {
        class_3218 world = impact.world;
        class_243 target = impact.target;
        // The block directly below the target position is the surface that was hit. Its fluid
        // decides whether this is a water impact.
        class_2338 surfacePos = class_2338.method_49638(target).method_10074();
        boolean waterImpact = world.method_8316(surfacePos).method_15767(class_3486.field_15517);
        // Water cuts the power to 40%, so a power of 4 becomes 1.6.
        float explosionPower = waterImpact ? impact.explosionPower * 0.4f : impact.explosionPower;
        // The TNT source type is used only for a dry impact with doBlockBreak on. Every other case
        // uses NONE.
        class_1937.class_7867 sourceType = config.global.doBlockBreak
                ? (waterImpact ? class_1937.class_7867.field_40888 : class_1937.class_7867.field_40891)
                : class_1937.class_7867.field_40888;

        world.method_8537(null, target.field_1352, target.field_1351, target.field_1350, explosionPower, false, sourceType);
        // Fragments are thrown even when doBlockBreak is off. Only the crater depends on that
        // setting.
        spawnImpactFragments(world, target, waterImpact, impact.bodyRadius);

        if (config.global.doBlockBreak) {
            createCrater(world, surfacePos, impact.bodyRadius, waterImpact, impact.core);
        }
        // The entities are removed after the crater is placed, and their ID lists are emptied.
        cleanupEntities(impact);
    }

    private void spawnImpactFragments(class_3218 world, class_243 target, boolean waterImpact, int bodyRadius) {
        int baseCount = waterImpact ? 10 : 6;
        // Radius 8 gives 6 + 4 = 10 fragments on land and 14 in water.
        int count = baseCount + Math.max(2, bodyRadius / 2);
        double speed = waterImpact ? 0.6 : 0.4;
        for (int i = 0; i < count; i++) {
            // A distance of 0 always selects the inner block mix.
            class_2680 blockState = pickMeteoriteBlock(0.0, 1);
            class_243 jitter = new class_243(
                    (random.nextDouble() - 0.5) * 1.2,
                    random.nextDouble() * 0.6,
                    (random.nextDouble() - 0.5) * 1.2
            );
            class_243 spawnPos = target.method_1019(jitter).method_1031(0.0, 1.5, 0.0);
            var fragment = spawnFalling(world, spawnPos, blockState);
            class_243 velocity = new class_243(
                    (random.nextDouble() - 0.5) * speed,
                    0.2 + random.nextDouble() * speed,
                    (random.nextDouble() - 0.5) * speed
            );
            // Unlike the body, fragments keep a real velocity and no frozen flags, so they fly out
            // and fall.
            fragment.method_18799(velocity);
            fragment.field_7193 = false;
        }
    }

    /**
     * Alters the top block of each column inside a disc of the body radius. The chance for a
     * column falls from 0.90 at the centre to 0.25 at the rim. Water impacts read a different
     * heightmap type, so the surface they find can differ.
     */
    private void createCrater(class_3218 world, class_2338 center, int radius, boolean waterImpact, boolean hasCore) {
        int radiusSq = radius * radius;
        int centerX = center.method_10263();
        int centerZ = center.method_10260();
        class_2902.class_2903 heightmap = waterImpact ? class_2902.class_2903.field_13200 : class_2902.class_2903.field_13202;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                if (distSq > radiusSq) {
                    continue;
                }
                double normalized = Math.sqrt(distSq) / Math.max(1.0, radius);
                double chance = 0.90 - (normalized * 0.65);
                if (random.nextDouble() > chance) {
                    continue;
                }
                int x = centerX + dx;
                int z = centerZ + dz;
                // The heightmap gives the first Y above the column, so subtracting 1 gives the top
                // block itself.
                int surfaceY = world.method_8624(heightmap, x, z) - 1;
                class_2338 pos = new class_2338(x, surfaceY, z);
                // A protected surface block skips the whole column, including leaf clearing, lava,
                // fire and deepening.
                if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                    continue;
                }
                // Matching blocks up to 6 above the surface are removed, with the range stopping
                // at the world's top Y.
                int leafTop = Math.min(surfaceY + 6, world.method_31600());
                for (int y = surfaceY + 1; y <= leafTop; y++) {
                    class_2338 leafPos = new class_2338(x, y, z);
                    if (ProtectionCompat.canModify(world, leafPos, context.initiator()) && world.method_8320(leafPos).method_26164(class_3481.field_15503)) {
                        world.method_8501(leafPos, class_2246.field_10124.method_9564());
                    }
                }
                class_2680 state = pickImpactBlock(normalized, waterImpact, hasCore);
                world.method_8501(pos, state);
                // Core columns get lava only when lavaPos passes the protection check and is
                // air. Non-core columns near the centre may get fire instead, never both.
                if (!waterImpact && hasCore && withinCore(dx, dz, radius)) {
                    class_2338 lavaPos = pos.method_10084();
                    if (ProtectionCompat.canModify(world, lavaPos, context.initiator()) && world.method_8320(lavaPos).method_26215()) {
                        world.method_8501(lavaPos, class_2246.field_10164.method_9564());
                    }
                } else if (!waterImpact && normalized < 0.45) {
                    double fireChance = class_3532.method_15350(0.20 - (normalized * 0.30), 0.04, 0.20);
                    if (random.nextDouble() < fireChance) {
                        class_2338 firePos = pos.method_10084();
                        class_2680 fireState = class_2246.field_10036.method_9564();
                        if (ProtectionCompat.canModify(world, firePos, context.initiator()) && world.method_8320(firePos).method_26215() && fireState.method_26184(world, firePos)) {
                            world.method_8501(firePos, fireState);
                        }
                    }
                }
                // In about one column in five the same block is copied one block deeper, which
                // makes the floor uneven.
                if (random.nextDouble() < 0.2) {
                    class_2338 lowerPos = pos.method_10074();
                    if (ProtectionCompat.canModify(world, lowerPos, context.initiator())) {
                        world.method_8501(lowerPos, state);
                    }
                }
            }
        }
    }

    /**
     * The core is a square of coreWidth = max(1, (bodyRadius - 3) / 5) columns. Radius 8 gives 1,
     * which is only the centre column. Radius 13 gives 2, covering -1 to 0 on each axis. Radius 18
     * gives 3, covering -1 to 1.
     */
    private boolean withinCore(int dx, int dz, int bodyRadius) {
        int coreWidth = Math.max(1, (bodyRadius - 3) / 5);
        int minCore = -coreWidth / 2;
        int maxCore = (coreWidth - 1) / 2;
        return dx >= minCore && dx <= maxCore && dz >= minCore && dz <= maxCore;
    }

    private class_2680 pickImpactBlock(double normalized, boolean waterImpact, boolean hasCore) {
        // The 35% core roll applies only within 18% of the radius and only on dry land with a
        // core. Otherwise the magma block chance falls from 75% at the centre to 55% at the rim.
        if (!waterImpact && hasCore && normalized < 0.18 && random.nextDouble() < 0.35) {
            return class_2246.field_10164.method_9564();
        }
        double roll = random.nextDouble();
        // Halfway out, with normalized 0.5, the magma chance is 0.55 + 0.1 = 0.65.
        if (roll < 0.55 + (0.2 * (1.0 - normalized))) {
            return class_2246.field_10092.method_9564();
        }
        return class_2246.field_10515.method_9564();
    }

    /**
     * The deadline is checked before any movement. Otherwise the meteorite moves first, and then
     * any single body entity that is missing or at least 2 blocks below the target Y triggers the
     * impact.
     */
    private boolean shouldImpact(PendingImpact impact) {
        if (impact.ticksLeft <= 0) {
            return true;
        }
        moveEntities(impact);
        for (UUID id : impact.bodyIds) {
            var entity = impact.world.method_66347(id);
            if (entity == null || entity.method_31481()) {
                return true;
            }
            if (entity.method_23318() <= impact.target.field_1351 - 2.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The override wins first, then a positive fixedSize, then a random value between minSize and
     * maxSize inclusive. If maxSize is not above minSize, the result is minSize.
     */
    private int resolveSize() {
        if (sizeOverride > 0) {
            return sizeOverride;
        }
        if (config.meteorite.fixedSize > 0) {
            return config.meteorite.fixedSize;
        }
        return randomRange(config.meteorite.minSize, config.meteorite.maxSize);
    }

    /**
     * Accumulates fractional steps and moves at most one step per tick. At 0.5 steps per tick
     * nothing moves on tick 1, and tick 2 reaches 1.0, moves and resets to 0.
     */
    private void moveEntities(PendingImpact impact) {
        impact.stepAccumulator += impact.stepsPerTick;
        if (impact.stepAccumulator < 1.0) {
            return;
        }
        // The remainder is capped at 1. A rate of 2.5 moves once and keeps 1.0, then reaches 3.5
        // and is capped again, so the movement stays at one step per tick.
        impact.stepAccumulator = Math.min(impact.stepAccumulator - 1.0, 1.0);
        // Every entity moves by the same delta of pace blocks along the flight direction, so the
        // body and trail keep their shape.
        class_243 delta = impact.direction.method_1021(impact.pace);
        for (UUID id : impact.bodyIds) {
            var entity = impact.world.method_66347(id);
            if (entity == null || entity.method_31481()) {
                continue;
            }
            // Only body entities clear blocks along their path. Trail entities pass through
            // unchanged.
            clearLeavesAlongPath(impact.world, entity.method_73189(), delta);
            entity.method_18799(class_243.field_1353);
            entity.method_5875(true);
            entity.field_5960 = true;
            // The position is set directly instead of through velocity, matching the zero velocity
            // applied just above.
            entity.method_33574(entity.method_73189().method_1019(delta));
        }
        for (UUID id : impact.tailIds) {
            var entity = impact.world.method_66347(id);
            if (entity == null || entity.method_31481()) {
                continue;
            }
            entity.method_18799(class_243.field_1353);
            entity.method_5875(true);
            entity.field_5960 = true;
            entity.method_33574(entity.method_73189().method_1019(delta));
        }
    }

    private void clearLeavesAlongPath(class_3218 world, class_243 start, class_243 delta) {
        // Samples ceil(length) points along the delta, leaving out the start. Pace 2 checks the
        // points at half and full length.
        int steps = Math.max(1, (int) Math.ceil(delta.method_1033()));
        for (int i = 1; i <= steps; i++) {
            class_243 pos = start.method_1019(delta.method_1021((double) i / steps));
            class_2338 blockPos = class_2338.method_49638(pos);
            if (ProtectionCompat.canModify(world, blockPos, context.initiator()) && world.method_8320(blockPos).method_26164(class_3481.field_15503)) {
                world.method_8501(blockPos, class_2246.field_10124.method_9564());
            }
        }
    }

    /**
     * Removes every entity still present, then empties both lists so that a repeated call finds
     * nothing to remove.
     */
    private void cleanupEntities(PendingImpact impact) {
        for (UUID id : impact.bodyIds) {
            var entity = impact.world.method_66347(id);
            if (entity != null && !entity.method_31481()) {
                entity.method_31472();
            }
        }
        for (UUID id : impact.tailIds) {
            var entity = impact.world.method_66347(id);
            if (entity != null && !entity.method_31481()) {
                entity.method_31472();
            }
        }
        impact.bodyIds.clear();
        impact.tailIds.clear();
    }

    /**
     * Both bounds are included. A range of 2 to 4 returns 2, 3 or 4.
     */
    private int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Returns min up to, but never including, max.
     */
    private double randomRange(double min, double max) {
        if (max <= min) {
            return min;
        }
        return min + (max - min) * random.nextDouble();
    }

    /**
     * Holds the state of one meteorite in flight. Only ticksLeft and stepAccumulator change after
     * construction.
     */
    private static final class PendingImpact {
        private final class_3218 world;
        private final class_243 target;
        private final List<UUID> bodyIds;
        private final List<UUID> tailIds;
        private final class_243 direction;
        private final double stepsPerTick;
        private final double pace;
        private final int bodyRadius;
        private final float explosionPower;
        private final boolean core;
        /**
         * Counts down to the forced impact. It starts at the flightTicks estimate.
         */
        private int ticksLeft;
        /**
         * Holds the fractional steps that have not yet moved the meteorite. It stays between 0 and
         * just under 2 and starts at 0.
         */
        private double stepAccumulator;

        private PendingImpact(class_3218 world, class_243 target, List<UUID> bodyIds, List<UUID> tailIds, class_243 direction, double stepsPerTick, double pace, int bodyRadius, int ticksLeft, float explosionPower, boolean core) {
            this.world = world;
            this.target = target;
            this.bodyIds = bodyIds;
            this.tailIds = tailIds;
            this.direction = direction;
            this.stepsPerTick = stepsPerTick;
            this.pace = pace;
            this.bodyRadius = bodyRadius;
            this.ticksLeft = ticksLeft;
            this.explosionPower = explosionPower;
            this.core = core;
            this.stepAccumulator = 0.0;
        }
    }
}
