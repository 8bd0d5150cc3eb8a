/*
 * Groups every disaster setting into one snapshot object whose fields are all final and are set
 * once through constructors. The top level holds a GlobalConfig plus one block per disaster. Each
 * block extends SimpleDisasterConfig, which carries the shared enabled flag, chance, cooldown and
 * player-distance range, and adds its own fields. getSimpleConfig maps a DisasterType to its block
 * through that base type, so generic code can read the shared settings without knowing the
 * concrete class. The precipitation block nests its own StormConfig and four
 * PrecipitationTypeConfig blocks, and those four sit outside that hierarchy.
 */
package com.dalbera.disasterscataclysm.config;

import com.dalbera.disasterscataclysm.disaster.DisasterType;

/** Typed, immutable snapshot. Nested values keep disaster traits scoped. */
public final class DCConfig {
    /**
     * Settings that apply across disasters. getSimpleConfig cannot reach this field, so callers
     * read it directly.
     */
    public final GlobalConfig global;

    /**
     * Per-disaster blocks. Their declared subclass types give direct access to the extra fields,
     * while getSimpleConfig exposes only the shared part.
     */
    public final MeteoriteConfig meteorite;
    public final EarthquakeConfig earthquake;
    public final StormConfig storm;
    public final WhirlpoolConfig whirlpool;
    public final TornadoConfig tornado;
    public final TsunamiConfig tsunami;
    public final LandslideConfig landslide;
    public final VolcanoConfig volcano;
    /**
     * Avalanche has no dedicated subclass, so this field is declared as the shared base type only.
     */
    public final SimpleDisasterConfig avalanche;
    /**
     * Holds a StormConfig of its own, separate from the top-level storm field. The two may be the
     * same object or different ones, depending on what the constructors receive.
     */
    public final PrecipitationConfig precipitation;

    /**
     * Stores each argument as given, with no null or range checks, so a null block passed here
     * only shows up as a NullPointerException when it is dereferenced. The avalanche parameter
     * accepts any SimpleDisasterConfig subclass, so passing, say, the landslide block in that
     * position still compiles.
     */
    public DCConfig(
            GlobalConfig global,
            MeteoriteConfig meteorite,
            EarthquakeConfig earthquake,
            StormConfig storm,
            WhirlpoolConfig whirlpool,
            TornadoConfig tornado,
            TsunamiConfig tsunami,
            LandslideConfig landslide,
            VolcanoConfig volcano,
            SimpleDisasterConfig avalanche,
            PrecipitationConfig precipitation
    ) {
        this.global = global;
        this.meteorite = meteorite;
        this.earthquake = earthquake;
        this.storm = storm;
        this.whirlpool = whirlpool;
        this.tornado = tornado;
        this.tsunami = tsunami;
        this.landslide = landslide;
        this.volcano = volcano;
        this.avalanche = avalanche;
        this.precipitation = precipitation;
    }

    /**
     * Returns the block for a disaster, typed as its shared base. The switch expression has no
     * default branch, so adding a DisasterType constant without a case here fails to compile, and
     * a null type throws NullPointerException. Example: AVALANCHE yields the avalanche field,
     * declared only as the base type, while TORNADO yields the tornado field, whose extra fields
     * need a cast to reach from here.
     */
    public SimpleDisasterConfig getSimpleConfig(DisasterType type) {
        return switch (type) {
            case METEORITE -> meteorite;
            case EARTHQUAKE -> earthquake;
            case STORM -> storm;
            case WHIRLPOOL -> whirlpool;
            case TORNADO -> tornado;
            case TSUNAMI -> tsunami;
            case LANDSLIDE -> landslide;
            case VOLCANO -> volcano;
            case AVALANCHE -> avalanche;
            // PRECIPITATION returns the container. Its nested storm and sub-type blocks are
            // reached through its own fields, not through this switch.
            case PRECIPITATION -> precipitation;
        };
    }

