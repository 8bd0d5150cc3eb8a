/*
 * Locates the mod's TOML settings file under the Fabric config directory, makes sure it exists,
 * and turns it into one DCConfig made of per-disaster records. load is the sole public entry: it
 * first prepares the file, either relocating one left in the config root or writing the embedded
 * default text, then parses it with night-config and hands the parsed Config to the private read
 * helpers. Each helper reads its own section by dotted key through getBool, getInt or getDouble.
 * Those return the supplied fallback whenever a key is absent or has the wrong type, so a partial
 * or hand-edited file still yields a complete DCConfig. The storm section must be read before
 * precipitation, whose storm sub-section inherits from it.
 */
package com.dalbera.disasterscataclysm.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.dalbera.disasterscataclysm.DisastersCataclysmMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class DCConfigLoader {
    /**
     * The same file name is used both inside the mod's subdirectory and, for the older location,
     * directly in the config root.
     */
    private static final String FILE_NAME = "disaster_scataclysm.toml";
    private static final String CONFIG_DIR_NAME = "disaster_scataclysm";
    /**
     * Written verbatim as UTF-8 only when no file exists in the subdirectory and none was
     * relocated. Its values are what a fresh install reads, because the fallbacks in the read
     * helpers apply only to keys missing from the file or of the wrong type. The
     * [precipitation.storm] table lists no cooldown or distance keys, so those still come from
     * [storm].
     */
    private static final String DEFAULT_CONFIG = """
            # Disasters Cataclysm configuration

            [global]
            autoCall = true
            maxActiveDisasters = 1
            doBlockBreak = true
            doPlayerDamage = true
            doMobDamage = true

            [meteorite]
            enabled = true
            chance = 0.004
            cooldownTicks = 2400
            minDistanceFromPlayer = 10
            maxDistanceFromPlayer = 30
            minSize = 3
            maxSize = 8
            fixedSize = 0
            # Full form = more optimized shell for larger meteorites (fewer objects)
            FullForm = true
            # pace = blocks per teleport step
            pace = 2.5
            # speed = teleports per second
            speed = 10.0
            explosionPower = 3.5
            coreChance = 0.35

            [earthquake]
            enabled = true
            chance = 0.0015
            cooldownTicks = 4000
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 20
            radius = 30
            depth = 15
            cameraShake = true
            columnsPerTick = 2
            breakTicks = 20

            [storm]
            enabled = true
            chance = 0.003
            cooldownTicks = 3600
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 48
            durationTicks = 2400
            lightningIntervalTicks = 40
            singleRiderChance = 0.25
            tripleRiderChance = 0.05

            [whirlpool]
            enabled = true
            chance = 0.0008
            cooldownTicks = 4800
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 64
            radius = 12
            pullStrength = 0.08
            durationTicks = 1200

            [tornado]
            enabled = true
            chance = 0.0015
            cooldownTicks = 5200
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 40
            minRadius = 4
            maxRadius = 10
            minHeight = 8
            maxHeight = 30
            pullStrength = 0.12
            breakBlocks = true
            swirlMultiplier = 0.5
            radialMultiplier = 2.7
            liftMultiplier = 0.8
            maxHorizontalSpeed = 0.05

            [tsunami]
            enabled = true
            chance = 0.0008
            cooldownTicks = 6000
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 96
            radius = 18
            waveHeight = 12
            heightStepBlocks = 5
            speed = 0.6
            maxInlandDistance = 120
            leaveFlooding = false
            pushStrength = 0.04

            [landslide]
            enabled = true
            chance = 0.0015
            cooldownTicks = 4000
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 38
            radius = 16
            layers = 3
            fallingBlocksPerTick = 12
            sinkDepth = 2


            [volcano]
            enabled = true
            chance = 0.0008
            cooldownTicks = 7000
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 64
            durationTicks = 2400
            lavaIntervalTicks = 100
            lavaPerInterval = 6
            fragmentIntervalTicks = 100
            fragmentCount = 5
            ventRadius = 1
            lakeDepth = 3
            allowGenerated = false
            dormantIntervalTicks = 0

            [avalanche]
            enabled = true
            chance = 0.0015
            cooldownTicks = 5000
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 48

            [precipitation]
            enabled = true
            chance = 0.003
            cooldownTicks = 3000
            minDistanceFromPlayer = 0
            maxDistanceFromPlayer = 64

            [precipitation.storm]
            enabled = true
            chance = 0.35
            durationTicks = 2400
            lightningIntervalTicks = 40
            singleRiderChance = 0.25
            tripleRiderChance = 0.05

            [precipitation.blizzard]
            enabled = true
            chance = 0.25
            durationTicks = 2000
            intervalTicks = 10
            countPerInterval = 12
            spawnCount = 100
            visibilityStrength = 0.4
            damage = 0.6

            [precipitation.hail]
            enabled = true
            chance = 0.2
            durationTicks = 1600
            intervalTicks = 10
            countPerInterval = 8
            spawnCount = 32
            visibilityStrength = 0.4
            damage = 1.0

            [precipitation.acid_rain]
            enabled = true
            chance = 0.2
            durationTicks = 1600
            intervalTicks = 20
            countPerInterval = 6
            spawnCount = 6
            visibilityStrength = 0.2
            damage = 0.6

            [precipitation.dust_storm]
            enabled = true
            chance = 0.2
            durationTicks = 1800
            intervalTicks = 8
            countPerInterval = 12
            spawnCount = 18
            visibilityStrength = 0.8
            damage = 0.0
            """;

    private DCConfigLoader() {
    }

    /**
     * Returns a new DCConfig on every call and re-reads the file from disk each time. Failures
     * while preparing the file are only logged, so parsing goes ahead afterwards either way.
     */
    public static DCConfig load() {
        Path configRoot = FabricLoader.getInstance().getConfigDir();
        Path configDir = configRoot.resolve(CONFIG_DIR_NAME);
        Path configPath = configDir.resolve(FILE_NAME);
        // The older location: the same file name placed directly in the config root rather than in
        // the mod's subdirectory.
        Path legacyPath = configRoot.resolve(FILE_NAME);
        // Preparation runs only when the subdirectory file is missing, so an existing file there
        // is never overwritten or merged with one in the root.
        if (Files.notExists(configPath)) {
            try {
                // Must come before the move, copy or write, which throw an IOException when the
                // parent directory does not exist.
                Files.createDirectories(configDir);
                // A config file left directly in the config root is moved into the mod's own directory.
                if (Files.exists(legacyPath)) {
                    try {
                        // No copy options are passed; the target is known to be absent at this
                        // point.
                        Files.move(legacyPath, configPath);
                    } catch (IOException moveException) {
                        // If the move throws, the root file is copied instead and stays where it
                        // was. If the copy also throws, control jumps to the outer catch and no
                        // default is written.
                        Files.copy(legacyPath, configPath);
                    }
                }
                // Re-checked so a relocated file is not replaced by the defaults; in practice this
                // write happens only when there was no file in the root.
                if (Files.notExists(configPath)) {
                    Files.writeString(configPath, DEFAULT_CONFIG, StandardCharsets.UTF_8);
                }
            } catch (IOException exception) {
                // Logged rather than rethrown, so load continues and parses whatever is at
                // configPath.
                DisastersCataclysmMod.LOGGER.error("Failed to write default config", exception);
            }
        }

        // The builder options govern how changes are written back; this class only reads values
        // from the result.
        CommentedFileConfig config = CommentedFileConfig.builder(configPath)
                .sync()
                .autosave()
                .build();
        // Parses the file into the in-memory tree; the get calls below would find nothing before
        // this.
        config.load();

        // The older key randomDisastersEnabled matters only through the fallback: autoCall wins
        // whenever it holds a boolean. The inner lookup always runs because Java evaluates
        // arguments eagerly, but its result is discarded when the outer key is present. Example:
        // autoCall absent and randomDisastersEnabled = false gives false; both absent gives true.
        boolean autoCall = getBool(config, "global.autoCall", getBool(config, "global.randomDisastersEnabled", true));
        // Same two-level fallback: doBlockBreak, else the older doBlockDamage, else true.
        boolean doBlockBreak = getBool(config, "global.doBlockBreak", getBool(config, "global.doBlockDamage", true));
        DCConfig.GlobalConfig global = new DCConfig.GlobalConfig(
                autoCall,
                getInt(config, "global.maxActiveDisasters", 1),
                doBlockBreak,
                getBool(config, "global.doPlayerDamage", true),
                getBool(config, "global.doMobDamage", true)
        );

        // Built inline and passed positionally, so the argument order must match the
        // MeteoriteConfig constructor. The capitalised FullForm key takes precedence over
        // fullForm, and explosionPower is read as a double and narrowed to float.
        DCConfig.MeteoriteConfig meteorite = new DCConfig.MeteoriteConfig(
                getBool(config, "meteorite.enabled", true),
                getDouble(config, "meteorite.chance", 0.004),
                getInt(config, "meteorite.cooldownTicks", 2400),
                getInt(config, "meteorite.minDistanceFromPlayer", 10),
                getInt(config, "meteorite.maxDistanceFromPlayer", 30),
                getInt(config, "meteorite.minSize", 3),
                getInt(config, "meteorite.maxSize", 8),
                getInt(config, "meteorite.fixedSize", 0),
                getBool(config, "meteorite.FullForm", getBool(config, "meteorite.fullForm", true)),
                getDouble(config, "meteorite.pace", 2.5),
                getDouble(config, "meteorite.speed", 10.0),
                (float) getDouble(config, "meteorite.explosionPower", 3.5),
                getDouble(config, "meteorite.coreChance", 0.35)
        );

        // Each reader pulls only its own section from the shared parsed config; the only
        // dependency between readers is precipitation's use of storm.
        DCConfig.EarthquakeConfig earthquake = readEarthquake(config);
        // Read before precipitation because its values become the fallbacks for
        // [precipitation.storm].
        DCConfig.StormConfig storm = readStorm(config);
        DCConfig.WhirlpoolConfig whirlpool = readWhirlpool(config);
        DCConfig.TornadoConfig tornado = readTornado(config);
        DCConfig.TsunamiConfig tsunami = readTsunami(config);
        DCConfig.LandslideConfig landslide = readLandslide(config);
        DCConfig.VolcanoConfig volcano = readVolcano(config);
        // Avalanche has only the five common keys, so the generic reader is given its fallback
        // numbers here.
        DCConfig.SimpleDisasterConfig avalanche = readSimple(config, "avalanche", 0.0015, 5000, 0, 48);
        // Receives the top-level storm record so that missing precipitation.storm keys inherit
        // from it.
        DCConfig.PrecipitationConfig precipitation = readPrecipitation(config, storm);

        // Arguments are positional and must stay in the order of the DCConfig constructor.
        return new DCConfig(global, meteorite, earthquake, storm, whirlpool, tornado, tsunami, landslide, volcano, avalanche, precipitation);
    }

    /**
     * Assembles the precipitation group from its own five common keys, one storm record and four
     * PrecipitationTypeConfig records, each read from a nested table.
     */
    private static DCConfig.PrecipitationConfig readPrecipitation(Config config, DCConfig.StormConfig fallbackStorm) {
        // Every key falls back to the matching field of fallbackStorm instead of a constant.
        // Example: with the default file, precipitation.storm.chance = 0.35 is used, while
        // cooldownTicks is not written in that table, so it takes the [storm] value, 3600.
        DCConfig.StormConfig storm = new DCConfig.StormConfig(
                getBool(config, "precipitation.storm.enabled", fallbackStorm.enabled),
                getDouble(config, "precipitation.storm.chance", fallbackStorm.chance),
                getInt(config, "precipitation.storm.cooldownTicks", fallbackStorm.cooldownTicks),
                getInt(config, "precipitation.storm.minDistanceFromPlayer", fallbackStorm.minDistanceFromPlayer),
                getInt(config, "precipitation.storm.maxDistanceFromPlayer", fallbackStorm.maxDistanceFromPlayer),
                getInt(config, "precipitation.storm.durationTicks", fallbackStorm.durationTicks),
                getInt(config, "precipitation.storm.lightningIntervalTicks", fallbackStorm.lightningIntervalTicks),
                getDouble(config, "precipitation.storm.singleRiderChance", fallbackStorm.singleRiderChance),
                getDouble(config, "precipitation.storm.tripleRiderChance", fallbackStorm.tripleRiderChance)
        );

        // After the prefix, the positional fallbacks are chance, duration, interval, count per
        // interval, visibility, damage and spawn count, in that order.
        DCConfig.PrecipitationTypeConfig blizzard = readPrecipitationType(config,
                "precipitation.blizzard", 0.25, 2000, 10, 12, 0.4, 0.6f, 100);
        DCConfig.PrecipitationTypeConfig hail = readPrecipitationType(config,
                "precipitation.hail", 0.2, 1600, 10, 8, 0.4, 1.0f, 32);
        // The prefix must match the TOML table name exactly (acid_rain with an underscore). A
        // mismatch makes every lookup return null, which silently yields the fallbacks.
        DCConfig.PrecipitationTypeConfig acidRain = readPrecipitationType(config,
                "precipitation.acid_rain", 0.2, 1600, 20, 6, 0.2, 1.5f, 6);
        DCConfig.PrecipitationTypeConfig dustStorm = readPrecipitationType(config,
                "precipitation.dust_storm", 0.2, 1800, 8, 12, 0.8, 0.0f, 18);

        // The group's own enabled, chance, cooldown and distance keys sit directly under
        // [precipitation], alongside the nested sub-tables.
        return new DCConfig.PrecipitationConfig(
                getBool(config, "precipitation.enabled", true),
                getDouble(config, "precipitation.chance", 0.003),
                getInt(config, "precipitation.cooldownTicks", 3000),
                getInt(config, "precipitation.minDistanceFromPlayer", 0),
                getInt(config, "precipitation.maxDistanceFromPlayer", 64),
                storm,
                blizzard,
                hail,
                acidRain,
                dustStorm
        );
    }

    /**
     * Generic reader for one precipitation sub-table: prefix is the dotted table path, and every
     * key name is appended to it. enabled has no parameter and falls back to true for every type.
     */
    private static DCConfig.PrecipitationTypeConfig readPrecipitationType(Config config,
                                                                          String prefix,
                                                                          double chance,
                                                                          int durationTicks,
                                                                          int intervalTicks,
                                                                          int countPerInterval,
                                                                          double visibilityStrength,
                                                                          float damage,
                                                                          int spawnCount) {
        // damage arrives as a float, is widened to double for the lookup and narrowed back, so a
        // file value such as 0.6 is stored as the nearest float.
        return new DCConfig.PrecipitationTypeConfig(
                getBool(config, prefix + ".enabled", true),
                getDouble(config, prefix + ".chance", chance),
                getInt(config, prefix + ".durationTicks", durationTicks),
                getInt(config, prefix + ".intervalTicks", intervalTicks),
                getInt(config, prefix + ".countPerInterval", countPerInterval),
                getDouble(config, prefix + ".visibilityStrength", visibilityStrength),
                (float) getDouble(config, prefix + ".damage", damage),
                getInt(config, prefix + ".spawnCount", spawnCount)
        );
    }

    /**
     * Reads the five keys shared by the basic disaster sections; avalanche is its only caller in
     * this class.
     */
    private static DCConfig.SimpleDisasterConfig readSimple(Config config, String prefix, double chance, int cooldownTicks,
                                                            int minDistanceFromPlayer, int maxDistanceFromPlayer) {
        return new DCConfig.SimpleDisasterConfig(
                getBool(config, prefix + ".enabled", true),
                getDouble(config, prefix + ".chance", chance),
                getInt(config, prefix + ".cooldownTicks", cooldownTicks),
                getInt(config, prefix + ".minDistanceFromPlayer", minDistanceFromPlayer),
                getInt(config, prefix + ".maxDistanceFromPlayer", maxDistanceFromPlayer)
        );
    }

    /**
     * Reads [earthquake]; all fields are plain lookups with no older-key fallback.
     */
    private static DCConfig.EarthquakeConfig readEarthquake(Config config) {
        return new DCConfig.EarthquakeConfig(
                getBool(config, "earthquake.enabled", true),
                getDouble(config, "earthquake.chance", 0.0015),
                getInt(config, "earthquake.cooldownTicks", 4000),
                getInt(config, "earthquake.minDistanceFromPlayer", 0),
                getInt(config, "earthquake.maxDistanceFromPlayer", 20),
                getInt(config, "earthquake.radius", 30),
                getInt(config, "earthquake.depth", 15),
                getBool(config, "earthquake.cameraShake", true),
                getInt(config, "earthquake.columnsPerTick", 2),
                getInt(config, "earthquake.breakTicks", 20)
        );
    }

    private static DCConfig.WhirlpoolConfig readWhirlpool(Config config) {
        // Argument order is positional and must match the WhirlpoolConfig constructor.
        return new DCConfig.WhirlpoolConfig(
                getBool(config, "whirlpool.enabled", true),
                getDouble(config, "whirlpool.chance", 0.0008),
                getInt(config, "whirlpool.cooldownTicks", 4800),
                getInt(config, "whirlpool.minDistanceFromPlayer", 0),
                getInt(config, "whirlpool.maxDistanceFromPlayer", 64),
                getInt(config, "whirlpool.radius", 12),
                getDouble(config, "whirlpool.pullStrength", 0.08),
                getInt(config, "whirlpool.durationTicks", 1200)
        );
    }

    private static DCConfig.TornadoConfig readTornado(Config config) {
        // The min/max radius and height pairs are read independently. Nothing here checks that min
        // is at most max or that any value is positive.
        return new DCConfig.TornadoConfig(
                getBool(config, "tornado.enabled", true),
                getDouble(config, "tornado.chance", 0.0015),
                getInt(config, "tornado.cooldownTicks", 4200),
                getInt(config, "tornado.minDistanceFromPlayer", 0),
                getInt(config, "tornado.maxDistanceFromPlayer", 40),
                getInt(config, "tornado.minRadius", 4),
                getInt(config, "tornado.maxRadius", 10),
                getInt(config, "tornado.minHeight", 8),
                getInt(config, "tornado.maxHeight", 30),
                getDouble(config, "tornado.pullStrength", 0.12),
                getBool(config, "tornado.breakBlocks", true),
                getDouble(config, "tornado.swirlMultiplier", 0.5),
                getDouble(config, "tornado.radialMultiplier", 2.5),
                getDouble(config, "tornado.liftMultiplier", 0.7),
                getDouble(config, "tornado.maxHorizontalSpeed", 0.05)
        );
    }

    private static DCConfig.TsunamiConfig readTsunami(Config config) {
        // Falls back to the older "heightStepTicks" key when no positive "heightStepBlocks" is set.
        int heightStepBlocks = getInt(config, "tsunami.heightStepBlocks", -1);
        // Example: heightStepBlocks = 3 ignores heightStepTicks. heightStepBlocks = 0 with
        // heightStepTicks = 7 gives 7. Neither key present gives 5. A non-numeric heightStepBlocks
        // also reads as -1 and takes this branch.
        if (heightStepBlocks <= 0) {
            // The result of this fallback is not range-checked, so an older value of 0 or less
            // passes through unchanged.
            heightStepBlocks = getInt(config, "tsunami.heightStepTicks", 5);
        }
        return new DCConfig.TsunamiConfig(
                getBool(config, "tsunami.enabled", true),
                getDouble(config, "tsunami.chance", 0.0008),
                getInt(config, "tsunami.cooldownTicks", 6000),
                getInt(config, "tsunami.minDistanceFromPlayer", 0),
                getInt(config, "tsunami.maxDistanceFromPlayer", 96),
                getInt(config, "tsunami.radius", 18),
                getInt(config, "tsunami.waveHeight", 12),
                heightStepBlocks,
                getDouble(config, "tsunami.speed", 0.6),
                getInt(config, "tsunami.maxInlandDistance", 120),
                getBool(config, "tsunami.leaveFlooding", false),
                getDouble(config, "tsunami.pushStrength", 0.04)
        );
    }

    private static DCConfig.LandslideConfig readLandslide(Config config) {
        // Reads [landslide]; all fields are plain lookups with positional arguments matching the
        // LandslideConfig constructor.
        return new DCConfig.LandslideConfig(
                getBool(config, "landslide.enabled", true),
                getDouble(config, "landslide.chance", 0.0015),
                getInt(config, "landslide.cooldownTicks", 5000),
                getInt(config, "landslide.minDistanceFromPlayer", 0),
                getInt(config, "landslide.maxDistanceFromPlayer", 48),
                getInt(config, "landslide.radius", 16),
                getInt(config, "landslide.layers", 3),
                getInt(config, "landslide.fallingBlocksPerTick", 9),
                getInt(config, "landslide.sinkDepth", 2)
        );
    }

    private static DCConfig.VolcanoConfig readVolcano(Config config) {
        // Older keys "craterRadius" and "reservoirDepth" are read when the newer ones are missing or not positive.
        int ventRadius = getInt(config, "volcano.ventRadius", -1);
        // Example: ventRadius = 0 and craterRadius = 2 gives 2; neither key present gives 1.
        if (ventRadius <= 0) {
            ventRadius = getInt(config, "volcano.craterRadius", 1);
        }
        int lakeDepth = getInt(config, "volcano.lakeDepth", -1);
        // Resolved the same way: a positive lakeDepth, else reservoirDepth, else 3.
        if (lakeDepth <= 0) {
            lakeDepth = getInt(config, "volcano.reservoirDepth", 3);
        }
        // dormantIntervalTicks falls back to 0 and allowGenerated to false, the only section
        // defaults here that are not enabled-style true values.
        return new DCConfig.VolcanoConfig(
                getBool(config, "volcano.enabled", true),
                getDouble(config, "volcano.chance", 0.0008),
                getInt(config, "volcano.cooldownTicks", 7000),
                getInt(config, "volcano.minDistanceFromPlayer", 0),
                getInt(config, "volcano.maxDistanceFromPlayer", 64),
                getInt(config, "volcano.durationTicks", 2400),
                getInt(config, "volcano.lavaIntervalTicks", 100),
                getInt(config, "volcano.lavaPerInterval", 6),
                getInt(config, "volcano.fragmentIntervalTicks", 100),
                getInt(config, "volcano.fragmentCount", 5),
                ventRadius,
                lakeDepth,
                getBool(config, "volcano.allowGenerated", false),
                getInt(config, "volcano.dormantIntervalTicks", 0)
        );
    }

    /**
     * Also serves as the fallback source for precipitation.storm, so changing these defaults
     * changes that sub-section's defaults too.
     */
    private static DCConfig.StormConfig readStorm(Config config) {
        return new DCConfig.StormConfig(
                getBool(config, "storm.enabled", true),
                getDouble(config, "storm.chance", 0.003),
                getInt(config, "storm.cooldownTicks", 3600),
                getInt(config, "storm.minDistanceFromPlayer", 0),
                getInt(config, "storm.maxDistanceFromPlayer", 48),
                getInt(config, "storm.durationTicks", 2400),
                getInt(config, "storm.lightningIntervalTicks", 40),
                getDouble(config, "storm.singleRiderChance", 0.25),
                getDouble(config, "storm.tripleRiderChance", 0.05)
        );
    }

    /**
     * config.get with a dotted path walks the nested tables. A missing key yields null, which
     * fails instanceof and returns the default. Strings such as "true" are not parsed and also
     * fall back.
     */
    private static boolean getBool(Config config, String path, boolean defaultValue) {
        Object value = config.get(path);
        if (value instanceof Boolean bool) {
            return bool;
        }
        return defaultValue;
    }

    /**
     * Accepts any Number. A TOML float like 2.9 is truncated to 2 by intValue, and a long outside
     * int range is narrowed to its low 32 bits rather than falling back.
     */
    private static int getInt(Config config, String path, int defaultValue) {
        Object value = config.get(path);
        if (value instanceof Number number) {
            return number.intValue();
        }
        return defaultValue;
    }

    /**
     * Integer-valued entries count too, so pace = 3 in the file reads as 3.0.
     */
    private static double getDouble(Config config, String path, double defaultValue) {
        Object value = config.get(path);
        if (value instanceof Number number) {
            return number.doubleValue();
        }
        return defaultValue;
    }
}
