/*
 * Drives the /dc command tree end to end through game.run, comparing exact reply strings for
 * summon, stop, reload and the permission check. Game.config rewrites the config file and runs /dc
 * reload, so later commands in the same test already see the new limits.
 */
package com.dalbera.disasterscataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;


/** Start, reload, permission, summon by name and stop. */
class CommandTest extends GameTest {
    @Test
    void startWritesDefaultConfigAndRegistersEverything() throws Exception {
        // By the time the game has started it has written the default config and registered the
        // earthquake sound, the dust haze effect and the blizzard particle under the mod's
        // namespace.
        assertTrue(Files.readString(Game.configFile()).contains("maxActiveDisasters = 1"));
        assertTrue(class_7923.field_41172.method_10223(DisastersCataclysmMod.EARTHQUAKE_SOUND_ID).isPresent());
        assertTrue(class_7923.field_41174.method_10223(DisastersCataclysmMod.DUST_HAZE_ID).isPresent());
        assertTrue(class_7923.field_41180.method_10223(class_2960.method_60655("disaster_scataclysm", "blizzard")).isPresent());
        assertEquals("Stopped every disaster.", game.run("/dc stop"));
    }

    @Test
    void reloadUsesTheEditedFileForTheNextDisaster() {
        assertEquals("Summoned storm.", game.run("/dc summon storm"));
        // Under the default cap of one, a second storm is refused; raising maxActiveDisasters to 2
        // lets the next one start without a restart.
        assertEquals("[error] Too many storm disasters are already running.", game.run("/dc summon storm"));
        Game.config(game, "[global]\nmaxActiveDisasters = 2\n");
        assertEquals("Summoned storm.", game.run("/dc summon storm"));
    }

    @Test
    void reloadShowsItsMessage() {
        assertEquals("Disaster config reloaded.", game.run("/dc reload"));
    }

    @Test
    void dcNeedsPermissionLevelTwo() {
        // After deop the dispatcher treats /dc as unknown; setting permission level 2 is enough to
        // run it again.
        game.run("deop");
        assertTrue(game.run("/dc stop").startsWith("[error] Unknown or incomplete command"));
        game.player.permissionLevel = 2;
        assertEquals("Stopped every disaster.", game.run("/dc stop"));
    }

    @Test
    void summonByNameReportsEachFailure() {
        assertEquals("[error] Unknown disaster type.", game.run("/dc summon nosuch"));
        // Avalanche is a known type that cannot start at the player's position, so the reply is
        // the generic start error, not the unknown-type one.
        assertEquals("[error] The disaster could not start here.", game.run("/dc summon avalanche"));
        // The count argument has a minimum of 1, and type names match regardless of case.
        assertTrue(game.run("/dc summon storm 0").startsWith("[error] Integer must not be less than 1"));
        assertEquals("Summoned storm.", game.run("/dc summon STORM 3"));
    }

    @Test
    void stopCountsWhatWasCancelled() {
        game.run("/dc summon storm");
        assertEquals("Stopped storm: 1 cancelled.", game.run("/dc stop storm"));
        assertEquals("[error] No storm is running.", game.run("/dc stop storm"));
        game.run("/dc summon precipitation hail");
        // Naming blizzard still cancels the running hail, so the subtype argument does not narrow
        // the stop.
        assertEquals("Stopped precipitation: 1 cancelled.", game.run("/dc stop precipitation blizzard"));
        game.run("/dc summon storm");
        assertEquals("Stopped every disaster.", game.run("/dc stop all"));
        assertFalse(DisastersCataclysmMod.getDisasterManager().isActive(com.dalbera.disasterscataclysm.disaster.DisasterType.STORM, game.world));
    }
}