    /**
     * Cross-disaster switches and limits, with no chance, cooldown or distance of its own, so it
     * does not extend SimpleDisasterConfig.
     */
    public static final class GlobalConfig {
        public final boolean autoCall;
        /**
         * Stored as given. Nothing here checks that it is positive, so zero or negative values
         * pass through unchanged.
         */
        public final int maxActiveDisasters;

        /**
         * The three flags are independent fields, so turning one off leaves the other two as they
         * are in this object.
         */
        public final boolean doBlockBreak;
        public final boolean doPlayerDamage;
        public final boolean doMobDamage;

        public GlobalConfig(
                boolean autoCall,
                int maxActiveDisasters,
                boolean doBlockBreak,
                boolean doPlayerDamage,
                boolean doMobDamage
        ) {
            this.autoCall = autoCall;
            this.maxActiveDisasters = maxActiveDisasters;
            this.doBlockBreak = doBlockBreak;
            this.doPlayerDamage = doPlayerDamage;
            this.doMobDamage = doMobDamage;
        }
    }

    /**
     * Not final, because every per-disaster block extends it and avalanche uses it directly. Its
     * five fields are the only settings getSimpleConfig callers can read without a cast.
     */
    public static class SimpleDisasterConfig {
        public final boolean enabled;
        /**
         * A double stored as given, with no clamping to the 0 to 1 range in this class.
         */
        public final double chance;
        /**
         * Measured in game ticks. At the nominal 20 ticks per second, a value of 1200 is one
         * minute.
         */
        public final int cooldownTicks;
        /**
         * The minimum and maximum are not compared here, so a block whose minimum exceeds its
         * maximum is kept unchanged.
         */
        public final int minDistanceFromPlayer;
        public final int maxDistanceFromPlayer;

        /**
         * The two distance parameters are adjacent ints, so a call that swaps them still compiles.
         * Every subclass forwards its first five arguments here in this same order.
         */
        public SimpleDisasterConfig(boolean enabled, double chance, int cooldownTicks, int minDistanceFromPlayer, int maxDistanceFromPlayer) {
            this.enabled = enabled;
            this.chance = chance;
            this.cooldownTicks = cooldownTicks;
            this.minDistanceFromPlayer = minDistanceFromPlayer;
            this.maxDistanceFromPlayer = maxDistanceFromPlayer;
        }
    }

    /**
     * Adds size, motion and impact settings on top of the shared five.
     */
    public static final class MeteoriteConfig extends SimpleDisasterConfig {
        /**
         * minSize, maxSize and fixedSize are three separate values. This class does not relate
         * fixedSize to the range or check that the minimum is at most the maximum.
         */
        public final int minSize;
        public final int maxSize;
        public final int fixedSize;
        public final boolean fullForm;

        public final double pace;
        public final double speed;
        /**
         * Apart from damage in PrecipitationTypeConfig, this is the only float in the snapshot;
         * every other fractional setting is a double.
         */
        public final float explosionPower;
        public final double coreChance;

