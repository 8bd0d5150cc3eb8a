/*
 * Runs one weather-style disaster whose kind is fixed at start, either forced through the
 * constructor or drawn by weighted roll from the enabled precipitation config entries. start
 * validates the kind and then either hands STORM to a StormDisaster delegate for its whole
 * lifetime, or snapshots two world weather flags and sets a duration. tick counts age, fires a
 * kind-specific interval routine on a cooldown, and for hail also checks snowball hits every tick.
 * end restores weather, or for a dust storm also stops its sound. The routines share one Random, a
 * disc sampler around the context centre, a wind vector set by setupWind, and the global damage,
 * block-break and ProtectionCompat checks. tick, end's restore and every helper read context and
 * activeType, which only start assigns, so start must run first.
 */
package com.dalbera.disasterscataclysm.disaster.impl;

import com.dalbera.disasterscataclysm.DisastersCataclysmMod;
import com.dalbera.disasterscataclysm.compat.ProtectionCompat;
import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.disaster.Disaster;
import com.dalbera.disasterscataclysm.disaster.DisasterContext;
import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.disaster.PrecipitationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1680;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2770;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

public final class PrecipitationDisaster implements Disaster {
    /**
     * Length handed to method_27910 by end in both restore branches.
     */
    private static final int RESTORE_WEATHER_TICKS = 6000;
    private static final int EFFECT_DURATION_TICKS = 40;
    /**
     * Random samples hasDustBiome tries after the centre column fails.
     */
    private static final int BIOME_SAMPLE_ATTEMPTS = 12;
    /**
     * Counted down once per dust-storm interval, not once per tick, because only playDustSound
     * decrements it.
     */
    private static final int DUST_SOUND_INTERVAL_TICKS = 160;
    /**
     * Every hail snowball gets this tag so applyHailImpacts only considers its own projectiles and
     * ignores other snowballs in the area.
     */
    private static final String HAIL_TAG = "dc_hail";
    private static final float BLIZZARD_DAMAGE_MULTIPLIER = 0.3f;

    private static final int BLIZZARD_COLOR = 0xEAF5FF;
    private static final int DUST_COLOR = 0xC7B46E;
    private static final float BLIZZARD_SCALE = 0.9f;
    private static final float DUST_SCALE = 1.1f;

    private final DCConfig config;
    private final DCConfig.PrecipitationConfig precipitationConfig;
    private final Random random = new Random();
    /**
     * Null means start rolls a new kind each time it runs.
     */
    private final PrecipitationType forcedType;

    /**
     * Stays null until start runs; end relies on that to do nothing for a disaster that never
     * started.
     */
    private DisasterContext context;
    private PrecipitationType activeType;
    /**
     * Set only for STORM, which then owns the whole lifetime; the duration, cooldown and weather
     * fields below are not used in that case.
     */
    private StormDisaster stormDelegate;
    private int ageTicks;
    private int durationTicks;
    private int intervalCooldown;
    /**
     * Snapshot taken in start before any weather change, so end can put back what was there
     * before.
     */
    private boolean wasRaining;
    private boolean wasThundering;
    /**
     * Null after a successful start; otherwise a translation key naming the first check that
     * failed.
     */
    private String failureKey;
    private boolean acidDamageToggle;
    /**
     * Replaced by setupWind on every start.
     */
    private class_243 windDirection = class_243.field_1353;
    private double windStrength;
    private double windLift;
    private int dustSoundCooldown;

    public PrecipitationDisaster(DCConfig config, int typeOverrideId) {
        // An id that fromId cannot resolve leaves forcedType null, which makes start pick a random
        // kind.
        this(config, PrecipitationType.fromId(typeOverrideId).orElse(null));
    }

    public PrecipitationDisaster(DCConfig config, PrecipitationType forcedType) {
        this.config = config;
        this.precipitationConfig = config.precipitation;
        this.forcedType = forcedType;
    }

    @Override
    public DisasterType getType() {
        return DisasterType.PRECIPITATION;
    }

