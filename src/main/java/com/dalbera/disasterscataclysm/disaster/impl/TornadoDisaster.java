/*
 * Simulates a travelling tornado funnel. start picks a surface start point in a ring around the
 * context center, plus a random radius, height, speed and heading. Each tick moves the center
 * along its heading and snaps its Y to the column top. It then pushes entities inside the funnel
 * into a swirl and draws a spiral of particles. It also lifts or breaks a few surface blocks when
 * both the global and the tornado block-break flags are on. The heading drifts every 41 ticks, and
 * radius and height retarget every 81 ticks, eased toward by moveTowards. Runs always last 1200
 * ticks, and end does nothing.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

public final class TornadoDisaster implements Disaster {
    /**
     * Fixed run length; no config value changes it.
     */
    private static final int DEFAULT_DURATION_TICKS = 1200;
    private static final int DIRECTION_CHANGE_TICKS = 40;
    private static final int SCALE_CHANGE_TICKS = 80;
    /**
     * Blocks moved per tick: over 1200 ticks the funnel travels 72 to 168 blocks.
     */
    private static final double MIN_SPEED = 0.06;
    private static final double MAX_SPEED = 0.14;
    /**
     * Each block break allows this many random tries, so failed picks cannot loop without end.
     */
    private static final int BLOCK_BREAK_ATTEMPTS = 4;
    /**
     * After an emission the cooldown is 1, so particles are drawn every other tick.
     */
    private static final int PARTICLE_STEP_TICKS = 1;
    private static final int MIN_PARTICLE_LAYERS = 14;
    private static final int MAX_PARTICLE_LAYERS = 28;
    private static final int MIN_PARTICLES_PER_LAYER = 12;
    private static final int MAX_PARTICLES_PER_LAYER = 28;

    private final DCConfig config;
    private final DCConfig.TornadoConfig tornadoConfig;
    private final Random random = new Random();
    /**
     * Built once and reused for every particle emitted.
     */
    private final class_2394 windParticle = new class_2388(class_2398.field_11217, class_2246.field_10172.method_9564());

    private DisasterContext context;
    /**
     * Funnel base; x and z stay fractional while y is reset to the column top + 0.5 on every move.
     */
    private class_243 center;
    private class_243 direction;
    private double speed;
    private double radius;
    private double height;
    /**
     * Targets that radius and height ease toward in small steps each tick.
     */
    private double targetRadius;
    private double targetHeight;
    private int ageTicks;
    private int durationTicks;
    private int directionCooldown;
    private int scaleCooldown;
    private int particleCooldown;

    public TornadoDisaster(DCConfig config) {
        this.config = config;
        this.tornadoConfig = config.tornado;
    }

    @Override
    public DisasterType getType() {
        return DisasterType.TORNADO;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.center = pickStart(context.world(), context.center());

        // The lower bound is the smaller of the two configured values, floored at 2 for radius and
        // 4 for height. The upper bound is never below it, so config min 10 and max 6 gives both
        // bounds 6.
        int minRadius = Math.max(2, Math.min(tornadoConfig.minRadius, tornadoConfig.maxRadius));
        int maxRadius = Math.max(minRadius, tornadoConfig.maxRadius);
        int minHeight = Math.max(4, Math.min(tornadoConfig.minHeight, tornadoConfig.maxHeight));
        int maxHeight = Math.max(minHeight, tornadoConfig.maxHeight);

        this.radius = randomRange(minRadius, maxRadius);
        this.height = randomRange(minHeight, maxHeight);
        this.targetRadius = radius;
        this.targetHeight = height;

        this.speed = MIN_SPEED + random.nextDouble() * (MAX_SPEED - MIN_SPEED);
        this.direction = randomDirection();
        this.directionCooldown = DIRECTION_CHANGE_TICKS;
        this.scaleCooldown = SCALE_CHANGE_TICKS;
        // Zero makes particles appear on the very first tick.
        this.particleCooldown = 0;
        this.ageTicks = 0;
        this.durationTicks = DEFAULT_DURATION_TICKS;
        return true;
    }

    @Override
    public boolean tick() {
        ageTicks++;
        // Movement comes first so pull, particles and block breaking all use this tick's center
        // and size.
        updateMovement(context.world());
        applyPull(context.world());
        spawnParticles(context.world());
        if (config.global.doBlockBreak && tornadoConfig.breakBlocks) {
            breakBlocks(context.world());
        }

        return ageTicks < durationTicks;
    }

    @Override
    public void end() {
    }

    private void updateMovement(class_3218 world) {
        // The post-decrement check fires when the counter reads 0, which is 41 ticks after each
        // reset to 40. The angle lies in [-0.175, 0.175) radians, so the heading drifts gently.
        if (directionCooldown-- <= 0) {
            directionCooldown = DIRECTION_CHANGE_TICKS;
            double angle = (random.nextDouble() - 0.5) * 0.35;
            direction = direction.method_1024((float) angle).method_1029();
        }
        if (scaleCooldown-- <= 0) {
            scaleCooldown = SCALE_CHANGE_TICKS;
            // Same bounds as in start.
            int minRadius = Math.max(2, Math.min(tornadoConfig.minRadius, tornadoConfig.maxRadius));
            int maxRadius = Math.max(minRadius, tornadoConfig.maxRadius);
            int minHeight = Math.max(4, Math.min(tornadoConfig.minHeight, tornadoConfig.maxHeight));
            int maxHeight = Math.max(minHeight, tornadoConfig.maxHeight);
            targetRadius = randomRange(minRadius, maxRadius);
            targetHeight = randomRange(minHeight, maxHeight);
        }
        // Radius changes by at most 0.08 per tick, so growing from 4 to 8 takes 50 ticks.
        radius = moveTowards(radius, targetRadius, 0.08);
        height = moveTowards(height, targetHeight, 0.12);

        // Keep the funnel base on the terrain surface as it travels
        class_243 next = center.method_1019(direction.method_1021(speed));
        int x = class_3532.method_15357(next.field_1352);
        int z = class_3532.method_15357(next.field_1350);
        int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
        // Only y snaps; keeping x and z unrounded lets sub-block steps accumulate between ticks.
        center = new class_243(next.field_1352, y + 0.5, next.field_1350);
    }

    private void applyPull(class_3218 world) {
        // The configured pull is floored at 0.02.
        double pullStrength = Math.max(0.02, tornadoConfig.pullStrength);
        double radiusSq = radius * radius;
        // The box extends below the base by 40% of the height, capped at 6. A height of 10 reaches
        // 4 below, and a height of 20 reaches 6.
        double bottom = center.field_1351 - Math.min(6.0, height * 0.4);
        // The box is a square of side 2·radius; the loop below trims it to a circle.
        class_238 box = new class_238(
                center.field_1352 - radius, bottom, center.field_1350 - radius,
                center.field_1352 + radius, center.field_1351 + height, center.field_1350 + radius);
        List<class_1297> entities = world.method_8390(
                class_1297.class,
                box,
                class_1297::method_5805);

        for (class_1297 entity : entities) {
            // Players for whom either method_68878 or method_7325 is true are not pulled.
            if (entity instanceof class_3222 player && (player.method_68878() || player.method_7325())) {
                continue;
            }
            class_243 pos = entity.method_73189();
            double dx = pos.field_1352 - center.field_1352;
            double dz = pos.field_1350 - center.field_1350;
            double distSq = dx * dx + dz * dz;
            // Skips entities farther than the radius horizontally, and those within 0.1 of the
            // axis, where 1/dist would blow up.
            if (distSq <= 0.01 || distSq > radiusSq) {
                continue;
            }
            if (pos.field_1351 < bottom || pos.field_1351 > center.field_1351 + height + 2.0) {
                continue;
            }
            double dist = Math.sqrt(distSq);
            // factor runs from 1 on the axis to 0 at the edge, so scaled spans 0.5 to 1.2 times
            // pullStrength. For example, pullStrength 0.1 at half the radius gives factor 0.5 and
            // scaled 0.085, so swirl is 0.085·1.45·swirlMultiplier.
            double factor = 1.0 - (dist / radius);
            double scaled = pullStrength * (0.5 + factor * 0.7);
            double inv = 1.0 / dist;
            // The radial unit vector points at the axis; the tangent is that vector rotated 90° in
            // the horizontal plane, which produces the circling motion.
            double radialX = -dx * inv;
            double radialZ = -dz * inv;
            double tangentialX = -radialZ;
            double tangentialZ = radialX;
            // Config multipliers are clamped to [0, 5]; 0 switches that component off.
            double swirlMultiplier = class_3532.method_15350(tornadoConfig.swirlMultiplier, 0.0, 5.0);
            double radialMultiplier = class_3532.method_15350(tornadoConfig.radialMultiplier, 0.0, 5.0);
            double liftMultiplier = class_3532.method_15350(tornadoConfig.liftMultiplier, 0.0, 5.0);
            double swirlStrength = scaled * (1.2 + factor * 0.5) * swirlMultiplier;
            double radialStrength = scaled * 0.4 * radialMultiplier;
            // The +0.02 keeps some lift even at the funnel edge, unless liftMultiplier is 0.
            double upStrength = (scaled * (0.65 + factor * 0.2) + 0.02) * liftMultiplier;

            double vx = tangentialX * swirlStrength + radialX * radialStrength;
            double vz = tangentialZ * swirlStrength + radialZ * radialStrength;
            double maxHoriz = Math.max(0.01, tornadoConfig.maxHorizontalSpeed);
            double horizLen = Math.sqrt(vx * vx + vz * vz);
            // Only horizontal speed is capped, by rescaling so direction is kept; lift is left
            // uncapped.
            if (horizLen > maxHoriz) {
                double scale = maxHoriz / horizLen;
                vx *= scale;
                vz *= scale;
            }
            // Applied every tick the entity stays inside, so the effect builds up over time; the
            // two fields below are reset each tick as well.
            entity.method_5762(vx, upStrength, vz);
            entity.field_6017 = 0.0;
            entity.field_64356 = true;
        }
    }

    private void spawnParticles(class_3218 world) {
        if (particleCooldown > 0) {
            particleCooldown--;
            return;
        }
        particleCooldown = PARTICLE_STEP_TICKS;

        // Advancing 0.45 rad per tick makes the spiral rotate between emissions.
        double baseAngle = ageTicks * 0.45;
        // With height 20 there are 15 layers. With radius 5, 11 particles per layer are raised to
        // the floor of 12.
        int layers = class_3532.method_15340((int) (height / 1.3), MIN_PARTICLE_LAYERS, MAX_PARTICLE_LAYERS);
        int perLayer = class_3532.method_15340((int) (radius * 2.3), MIN_PARTICLES_PER_LAYER, MAX_PARTICLES_PER_LAYER);
        // Spaces the layers so the last one sits exactly at the funnel top.
        double heightStep = height / Math.max(1, layers - 1);

        for (int layer = 0; layer < layers; layer++) {
            double y = center.field_1351 + layer * heightStep;
            double heightFactor = layer / Math.max(1.0, layers - 1);
            // Layer radius grows from 25% of the radius at the base to 110% at the top, giving a
            // funnel that widens upward.
            double layerRadius = radius * (0.25 + heightFactor * 0.85);
            double thickness = Math.max(0.5, layerRadius * 0.35);
            for (int i = 0; i < perLayer; i++) {
                // The layer * 0.18 offset twists each layer against the one below it.
                double angle = baseAngle + i * (Math.PI * 2.0 / perLayer) + layer * 0.18;
                // Particles are scattered inward from the layer ring by up to its thickness, never
                // closer than 0.2 to the axis.
                double r = Math.max(0.2, layerRadius - random.nextDouble() * thickness);
                double x = center.field_1352 + Math.cos(angle) * r;
                double z = center.field_1350 + Math.sin(angle) * r;
                world.method_65096(windParticle, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
            }

            // Fill the core on every other layer
            if (layer % 2 == 0) {
                // At least 2 core particles go on layers 0, 2, 4 and so on, at random spots within
                // 30% of the layer radius.
                int coreCount = Math.max(2, perLayer / 3);
                double coreRadius = Math.max(0.4, layerRadius * 0.3);
                for (int i = 0; i < coreCount; i++) {
                    double angle = baseAngle + random.nextDouble() * Math.PI * 2.0;
                    double r = random.nextDouble() * coreRadius;
                    double x = center.field_1352 + Math.cos(angle) * r;
                    double z = center.field_1350 + Math.sin(angle) * r;
                    world.method_65096(windParticle, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
                }
            }
        }
    }

    private void breakBlocks(class_3218 world) {
        // Blocks to remove per tick are about radius / 3, at least 1. Radius 8 rounds 2.67 up to
        // 3, allowing up to 12 tries.
        int target = Math.max(1, Math.round((float) radius / 3.0F));
        int maxAttempts = target * BLOCK_BREAK_ATTEMPTS;
        int broken = 0;
        int tries = 0;
        class_2338.class_2339 pos = new class_2338.class_2339();
        while (broken < target && tries < maxAttempts) {
            tries++;
            double angle = random.nextDouble() * Math.PI * 2.0;
            double distance = random.nextDouble() * radius;
            int x = class_3532.method_15357(center.field_1352 + Math.cos(angle) * distance);
            int z = class_3532.method_15357(center.field_1350 + Math.sin(angle) * distance);
            // The topmost block of the column, one below the Y returned for the column top.
            int y = world.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
            pos.method_10103(x, y, z);
            if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
                continue;
            }
            class_2680 state = world.method_8320(pos);
            // Air, and states that fail the fluid check, use up a try without counting.
            if (state.method_26215() || !state.method_26227().method_15769()) {
                continue;
            }
            // Liftable blocks are checked before breakable ones and count as removed once handed
            // to spawnFallingBlock.
            if (isLiftable(state)) {
                spawnFallingBlock(world, pos, state);
                broken++;
                continue;
            }
            if (!isBreakable(state)) {
                continue;
            }
            // Breaks the block and attributes it to the initiator; the last argument is passed
            // unchanged.
            world.method_30093(pos, true, context.initiator(), 512);
            broken++;
        }
    }

    private void spawnFallingBlock(class_3218 world, class_2338 pos, class_2680 state) {
        // Checks protection again, then creates the falling entity and recentres it on the block.
        if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
            return;
        }
        class_1540 entity = class_1540.method_40005(world, pos, state);
        entity.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    /**
     * Matches three block tags or any of ten specific blocks.
     */
    private boolean isBreakable(class_2680 state) {
        return state.method_26164(class_3481.field_15503)
                || state.method_26164(class_3481.field_20339)
                || state.method_26164(class_3481.field_15462)
                || state.method_27852(class_2246.field_10479)
                || state.method_27852(class_2246.field_10214)
                || state.method_27852(class_2246.field_10112)
                || state.method_27852(class_2246.field_10313)
                || state.method_27852(class_2246.field_10428)
                || state.method_27852(class_2246.field_10376)
                || state.method_27852(class_2246.field_10238)
                || state.method_27852(class_2246.field_9993)
                || state.method_27852(class_2246.field_10463)
                || state.method_27852(class_2246.field_10597);
    }

    /**
     * Matches two block tags or any of five specific blocks; these become falling entities rather
     * than being broken.
     */
    private boolean isLiftable(class_2680 state) {
        return state.method_26164(class_3481.field_29822)
                || state.method_26164(class_3481.field_15466)
                || state.method_27852(class_2246.field_10219)
                || state.method_27852(class_2246.field_10255)
                || state.method_27852(class_2246.field_10477)
                || state.method_27852(class_2246.field_10491)
                || state.method_27852(class_2246.field_27879);
    }

    /**
     * Uses the same ring sampling as the storm's strike picking, but returns the block center with
     * y at the column top + 0.5.
     */
    private class_243 pickStart(class_3218 world, class_243 base) {
        int minDistance = Math.max(0, tornadoConfig.minDistanceFromPlayer);
        int maxDistance = Math.max(minDistance, tornadoConfig.maxDistanceFromPlayer);
        double angle = random.nextDouble() * Math.PI * 2.0;
        double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
        int x = class_3532.method_15357(base.field_1352 + Math.cos(angle) * distance);
        int z = class_3532.method_15357(base.field_1350 + Math.sin(angle) * distance);
        int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
        return new class_243(x + 0.5, y + 0.5, z + 0.5);
    }

    private class_243 randomDirection() {
        double angle = random.nextDouble() * Math.PI * 2.0;
        // A random horizontal heading of unit length.
        return new class_243(Math.cos(angle), 0.0, Math.sin(angle)).method_1029();
    }

    /**
     * Inclusive on both ends: 3 to 6 gives 3 + nextInt(4). Returns min when max is not above it.
     */
    private int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Steps toward the target by at most step without overshooting, so 7.95 toward 8 with step
     * 0.08 lands on 8.
     */
    private double moveTowards(double current, double target, double step) {
        if (current < target) {
            return Math.min(target, current + step);
        }
        if (current > target) {
            return Math.max(target, current - step);
        }
        return current;
    }
}