        public MeteoriteConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int minSize,
                int maxSize,
                int fixedSize,
                boolean fullForm,
                double pace,
                double speed,
                float explosionPower,
                double coreChance
        ) {
            // Java requires the super call first, so the shared five fields are assigned before
            // any meteorite field.
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.minSize = minSize;
            this.maxSize = maxSize;
            this.fixedSize = fixedSize;
            this.fullForm = fullForm;
            this.pace = pace;
            this.speed = speed;
            this.explosionPower = explosionPower;
            this.coreChance = coreChance;
        }
    }

    /**
     * Adds radius, depth, a camera-shake flag and per-tick pacing values.
     */
    public static final class EarthquakeConfig extends SimpleDisasterConfig {
        public final int radius;
        public final int depth;
        public final boolean cameraShake;
        /**
         * A per-tick count. For example, 4 per tick over 20 ticks adds up to 80.
         */
        public final int columnsPerTick;
        public final int breakTicks;

        public EarthquakeConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int radius,
                int depth,
                boolean cameraShake,
                int columnsPerTick,
                int breakTicks
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.radius = radius;
            this.depth = depth;
            this.cameraShake = cameraShake;
            this.columnsPerTick = columnsPerTick;
            this.breakTicks = breakTicks;
        }
    }

    /**
     * The same class serves both the top-level storm block and the storm block nested inside
     * PrecipitationConfig.
     */
    public static final class StormConfig extends SimpleDisasterConfig {
        public final int durationTicks;
        public final int lightningIntervalTicks;
        /**
         * The single-rider and triple-rider chances are two independent doubles. Nothing here
         * limits their sum to at most 1.
         */
        public final double singleRiderChance;
        public final double tripleRiderChance;

        public StormConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int durationTicks,
                int lightningIntervalTicks,
                double singleRiderChance,
                double tripleRiderChance
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.durationTicks = durationTicks;
            this.lightningIntervalTicks = lightningIntervalTicks;
            this.singleRiderChance = singleRiderChance;
            this.tripleRiderChance = tripleRiderChance;
        }
    }

    /**
     * Container for precipitation weather. It holds its own shared five fields, a nested storm
     * block and four sub-type blocks.
     */
    public static final class PrecipitationConfig extends SimpleDisasterConfig {
        public final StormConfig storm;
        public final PrecipitationTypeConfig blizzard;
        public final PrecipitationTypeConfig hail;
        public final PrecipitationTypeConfig acidRain;
        public final PrecipitationTypeConfig dustStorm;

        public PrecipitationConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                StormConfig storm,
                PrecipitationTypeConfig blizzard,
                PrecipitationTypeConfig hail,
                PrecipitationTypeConfig acidRain,
                PrecipitationTypeConfig dustStorm
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.storm = storm;
            this.blizzard = blizzard;
            this.hail = hail;
            this.acidRain = acidRain;
            this.dustStorm = dustStorm;
        }
    }

    /**
     * Does not extend SimpleDisasterConfig, so it has its own enabled flag and chance but no
     * cooldown or player-distance range, and getSimpleConfig never returns it.
     */
    public static final class PrecipitationTypeConfig {
        public final boolean enabled;
        public final double chance;
        public final int durationTicks;
        /**
         * Together with countPerInterval this gives a rate. An interval of 10 ticks with 3 per
         * interval makes 6 per 20 ticks.
         */
        public final int intervalTicks;
        public final int countPerInterval;
        public final double visibilityStrength;
        public final float damage;
        public final int spawnCount;

        /**
         * Eight positional parameters, including three ints in a row (duration, interval and
         * count), so the compiler does not catch a misordered call.
         */
        public PrecipitationTypeConfig(
                boolean enabled,
                double chance,
                int durationTicks,
                int intervalTicks,
                int countPerInterval,
                double visibilityStrength,
                float damage,
                int spawnCount
        ) {
            this.enabled = enabled;
            this.chance = chance;
            this.durationTicks = durationTicks;
            this.intervalTicks = intervalTicks;
            this.countPerInterval = countPerInterval;
            this.visibilityStrength = visibilityStrength;
            this.damage = damage;
            this.spawnCount = spawnCount;
        }
    }

    /**
     * Adds a radius, a pull strength and a duration in ticks.
     */
    public static final class WhirlpoolConfig extends SimpleDisasterConfig {
        public final int radius;
        public final double pullStrength;
        public final int durationTicks;

        public WhirlpoolConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int radius,
                double pullStrength,
                int durationTicks
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.radius = radius;
            this.pullStrength = pullStrength;
            this.durationTicks = durationTicks;
        }
    }

    /**
     * Adds radius and height ranges, a pull strength, a block-breaking flag and four motion
     * values.
     */
    public static final class TornadoConfig extends SimpleDisasterConfig {
        public final int minRadius;
        public final int maxRadius;
        public final int minHeight;
        public final int maxHeight;
        public final double pullStrength;
        /**
         * A block-breaking flag for tornadoes only, stored separately from
         * GlobalConfig.doBlockBreak. This class does not combine the two.
         */
        public final boolean breakBlocks;
        public final double swirlMultiplier;
        public final double radialMultiplier;
        public final double liftMultiplier;
        /**
         * Stored as given, with no check against the multipliers above it.
         */
        public final double maxHorizontalSpeed;

        public TornadoConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int minRadius,
                int maxRadius,
                int minHeight,
                int maxHeight,
                double pullStrength,
                boolean breakBlocks,
                double swirlMultiplier,
                double radialMultiplier,
                double liftMultiplier,
                double maxHorizontalSpeed
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.minRadius = minRadius;
            this.maxRadius = maxRadius;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
            this.pullStrength = pullStrength;
            this.breakBlocks = breakBlocks;
            this.swirlMultiplier = swirlMultiplier;
            this.radialMultiplier = radialMultiplier;
            this.liftMultiplier = liftMultiplier;
            this.maxHorizontalSpeed = maxHorizontalSpeed;
        }
    }

    /**
     * Adds wave size, travel speed, inland reach, a flooding flag and a push strength.
     */
    public static final class TsunamiConfig extends SimpleDisasterConfig {
        public final int radius;
        public final int waveHeight;
        public final int heightStepBlocks;
        public final double speed;
        public final int maxInlandDistance;
        public final boolean leaveFlooding;
        public final double pushStrength;

        public TsunamiConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int radius,
                int waveHeight,
                int heightStepBlocks,
                double speed,
                int maxInlandDistance,
                boolean leaveFlooding,
                double pushStrength
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.radius = radius;
            this.waveHeight = waveHeight;
            this.heightStepBlocks = heightStepBlocks;
            this.speed = speed;
            this.maxInlandDistance = maxInlandDistance;
            this.leaveFlooding = leaveFlooding;
            this.pushStrength = pushStrength;
        }
    }

    /**
     * Adds a radius, a layer count, a per-tick falling-block count and a sink depth.
     */
    public static final class LandslideConfig extends SimpleDisasterConfig {
        public final int radius;
        public final int layers;
        public final int fallingBlocksPerTick;
        public final int sinkDepth;

        public LandslideConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int radius,
                int layers,
                int fallingBlocksPerTick,
                int sinkDepth
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.radius = radius;
            this.layers = layers;
            this.fallingBlocksPerTick = fallingBlocksPerTick;
            this.sinkDepth = sinkDepth;
        }
    }

    /**
     * Adds eruption timing, lava and fragment output, vent and lake sizes, and a dormant interval.
     */
    public static final class VolcanoConfig extends SimpleDisasterConfig {
        public final int durationTicks;
        public final int lavaIntervalTicks;
        public final int lavaPerInterval;
        public final int fragmentIntervalTicks;
        public final int fragmentCount;
        public final int ventRadius;
        public final int lakeDepth;
        /**
         * The only boolean among the volcano's own fields. Everything else it adds is an int
         * count, size or tick interval.
         */
        public final boolean allowGenerated;
        public final int dormantIntervalTicks;

        /**
         * Fourteen positional parameters, with ten consecutive ints from cooldownTicks through
         * lakeDepth, so a misordered call in that run still compiles.
         */
        public VolcanoConfig(
                boolean enabled,
                double chance,
                int cooldownTicks,
                int minDistanceFromPlayer,
                int maxDistanceFromPlayer,
                int durationTicks,
                int lavaIntervalTicks,
                int lavaPerInterval,
                int fragmentIntervalTicks,
                int fragmentCount,
                int ventRadius,
                int lakeDepth,
                boolean allowGenerated,
                int dormantIntervalTicks
        ) {
            super(enabled, chance, cooldownTicks, minDistanceFromPlayer, maxDistanceFromPlayer);
            this.durationTicks = durationTicks;
            this.lavaIntervalTicks = lavaIntervalTicks;
            this.lavaPerInterval = lavaPerInterval;
            this.fragmentIntervalTicks = fragmentIntervalTicks;
            this.fragmentCount = fragmentCount;
            this.ventRadius = ventRadius;
            this.lakeDepth = lakeDepth;
            this.allowGenerated = allowGenerated;
            this.dormantIntervalTicks = dormantIntervalTicks;
        }
    }
}