    @Override
    public boolean start(DisasterContext context) {
        this.context = context;
        this.failureKey = null;
        this.ageTicks = 0;
        this.intervalCooldown = 0;
        // Must be assigned before setupWind, which picks wind strength from activeType.
        this.activeType = forcedType != null ? forcedType : pickRandomType();
        this.acidDamageToggle = false;
        this.dustSoundCooldown = 0;
        setupWind();

        // pickRandomType returns null when no kind is both enabled and given a positive chance.
        if (activeType == null) {
            failureKey = "disaster_scataclysm.error.precipitation_no_types";
            return false;
        }
        // Only a forced kind can fail here, since addTypeWeight already drops disabled kinds from
        // the random roll.
        if (!isTypeEnabled(activeType)) {
            failureKey = "disaster_scataclysm.error.precipitation_type_disabled";
            return false;
        }
        // context was assigned above; hasDustBiome depends on that because it reads the context
        // radius.
        if (activeType == PrecipitationType.DUST_STORM && !hasDustBiome(context.world(), context.center())) {
            failureKey = "disaster_scataclysm.error.precipitation_no_dust_biome";
            return false;
        }
        // STORM returns the delegate's start result directly and skips the duration and weather
        // snapshot, so end and tick must also route through the delegate.
        if (activeType == PrecipitationType.STORM) {
            stormDelegate = new StormDisaster(precipitationConfig.storm);
            return stormDelegate.start(context);
        }

        DCConfig.PrecipitationTypeConfig typeConfig = getTypeConfig(activeType);
        // Clamped to at least 20 ticks, so a configured duration of 5 still runs 20 ticks.
        durationTicks = Math.max(20, typeConfig.durationTicks);

        class_3218 world = context.world();
        wasRaining = world.method_8419();
        wasThundering = world.method_8546();
        // Only acid rain and blizzard change the weather at start; hail and dust storm leave it as
        // it is, although end still applies a restore for them.
        if (activeType == PrecipitationType.ACID_RAIN || activeType == PrecipitationType.BLIZZARD) {
            world.method_27910(0, durationTicks, true, false);
        }
        return true;
    }

    @Override
    public boolean tick() {
        // The delegate decides when a storm ends; a missing delegate ends it at once.
        if (activeType == PrecipitationType.STORM) {
            return stormDelegate != null && stormDelegate.tick();
        }

        ageTicks++;
        // The cooldown is zero after start, so the first tick runs an interval. With intervalTicks
        // 20 it is reset to 20 and only reaches zero again after 20 more ticks, so intervals fire
        // on ticks 1, 22, 43 and so on, a period of intervalTicks plus one.
        if (intervalCooldown > 0) {
            intervalCooldown--;
        } else {
            intervalCooldown = Math.max(1, getTypeConfig(activeType).intervalTicks);
            runInterval();
        }
        // Hail hits are checked every tick rather than per interval, so snowballs falling between
        // intervals can still strike entities.
        if (activeType == PrecipitationType.HAIL) {
            applyHailImpacts(precipitationConfig.hail);
        }
        // With durationTicks 20, ageTicks reaches 20 on the twentieth call and tick returns false.
        return ageTicks < durationTicks;
    }

    @Override
    public void end() {
        if (context == null) {
            return;
        }
        if (activeType == PrecipitationType.STORM) {
            if (stormDelegate != null) {
                stormDelegate.end();
            }
            return;
        }
        if (activeType == PrecipitationType.DUST_STORM) {
            stopDustSound();
        }
        class_3218 world = context.world();
        // If neither flag was set before start, the first call form is used; otherwise the second
        // form passes the recorded thundering flag back.
        if (!wasRaining && !wasThundering) {
            world.method_27910(RESTORE_WEATHER_TICKS, 0, false, false);
        } else {
            world.method_27910(0, RESTORE_WEATHER_TICKS, true, wasThundering);
        }
    }

    @Override
    public String getFailureReasonKey() {
        return failureKey;
    }

