package com.dalbera.disasterscataclysm;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Launcher;

/** Each test plays on a new server; afterwards the default config is reloaded (on a server with the player online). */
abstract class GameTest {
    protected Launcher game;

    @BeforeEach
    void startGame() {
        game = Game.start();
    }

    @AfterEach
    void restoreConfig() {
        game = Game.start();
        Game.defaults(game);
    }
}
