package com.dalbera.disasterscataclysm;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

import standin.Launcher;

/**
 * Starts the game as the launcher does, in a temporary game directory: the mod loads once per JVM and each
 * test gets a new server (the previous one is stopped, which clears its disasters). Config edits are undone
 * by {@link #defaults()}.
 */
final class Game {
    static final Path DIR;
    private static Launcher current;

    static {
        try {
            DIR = Files.createTempDirectory("dc-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("fabric.gameDir", DIR.toString());
    }

    private Game() {
    }

    static Launcher start() {
        if (current != null && !current.isStopped()) {
            current.stop();
        }
        current = Launcher.start(new PrintStream(OutputStream.nullOutputStream()));
        return current;
    }

    static Path configFile() {
        return DIR.resolve("config/disaster_scataclysm/disaster_scataclysm.toml");
    }

    /** Replaces the config file and reloads it with /dc reload. */
    static void config(Launcher game, String toml) {
        try {
            Files.writeString(configFile(), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        game.run("/dc reload");
    }

    /** Deletes the config file so the reload writes and reads the defaults again. */
    static void defaults(Launcher game) {
        try {
            Files.deleteIfExists(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        game.run("/dc reload");
    }

    static class_2680 block(Launcher game, int x, int y, int z) {
        return game.world.method_8320(new class_2338(x, y, z));
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
