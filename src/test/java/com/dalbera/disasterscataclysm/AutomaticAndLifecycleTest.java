/*
 * Tests automatic disaster starts and the server's cleanup hooks. Each automatic case turns off
 * every type but storm, then summons and stops one storm at tick 0 to fix where the cooldown
 * counts from. It then advances ticks and asks the manager whether a storm is active. An END
 * listener registered once in the static block records ended types into a shared list, which is
 * cleared before each test.
 */
package com.dalbera.disasterscataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.event.DCEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;


/** Automatic disasters with the manager's cooldown and caps, and the stop and disconnect hooks. */
class AutomaticAndLifecycleTest extends GameTest {
    /**
     * Disables every type except storm; appended to each test's config so only storms can start
     * automatically.
     */
    private static final String OTHERS_OFF = "[meteorite]\nenabled = false\n[earthquake]\nenabled = false\n"
            + "[whirlpool]\nenabled = false\n[tornado]\nenabled = false\n[tsunami]\nenabled = false\n"
            + "[landslide]\nenabled = false\n[volcano]\nenabled = false\n[avalanche]\nenabled = false\n"
            + "[precipitation]\nenabled = false\n";
    private static final List<DisasterType> ENDED = new ArrayList<>();

    static {
        DCEvents.END.register((type, context) -> ENDED.add(type));
    }

    @BeforeEach
    void clearEnded() {
        ENDED.clear();
    }

    /** The cooldown counts from the last storm of any earlier server; a manual storm at tick 0 resets it. */
    private void stormAtTickZero(String toml) {
        Game.config(game, toml + OTHERS_OFF);
        game.run("/dc summon storm");
        // Stopping at once leaves no storm running, so only the cooldown's start point carries
        // into the test.
        game.run("/dc stop storm");
    }

    private boolean stormActive() {
        return DisastersCataclysmMod.getDisasterManager().isActive(DisasterType.STORM, game.world);
    }

    @Test
    void disastersStartEvery200TicksPastTheirCooldown() {
        // With chance 1.0 and cooldownTicks 200, nothing starts after 199 ticks and one storm is
        // active after tick 200.
        stormAtTickZero("[global]\nautoCall = true\n[storm]\nchance = 1.0\ncooldownTicks = 200\n");
        game.run("tick 199");
        assertFalse(stormActive());
        game.run("tick 1");
        assertTrue(stormActive());
        // With the cooldown raised to 400 and the storm stopped at tick 200, the check at tick 400
        // finds nothing, and a storm is active again at tick 600, 400 ticks after the last one.
        Game.config(game, "[storm]\nchance = 1.0\ncooldownTicks = 400\n" + OTHERS_OFF);
        game.run("/dc stop storm");
        game.run("tick 200");
        assertFalse(stormActive());
        game.run("tick 200");
        assertTrue(stormActive());
    }

    @Test
    void autoCallOffDisabledTypeOrNoPlayerStartsNothing() {
        // Three cases must start nothing even with chance 1.0 and no cooldown: autoCall off, the
        // storm type disabled, and no player online after leave.
        stormAtTickZero("[global]\nautoCall = false\n[storm]\nchance = 1.0\ncooldownTicks = 0\n");
        game.run("tick 200");
        assertFalse(stormActive());
        Game.config(game, "[storm]\nenabled = false\nchance = 1.0\ncooldownTicks = 0\n" + OTHERS_OFF);
        game.run("tick 200");
        assertFalse(stormActive());
        Game.config(game, "[storm]\nchance = 1.0\ncooldownTicks = 0\n" + OTHERS_OFF);
        game.run("leave");
        game.run("tick 200");
        assertFalse(stormActive());
    }

    @Test
    void automaticTriggersKeepToTheActiveCap() {
        // With maxActiveDisasters = 0, 400 ticks leave exactly one storm running, as the stop
        // reply counts 1 cancelled.
        stormAtTickZero("[global]\nmaxActiveDisasters = 0\n[storm]\nchance = 1.0\ncooldownTicks = 0\n");
        game.run("tick 400");
        assertEquals("Stopped storm: 1 cancelled.", game.run("/dc stop storm"));
    }

    @Test
    void stoppingTheServerEndsEveryDisasterOnce() {
        game.run("/dc summon storm");
        game.run("/dc summon earthquake");
        // Stopping the server ends each active disaster exactly once, in the order they were
        // summoned.
        game.run("stop");
        assertEquals(List.of(DisasterType.STORM, DisasterType.EARTHQUAKE), ENDED);
    }

    @Test
    void lastPlayerLeavingCancelsTheWhirlpool() {
        // The player stands over the ocean so the whirlpool can start; when the last player
        // leaves, only the whirlpool ends and its carved block is class_2246.field_10382 again,
        // while the storm keeps running.
        game.run("tp -70.5 58 0.5");
        game.run("/dc summon whirlpool");
        game.run("/dc summon storm");
        game.run("leave");
        assertEquals(List.of(DisasterType.WHIRLPOOL), ENDED);
        assertTrue(Game.block(game, -71, 62, 0).method_27852(class_2246.field_10382));
        assertTrue(stormActive());
    }
}
