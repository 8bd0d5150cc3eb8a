/*
 * Tests DCConfigLoader without a running server. load writes TOML text to the game config path and
 * returns the parsed DCConfig, and removeFiles deletes both the current and the legacy file after
 * each test. The cases cover defaults for missing keys, older key names, values of the wrong type,
 * precipitation storm settings inherited from [storm], and creating or moving in the file.
 */
package com.dalbera.disasterscataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.disasterscataclysm.config.DCConfig;
import com.dalbera.disasterscataclysm.config.DCConfigLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules DCConfigLoader reads the file by: defaults, older keys, wrong types, storm fallback, legacy file. */
class ConfigLoaderTest {
    /**
     * Older location directly under config, next to the current file's directory.
     */
    private static final Path LEGACY = Game.DIR.resolve("config/disaster_scataclysm.toml");

    private static DCConfig load(String toml) throws IOException {
        // Creates the config directory in case no game launch in this JVM has made it yet.
        Files.createDirectories(Game.configFile().getParent());
        Files.writeString(Game.configFile(), toml);
        return DCConfigLoader.load();
    }

    @AfterEach
    void removeFiles() throws IOException {
        Files.deleteIfExists(LEGACY);
        Files.deleteIfExists(Game.configFile());
    }

    @Test
    void missingKeysTakeTheLoaderDefaults() throws IOException {
        // An empty file gives every default.
        DCConfig config = load("");
        assertTrue(config.global.autoCall);
        assertEquals(1, config.global.maxActiveDisasters);
        assertEquals(4200, config.tornado.cooldownTicks);
        assertEquals(9, config.landslide.fallingBlocksPerTick);
        assertEquals(1.5f, config.precipitation.acidRain.damage);
        assertEquals(5, config.tsunami.heightStepBlocks);
    }

    @Test
    void olderKeysAreReadWhenNewerOnesAreMissing() throws IOException {
        // Older names fill the newer fields: randomDisastersEnabled sets autoCall, doBlockDamage
        // sets doBlockBreak, craterRadius sets ventRadius and reservoirDepth sets lakeDepth. Even
        // with heightStepBlocks = 0 present, the value comes from heightStepTicks, which is 7.
        DCConfig config = load("[global]\nrandomDisastersEnabled = false\ndoBlockDamage = false\n"
                + "[tsunami]\nheightStepBlocks = 0\nheightStepTicks = 7\n"
                + "[volcano]\ncraterRadius = 2\nreservoirDepth = 4\n[meteorite]\nfullForm = false\n");
        assertFalse(config.global.autoCall);
        assertFalse(config.global.doBlockBreak);
        assertEquals(7, config.tsunami.heightStepBlocks);
        assertEquals(2, config.volcano.ventRadius);
        assertEquals(4, config.volcano.lakeDepth);
        assertFalse(config.meteorite.fullForm);

        // When both names carry a usable value the newer one wins: autoCall true over
        // randomDisastersEnabled false, and ventRadius 3 over craterRadius 2.
        config = load("[global]\nautoCall = true\nrandomDisastersEnabled = false\n[volcano]\nventRadius = 3\ncraterRadius = 2\n");
        assertTrue(config.global.autoCall);
        assertEquals(3, config.volcano.ventRadius);
    }

    @Test
    void wrongTypesFallBackAndNumbersConvert() throws IOException {
        // The quoted "3" is rejected and the default 1 kept; autoCall = 1 leaves autoCall true;
        // integer 1 becomes chance 1.0; and 2.9 is cut down to 2 ticks.
        DCConfig config = load("[global]\nmaxActiveDisasters = \"3\"\nautoCall = 1\n[storm]\nchance = 1\ncooldownTicks = 2.9\n");
        assertEquals(1, config.global.maxActiveDisasters);
        assertTrue(config.global.autoCall);
        assertEquals(1.0, config.storm.chance);
        assertEquals(2, config.storm.cooldownTicks);
    }

    @Test
    void precipitationStormFallsBackToStorm() throws IOException {
        // Duration and cooldown missing from [precipitation.storm] are taken from [storm], while
        // its own chance of 0.5 is kept.
        DCConfig config = load("[storm]\ndurationTicks = 100\ncooldownTicks = 50\n[precipitation.storm]\nchance = 0.5\n");
        assertEquals(100, config.precipitation.storm.durationTicks);
        assertEquals(50, config.precipitation.storm.cooldownTicks);
        assertEquals(0.5, config.precipitation.storm.chance);
    }

    @Test
    void missingFileIsWrittenAndLegacyFileMovedIn() throws IOException {
        // With no file, load writes the commented default file and returns its values, such as a
        // volcano durationTicks of 2400.
        Files.deleteIfExists(Game.configFile());
        assertEquals(2400, DCConfigLoader.load().volcano.durationTicks);
        assertTrue(Files.readString(Game.configFile()).startsWith("# Disasters Cataclysm configuration"));

        Files.delete(Game.configFile());
        // When only the legacy file exists, it is moved to the new path with its text unchanged
        // and then read.
        Files.writeString(LEGACY, "[global]\nmaxActiveDisasters = 3\n");
        assertEquals(3, DCConfigLoader.load().global.maxActiveDisasters);
        assertFalse(Files.exists(LEGACY));
        assertEquals("[global]\nmaxActiveDisasters = 3\n", Files.readString(Game.configFile()));

        // Once the new file exists, a legacy file is neither read nor moved: the limit stays 3,
        // not 5, and the legacy file remains.
        Files.writeString(LEGACY, "[global]\nmaxActiveDisasters = 5\n");
        assertEquals(3, DCConfigLoader.load().global.maxActiveDisasters);
        assertTrue(Files.exists(LEGACY));
    }
}