    private void runInterval() {
        switch (activeType) {
            case BLIZZARD -> tickBlizzard();
            case HAIL -> tickHail();
            case ACID_RAIN -> tickAcidRain();
            case DUST_STORM -> tickDustStorm();
            default -> {
            }
        }
    }

    private void tickBlizzard() {
        DCConfig.PrecipitationTypeConfig typeConfig = precipitationConfig.blizzard;
        spawnBlizzardParticles(typeConfig);
        applyBlizzardHaze(typeConfig.visibilityStrength);
        // Damage is scaled by BLIZZARD_DAMAGE_MULTIPLIER: a configured 2.0 deals 0.6 per interval,
        // and only to exposed entities with an empty head slot.
        if (typeConfig.damage > 0f) {
            damageExposedEntities(typeConfig.damage * BLIZZARD_DAMAGE_MULTIPLIER, false, true);
        }
        // At least one placement attempt runs even if countPerInterval is zero or negative; picks
        // that return null are skipped.
        int count = Math.max(1, typeConfig.countPerInterval);
        for (int i = 0; i < count; i++) {
            class_2338 pos = pickSurfacePos();
            if (pos != null) {
                placeSnowLayer(pos);
            }
        }
    }

    private void tickHail() {
        DCConfig.PrecipitationTypeConfig typeConfig = precipitationConfig.hail;
        // The snowballs do the hail damage later in applyHailImpacts; here they are only spawned,
        // and crops get countPerInterval break attempts.
        spawnHailSnowballs(typeConfig);
        tryBreakCrops(Math.max(1, typeConfig.countPerInterval));
    }

    private void tickAcidRain() {
        DCConfig.PrecipitationTypeConfig typeConfig = precipitationConfig.acidRain;
        spawnAcidParticles(typeConfig);
        applyVisibility(typeConfig.visibilityStrength, true);
        // Acid rain only deals damage on every other interval
        acidDamageToggle = !acidDamageToggle;
        // Flipping before the test means the first interval damages, then the third, fifth and so
        // on.
        if (acidDamageToggle) {
            damageExposedEntities(typeConfig.damage, false, false);
        }
        int count = Math.max(1, typeConfig.countPerInterval);
        for (int i = 0; i < count; i++) {
            class_2338 pos = pickSurfacePos();
            if (pos != null) {
                placeWaterPuddle(pos);
            }
        }
    }

    private void tickDustStorm() {
        DCConfig.PrecipitationTypeConfig typeConfig = precipitationConfig.dustStorm;
        spawnDustParticles(typeConfig);
        // Dust storms neither damage entities nor change blocks; they apply only particles,
        // effects and sound.
        applyDustBlindness(typeConfig.visibilityStrength);
        playDustSound();
    }

    private void spawnBlizzardParticles(DCConfig.PrecipitationTypeConfig typeConfig) {
        spawnWindParticles(new class_2390(BLIZZARD_COLOR, BLIZZARD_SCALE), typeConfig);
    }

    private void spawnDustParticles(DCConfig.PrecipitationTypeConfig typeConfig) {
        spawnWindParticles(new class_2390(DUST_COLOR, DUST_SCALE), typeConfig);
    }

