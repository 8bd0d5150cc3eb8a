/*
 * Tests the public API the way another mod would use it. Listeners are registered once per JVM, in
 * the static block, on the start, tick and end events. The tick and end listeners record ages and
 * ended types into shared lists, and each test checks those records and world blocks after
 * triggering, cancelling or vetoing disasters. The start listener hands off to the mutable onStart
 * field, so a test changes start behaviour by assigning that field. clearRecords empties the lists
 * before each test, and reset clears onStart and the protection checker afterwards.
 */
package com.dalbera.disasterscataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.disasterscataclysm.api.DisastersCataclysmAPI;
import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.event.DCEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_243;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;


/** Another mod triggers, cancels and watches disasters through the API and its events. */
class ApiTest extends GameTest {
    /**
     * Ocean position used as a whirlpool centre; a whirlpool started here leaves the block at -71,
     * 62, 0 as air, which the tests check.
     */
    private static final class_243 OCEAN = new class_243(-70.5, 62.5, 0.5);
    private static final List<Integer> AGES = new ArrayList<>();
    private static final List<DisasterType> ENDED = new ArrayList<>();
    private static DCEvents.DisasterStartCallback onStart;

    static {
        // With onStart unset the listener returns class_1269.field_5811, which lets the disaster
        // start; otherwise the current test's callback decides.
        DisastersCataclysmAPI.startEvent().register((type, context) -> onStart == null ? class_1269.field_5811 : onStart.onStart(type, context));
        DisastersCataclysmAPI.tickEvent().register((type, context, age) -> AGES.add(age));
        DisastersCataclysmAPI.endEvent().register((type, context) -> ENDED.add(type));
    }

    @BeforeEach
    void clearRecords() {
        AGES.clear();
        ENDED.clear();
    }

    @AfterEach
    void reset() {
        // The listeners stay registered for every later test, so clearing the field and the
        // checker here keeps one test's veto out of the next.
        onStart = null;
        DisastersCataclysmAPI.setProtectionChecker(null);
    }

    @Test
    void triggerCancelAndIsActive() {
        assertTrue(DisastersCataclysmAPI.trigger(DisasterType.WHIRLPOOL, game.world, OCEAN, 0.0, null, 1));
        assertTrue(DisastersCataclysmAPI.isActive(DisasterType.WHIRLPOOL, game.world));
        assertTrue(Game.block(game, -71, 62, 0).method_26215());
        // This storm is still active when cancelAll runs below, so cancelAll counts 1, because the
        // whirlpool was already cancelled and is not counted again.
        assertTrue(DisastersCataclysmAPI.triggerNearPlayer(DisasterType.STORM, game.world, null, 1));
        assertEquals(1, DisastersCataclysmAPI.cancelActive(DisasterType.WHIRLPOOL, game.world));
        assertFalse(DisastersCataclysmAPI.isActive(DisasterType.WHIRLPOOL, game.world));
        assertEquals(1, DisastersCataclysmAPI.cancelAll(game.world));
        // End listeners fire in cancel order, whirlpool first and storm second, each exactly once.
        assertEquals(List.of(DisasterType.WHIRLPOOL, DisasterType.STORM), ENDED);
    }

    @Test
    void startListenerCancelsOrMovesTheDisaster() {
        onStart = (type, context) -> class_1269.field_5814;
        // Returning class_1269.field_5814 from the start listener makes the trigger return false
        // and records no failure text, while the command gives its generic could-not-start error.
        assertFalse(DisastersCataclysmAPI.triggerNearPlayer(DisasterType.STORM, game.world, null, 1));
        assertNull(DisastersCataclysmMod.getDisasterManager().getLastFailureText());
        assertEquals("[error] The disaster could not start here.", game.run("/dc summon storm"));

        game.run("tp 100.5 65 300.5");
        // From this inland spot a whirlpool finds no deep ocean, so the listener moves the centre
        // to OCEAN before the start goes on; the summon then succeeds and the ocean block is
        // carved.
        onStart = (type, context) -> {
            context.setCenter(OCEAN);
            return class_1269.field_5811;
        };
        assertEquals("Summoned whirlpool.", game.run("/dc summon whirlpool"));
        assertTrue(Game.block(game, -71, 62, 0).method_26215());
    }

    @Test
    void tickListenersSeeTheAgeAndEndListenersRunOnce() {
        DisastersCataclysmAPI.triggerNearPlayer(DisasterType.STORM, game.world, null, 1);
        game.run("tick 3");
        // One tick event per game tick, with the age counting from 1.
        assertEquals(List.of(1, 2, 3), AGES);
        DisastersCataclysmAPI.cancelAll(game.world);
        // The storm is cancelled twice, through the API and then through /dc stop, yet only one
        // end record follows.
        game.run("/dc stop");
        assertEquals(List.of(DisasterType.STORM), ENDED);
    }

    @Test
    void protectionCheckerVetoesBlockChanges() {
        // A checker that answers false for every position blocks all of the quake's block changes;
        // once it is cleared, the next quake sets air blocks within the same 60 ticks.
        DisastersCataclysmAPI.setProtectionChecker((world, pos, actor) -> false);
        game.run("/dc summon earthquake");
        assertTrue(game.run("tick 60").contains("blocks set: none"));
        DisastersCataclysmAPI.setProtectionChecker(null);
        game.run("/dc summon earthquake");
        assertTrue(game.run("tick 60").contains("blocks set: air x"));
    }
}
