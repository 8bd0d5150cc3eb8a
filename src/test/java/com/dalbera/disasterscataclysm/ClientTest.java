/*
 * Tests the client side through the running game. The hud command reports which screen fills the
 * haze overlay draws, and particles added through the client particle manager show what the
 * registered wind factories build. Haze effects on the player decide the fill colour, whether a
 * precipitation disaster gives them or the test applies them directly.
 */
package com.dalbera.disasterscataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.disasterscataclysm.client.WindParticle;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_703;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;


/** The HUD haze and the wind particles, through the client entrypoint the launcher called. */
class ClientTest extends GameTest {
    /**
     * Both fills cover the whole 854 by 480 screen and differ only in colour.
     */
    private static final String BLIZZARD_FILL = "HUD: fill 0,0 to 854,480 colour #38DDE7F2";
    private static final String DUST_FILL = "HUD: fill 0,0 to 854,480 colour #38C9A44D";

    @Test
    void blizzardTintsTheHudUntilTheHazeRunsOut() {
        game.run("/dc summon precipitation blizzard");
        game.run("tick 20");
        assertEquals(BLIZZARD_FILL, game.run("hud"));
        game.run("/dc stop");
        // The haze outlasts the stop, so the test waits 60 ticks before expecting no fills.
        game.run("tick 60");
        assertEquals("HUD: no fills", game.run("hud"));
    }

    @Test
    void blizzardWinsOverDustAndNoPlayerDrawsNothing() {
        game.player.method_6092(new class_1293(DisastersCataclysmMod.DUST_HAZE_ENTRY, 40, 0, false, false));
        assertEquals(DUST_FILL, game.run("hud"));
        // With both haze effects on the player, the blizzard colour is drawn instead of the dust
        // one.
        game.player.method_6092(new class_1293(DisastersCataclysmMod.BLIZZARD_HAZE_ENTRY, 40, 0, false, false));
        assertEquals(BLIZZARD_FILL, game.run("hud"));

        class_746 player = class_310.method_1551().field_1724;
        // Without a client player the overlay draws nothing; the finally block puts the player
        // back so later tests still have one.
        class_310.method_1551().field_1724 = null;
        try {
            assertEquals("HUD: no fills", game.run("hud"));
        } finally {
            class_310.method_1551().field_1724 = player;
        }
    }

    @Test
    void windParticlesAreMadeByTheRegisteredFactories() {
        class_703 blizzard = class_310.method_1551().particleManager.addParticle(DisastersCataclysmParticles.BLIZZARD, 0, 70, 0, 0.1, 0, 0);
        WindParticle particle = assertInstanceOf(WindParticle.class, blizzard);
        // A blizzard particle starts with field_17867 at 0.9 and field_3841 at 0.8 and takes a
        // generic sprite; one method_3070 call lowers field_3841 by 0.02 to 0.78.
        assertEquals(0.9f, particle.field_17867);
        assertEquals(0.8f, particle.field_3841);
        assertTrue(particle.sprite.startsWith("minecraft:generic_"));
        particle.method_3070();
        assertEquals(0.78f, particle.field_3841, 1e-6);

        WindParticle dust = assertInstanceOf(WindParticle.class,
                class_310.method_1551().particleManager.addParticle(DisastersCataclysmParticles.DUST_STORM, 0, 70, 0, 0, 0, 0));
        assertEquals(1.1f, dust.field_17867);
        // The dust particle has field_17867 at 1.1, and its field_3847 falls anywhere from 24 to
        // 43, so the test checks a range.
        assertTrue(dust.field_3847 >= 24 && dust.field_3847 < 44);
    }
}