    /**
     * Spawns total particles at random points in the disc, each pushed along windDirection.
     * Example: spawnCount 10, visibilityStrength 0.5, dust storm gives round(10 × (3.0 + 0.5)) =
     * 35, while a blizzard with visibility 0.2 gives 17, which the floor of 20 raises to 20.
     */
    private void spawnWindParticles(class_2394 particleType, DCConfig.PrecipitationTypeConfig typeConfig) {
        class_3218 world = context.world();
        class_243 center = context.center();
        double radius = Math.max(4.0, context.radius());
        int count = Math.max(1, typeConfig.spawnCount);
        double density = class_3532.method_15350(typeConfig.visibilityStrength, 0.0, 1.0);
        double baseMultiplier = activeType == PrecipitationType.DUST_STORM ? 3.0 : 1.5;
        int total = Math.max(20, (int) Math.round(count * (baseMultiplier + density)));
        double heightRange = activeType == PrecipitationType.DUST_STORM ? 2.5 : 5.0;
        double batchHeight = 0.0;
        double heightJitter = heightRange;
        // A blizzard draws one batchHeight per call, so all its particles in an interval sit in
        // one band 1 to 11 blocks above the column height, plus up to 1.2 of jitter; the others
        // spread over heightRange.
        if (activeType == PrecipitationType.BLIZZARD) {
            heightRange = 10.0;
            batchHeight = 1.0 + random.nextDouble() * heightRange;
            heightJitter = 1.2;
        }
        for (int i = 0; i < total; i++) {
            // Distance is drawn uniformly from 0 to radius, so points fall more densely near the
            // centre than near the edge.
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = random.nextDouble() * radius;
            double x = center.field_1352 + Math.cos(angle) * dist;
            double z = center.field_1350 + Math.sin(angle) * dist;
            int topY = context.world().method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z));
            double y = topY + 0.5 + (activeType == PrecipitationType.BLIZZARD
                    ? batchHeight + random.nextDouble() * heightJitter
                    : random.nextDouble() * heightRange);
            double jitter = activeType == PrecipitationType.DUST_STORM ? 0.05 : 0.04;
            double vx = windDirection.field_1352 * windStrength + (random.nextDouble() - 0.5) * jitter;
            double vy = windLift + (random.nextDouble() - 0.5) * 0.004;
            double vz = windDirection.field_1350 * windStrength + (random.nextDouble() - 0.5) * jitter;
            world.method_65096(particleType, x, y, z, 0, vx, vy, vz, 1.0);
        }
    }

    private void spawnHailSnowballs(DCConfig.PrecipitationTypeConfig typeConfig) {
        class_3218 world = context.world();
        class_243 center = context.center();
        double radius = Math.max(4.0, context.radius());
        int count = Math.max(1, typeConfig.spawnCount);
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = random.nextDouble() * radius;
            double x = center.field_1352 + Math.cos(angle) * dist;
            double z = center.field_1350 + Math.sin(angle) * dist;
            int topY = world.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z));
            // Snowballs start 10 to 18 blocks above the column height and fall at 0.8 to 1.2 per
            // tick.
            double y = topY + 10.0 + random.nextDouble() * 8.0;
            class_1680 snowball = new class_1680(world, x, y, z, new class_1799(class_1802.field_8543));
            snowball.method_5780(HAIL_TAG);
            double jitter = 0.08;
            // Horizontal speed is 1.4 times windStrength, so hail with the default 0.10 drifts at
            // 0.14 along the wind direction.
            double vx = windDirection.field_1352 * (windStrength * 1.4) + (random.nextDouble() - 0.5) * jitter;
            double vy = -0.8 - random.nextDouble() * 0.4;
            double vz = windDirection.field_1350 * (windStrength * 1.4) + (random.nextDouble() - 0.5) * jitter;
            snowball.method_18800(vx, vy, vz);
            world.method_8649(snowball);
        }
    }

    private void applyHailImpacts(DCConfig.PrecipitationTypeConfig typeConfig) {
        if (typeConfig.damage <= 0f) {
            return;
        }
        class_3218 world = context.world();
        // The 12-block margin keeps snowballs in range after they drift with the wind away from
        // their spawn disc.
        double radius = Math.max(4.0, context.radius()) + 12.0;
        int centerX = class_3532.method_15357(context.center().field_1352);
        int centerZ = class_3532.method_15357(context.center().field_1350);
        // The box reaches 24 above the centre column height, which covers the 18-block upper spawn
        // height when the ground is level.
        int topY = world.method_8624(class_2902.class_2903.field_13203, centerX, centerZ) + 24;
        class_238 box = new class_238(
                context.center().field_1352 - radius, world.method_31607(), context.center().field_1350 - radius,
                context.center().field_1352 + radius, topY, context.center().field_1350 + radius
        );
        List<class_1680> snowballs = world.method_8390(class_1680.class, box, entity -> entity.method_5752().contains(HAIL_TAG));
        for (class_1680 snowball : snowballs) {
            // Snowballs for which method_31481 is true are passed over.
            if (snowball.method_31481()) {
                continue;
            }
            class_238 hitBox = snowball.method_5829().method_1014(0.2);
            // Each snowball's box is grown by 0.2 and only entities for which method_7325 is false
            // are collected.
            List<class_1309> hits = world.method_8390(class_1309.class, hitBox, entity -> !entity.method_7325());
            if (hits.isEmpty()) {
                continue;
            }
            // A snowball damages at most one entity and is then removed. If every entity it
            // touches is excluded by doPlayerDamage or doMobDamage, the snowball stays and may
            // strike again on a later tick.
            for (class_1309 entity : hits) {
                // Entities of class_1657 obey doPlayerDamage; all others obey doMobDamage.
                if (entity instanceof class_1657 ? !config.global.doPlayerDamage : !config.global.doMobDamage) {
                    continue;
                }
                entity.method_64397(world, world.method_48963().method_48831(), typeConfig.damage);
                snowball.method_31472();
                break;
            }
        }
    }

    private void spawnAcidParticles(DCConfig.PrecipitationTypeConfig typeConfig) {
        class_3218 world = context.world();
        class_243 center = context.center();
        double radius = Math.max(4.0, context.radius());
        int count = Math.max(1, typeConfig.spawnCount);
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = random.nextDouble() * radius;
            double x = center.field_1352 + Math.cos(angle) * dist;
            double z = center.field_1350 + Math.sin(angle) * dist;
            int topY = world.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z));
            double y = topY + 6.0 + random.nextDouble() * 6.0;
            world.method_65096(class_2398.field_11232, x, y, z, 1, 0.0, -0.1, 0.0, 0.0);
        }
    }

    private void applyVisibility(double strength, boolean requireExposed) {
        // Strengths at or below 0.05 apply nothing; 0.75 and above raise the amplifier from 0 to
        // 1.
        if (strength <= 0.05) {
            return;
        }
        int amplifier = strength >= 0.75 ? 1 : 0;
        class_1293 effect = new class_1293(class_1294.field_5919, EFFECT_DURATION_TICKS, amplifier, false, false);
        for (class_3222 player : context.world().method_18456()) {
            // Range uses squared distance against the raw context radius, without the 4-block
            // floor the spawners apply.
            if (player.method_5707(context.center()) > context.radius() * context.radius()) {
                continue;
            }
            if (requireExposed && !isExposed(context.world(), player.method_24515())) {
                continue;
            }
            player.method_6092(effect);
        }
    }

    /**
     * Every player in range receives DUST_HAZE_ENTRY; the extra class_1294.field_5919 effect is
     * given only when the head slot is empty.
     */
    private void applyDustBlindness(double strength) {
        if (strength <= 0.05) {
            return;
        }
        class_1293 effect = new class_1293(class_1294.field_5919, EFFECT_DURATION_TICKS, 0, false, false);
        for (class_3222 player : context.world().method_18456()) {
            if (player.method_5707(context.center()) > context.radius() * context.radius()) {
                continue;
            }
            player.method_6092(new class_1293(DisastersCataclysmMod.DUST_HAZE_ENTRY, EFFECT_DURATION_TICKS, 0, false, false, false));
            class_1799 helmet = player.method_6118(class_1304.field_6169);
            if (!helmet.method_7960()) {
                continue;
            }
            player.method_6092(effect);
        }
    }

    /**
     * Applies BLIZZARD_HAZE_ENTRY to every player in range with no exposure or head-slot check.
     */
    private void applyBlizzardHaze(double strength) {
        if (strength <= 0.05) {
            return;
        }
        // Effects last EFFECT_DURATION_TICKS (40), so they stay continuous only while the interval
        // period is under 40 ticks; an intervalTicks of 20 gives a period of 21.
        class_1293 effect = new class_1293(DisastersCataclysmMod.BLIZZARD_HAZE_ENTRY, EFFECT_DURATION_TICKS, 0, false, false, false);
        for (class_3222 player : context.world().method_18456()) {
            if (player.method_5707(context.center()) > context.radius() * context.radius()) {
                continue;
            }
            player.method_6092(effect);
        }
    }

    private void damageExposedEntities(float damage, boolean damagePlants, boolean requireNoHelmet) {
        if (damage <= 0f) {
            return;
        }
        class_3218 world = context.world();
        double radius = Math.max(4.0, context.radius());
        int centerX = class_3532.method_15357(context.center().field_1352);
        int centerZ = class_3532.method_15357(context.center().field_1350);
        // The box tops out 16 blocks above the centre column height, so entities flying higher are
        // not hit.
        int topY = world.method_8624(class_2902.class_2903.field_13203, centerX, centerZ) + 16;
        class_238 box = new class_238(
                context.center().field_1352 - radius, world.method_31607(), context.center().field_1350 - radius,
                context.center().field_1352 + radius, topY, context.center().field_1350 + radius
        );
        for (class_1309 entity : world.method_8390(class_1309.class, box, entity -> !entity.method_7325())) {
            // Entities for which isExposed is false are spared.
            if (!isExposed(world, entity.method_24515())) {
                continue;
            }
            if (requireNoHelmet) {
                class_1799 helmet = entity.method_6118(class_1304.field_6169);
                if (!helmet.method_7960()) {
                    continue;
                }
            }
            if (entity instanceof class_1657 ? !config.global.doPlayerDamage : !config.global.doMobDamage) {
                continue;
            }
            entity.method_64397(world, world.method_48963().method_48831(), damage);
        }
        if (damagePlants) {
            // Plant breaking always uses the hail count, whatever kind called this.
            DCConfig.PrecipitationTypeConfig typeConfig = precipitationConfig.hail;
            tryBreakCrops(Math.max(1, typeConfig.countPerInterval));
        }
    }

    /**
     * Each attempt is independent: it picks a surface position, looks at the block under it, and
     * breaks it only if it carries one of the two tags and ProtectionCompat allows the change. The
     * true argument is passed to method_22352.
     */
    private void tryBreakCrops(int attempts) {
        if (!config.global.doBlockBreak) {
            return;
        }
        class_3218 world = context.world();
        int count = Math.max(1, attempts);
        for (int i = 0; i < count; i++) {
            class_2338 pos = pickSurfacePos();
            if (pos == null) {
                continue;
            }
            class_2338 cropPos = pos.method_10074();
            class_2680 state = world.method_8320(cropPos);
            if (!state.method_26164(class_3481.field_20341) && !state.method_26164(class_3481.field_20339)) {
                continue;
            }
            if (!ProtectionCompat.canModify(world, cropPos, context.initiator())) {
                continue;
            }
            world.method_22352(cropPos, true);
        }
    }

    private boolean isExposed(class_3218 world, class_2338 pos) {
        // Exposure is method_8311 evaluated at pos.method_10084, not at pos itself.
        return world.method_8311(pos.method_10084());
    }

    /**
     * Returns null when the sampled column's height is at or below method_31607, so callers must
     * skip null.
     */
    private class_2338 pickSurfacePos() {
        class_243 center = context.center();
        double radius = Math.max(4.0, context.radius());
        double angle = random.nextDouble() * Math.PI * 2.0;
        double dist = random.nextDouble() * radius;
        int x = class_3532.method_15357(center.field_1352 + Math.cos(angle) * dist);
        int z = class_3532.method_15357(center.field_1350 + Math.sin(angle) * dist);
        int topY = context.world().method_8624(class_2902.class_2903.field_13203, x, z);
        if (topY <= context.world().method_31607()) {
            return null;
        }
        return new class_2338(x, topY, z);
    }

    /**
     * The protection check covers pos even when the block actually changed is the one below.
     */
    private void placeSnowLayer(class_2338 pos) {
        class_3218 world = context.world();
        class_2338 below = pos.method_10074();
        if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
            return;
        }
        class_2680 belowState = world.method_8320(below);
        // Snow landing on the same block adds a layer, capped at 8. A full stack is left as is,
        // and no new block is placed above it.
        if (belowState.method_27852(class_2246.field_10477)) {
            int layers = belowState.method_11654(class_2488.field_11518);
            if (layers < 8) {
                world.method_8652(below, belowState.method_11657(class_2488.field_11518, layers + 1), 3);
            }
            return;
        }
        // A new block is placed only where the block below passes method_26212 and pos passes
        // method_26215.
        if (!belowState.method_26212(world, below)) {
            return;
        }
        if (!world.method_8320(pos).method_26215()) {
            return;
        }
        world.method_8652(pos, class_2246.field_10477.method_9564(), 3);
    }

    /**
     * Same placement rules as placeSnowLayer but without layering: the block at pos is set only
     * over a qualifying block below with pos passing method_26215.
     */
    private void placeWaterPuddle(class_2338 pos) {
        class_3218 world = context.world();
        if (!ProtectionCompat.canModify(world, pos, context.initiator())) {
            return;
        }
        class_2338 below = pos.method_10074();
        class_2680 belowState = world.method_8320(below);
        if (!belowState.method_26212(world, below)) {
            return;
        }
        if (!world.method_8320(pos).method_26215()) {
            return;
        }
        world.method_8652(pos, class_2246.field_10382.method_9564(), 3);
    }

    /**
     * Weighted roll over the enabled kinds. Example: storm 1.0 and blizzard 3.0 give a total of 4;
     * a roll of 2.5 drops to 1.5 after storm and to -1.5 after blizzard, so blizzard is picked.
     */
    private PrecipitationType pickRandomType() {
        List<PrecipitationType> types = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        addTypeWeight(types, weights, PrecipitationType.STORM, precipitationConfig.storm.enabled, precipitationConfig.storm.chance);
        addTypeWeight(types, weights, PrecipitationType.BLIZZARD, precipitationConfig.blizzard.enabled, precipitationConfig.blizzard.chance);
        addTypeWeight(types, weights, PrecipitationType.HAIL, precipitationConfig.hail.enabled, precipitationConfig.hail.chance);
        addTypeWeight(types, weights, PrecipitationType.ACID_RAIN, precipitationConfig.acidRain.enabled, precipitationConfig.acidRain.chance);
        addTypeWeight(types, weights, PrecipitationType.DUST_STORM, precipitationConfig.dustStorm.enabled, precipitationConfig.dustStorm.chance);
        if (types.isEmpty()) {
            return null;
        }
        double total = 0.0;
        for (double weight : weights) {
            total += weight;
        }
        if (total <= 0.0) {
            return null;
        }
        double roll = random.nextDouble() * total;
        for (int i = 0; i < types.size(); i++) {
            roll -= weights.get(i);
            if (roll <= 0.0) {
                return types.get(i);
            }
        }
        // Reached only if rounding leaves the roll just above zero after the last subtraction.
        return types.get(types.size() - 1);
    }

    /**
     * Negative chances clamp to zero, and zero-weight kinds are left out, so every weight that is
     * kept is positive.
     */
    private void addTypeWeight(List<PrecipitationType> types, List<Double> weights, PrecipitationType type, boolean enabled, double chance) {
        if (!enabled) {
            return;
        }
        double weight = Math.max(0.0, chance);
        if (weight <= 0.0) {
            return;
        }
        types.add(type);
        weights.add(weight);
    }

    private DCConfig.PrecipitationTypeConfig getTypeConfig(PrecipitationType type) {
        return switch (type) {
            case BLIZZARD -> precipitationConfig.blizzard;
            case HAIL -> precipitationConfig.hail;
            case ACID_RAIN -> precipitationConfig.acidRain;
            case DUST_STORM -> precipitationConfig.dustStorm;
            // STORM falls through to the blizzard config, but start and tick both return before
            // asking for STORM.
            default -> precipitationConfig.blizzard;
        };
    }

    private boolean isTypeEnabled(PrecipitationType type) {
        // A switch expression with no default compiles only when it covers every enum constant, so
        // adding a kind forces a case here; getTypeConfig's default would instead map it silently
        // to blizzard.
        return switch (type) {
            case BLIZZARD -> precipitationConfig.blizzard.enabled;
            case HAIL -> precipitationConfig.hail.enabled;
            case ACID_RAIN -> precipitationConfig.acidRain.enabled;
            case DUST_STORM -> precipitationConfig.dustStorm.enabled;
            case STORM -> precipitationConfig.storm.enabled;
        };
    }

    /**
     * The centre column is checked first, then up to BIOME_SAMPLE_ATTEMPTS random columns; the
     * first dusty surface returns true. Because sampling is random, mixed terrain can pass on one
     * start and fail on another.
     */
    private boolean hasDustBiome(class_3218 world, class_243 center) {
        class_2338 base = class_2338.method_49638(center);
        // One is subtracted from the column height to read the block under it.
        int baseTop = world.method_8624(class_2902.class_2903.field_13203, base.method_10263(), base.method_10260()) - 1;
        if (baseTop > world.method_31607() && isDustySurface(world, new class_2338(base.method_10263(), baseTop, base.method_10260()))) {
            return true;
        }
        double radius = Math.max(4.0, context.radius());
        for (int i = 0; i < BIOME_SAMPLE_ATTEMPTS; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = random.nextDouble() * radius;
            int x = class_3532.method_15357(center.field_1352 + Math.cos(angle) * dist);
            int z = class_3532.method_15357(center.field_1350 + Math.sin(angle) * dist);
            int topY = world.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
            if (topY <= world.method_31607()) {
                continue;
            }
            class_2338 pos = new class_2338(x, topY, z);
            if (isDustySurface(world, pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The direction is +X for every kind; dust storm gets 0.28, blizzard 0.20 and every other kind
     * 0.10, and lift is always zero.
     */
    private void setupWind() {
        windDirection = new class_243(1.0, 0.0, 0.0);
        if (activeType == PrecipitationType.DUST_STORM) {
            windStrength = 0.28;
            windLift = 0.0;
            return;
        }
        if (activeType == PrecipitationType.BLIZZARD) {
            windStrength = 0.20;
            windLift = 0.0;
            return;
        }
        windStrength = 0.10;
        windLift = 0.0;
    }

    /**
     * Plays at once on the first interval, then skips DUST_SOUND_INTERVAL_TICKS (160) intervals.
     * With intervalTicks 20 that is 161 intervals of 21 ticks, 3381 ticks between plays. Volume is
     * 4.0 and pitch varies from 0.9 to 1.1.
     */
    private void playDustSound() {
        if (dustSoundCooldown > 0) {
            dustSoundCooldown--;
            return;
        }
        class_3218 world = context.world();
        class_243 centerPos = context.center();
        world.method_43128(null, centerPos.field_1352, centerPos.field_1351, centerPos.field_1350,
                DisastersCataclysmMod.DUST_SOUND,
                class_3419.field_15245,
                4.0f, 0.9f + random.nextFloat() * 0.2f);
        dustSoundCooldown = DUST_SOUND_INTERVAL_TICKS;
    }

    /**
     * Builds one class_2770 from DUST_SOUND_ID and the sound category and sends it through
     * field_13987 to every player in the world, not only those in range.
     */
    private void stopDustSound() {
        if (context == null) {
            return;
        }
        class_2770 packet = new class_2770(
                DisastersCataclysmMod.DUST_SOUND_ID,
                class_3419.field_15245
        );
        for (class_3222 player : context.world().method_18456()) {
            player.field_13987.method_14364(packet);
        }
    }

    /**
     * True when the block at pos matches any of the five listed blocks.
     */
    private boolean isDustySurface(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_27852(class_2246.field_10102)
                || state.method_27852(class_2246.field_10534)
                || state.method_27852(class_2246.field_9979)
                || state.method_27852(class_2246.field_10344)
                || state.method_27852(class_2246.field_10415);
    }
}
