/*
 * Runs each disaster type through /dc summon and then the tick command, which returns a summary of
 * entities, blocks set, sounds, packets and weather. Assertions search that summary or read
 * blocks, fluids and the player directly. Teleports pick map spots with and without the terrain
 * each type needs, so one test sees both the refusal message and a successful start. QUIET turns
 * autoCall off for long runs, and floodedBlocks counts fluid cells in a box to follow a tsunami's
 * flood and drain.
 */
package com.dalbera.disasterscataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.disasterscataclysm.api.DisastersCataclysmAPI;

import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2741;

import org.junit.jupiter.api.Test;


/** Each /dc summon runs through the mod's code in the stand-in world (see the README for the map). */
class DisasterJobsTest extends GameTest {
    /** For runs past tick 200, where an automatic disaster could start beside the one tested. */
    private static final String QUIET = "[global]\nautoCall = false\n";

    @Test
    void meteoritesFlyThenExplodeIntoCraters() {
        // The summon with arguments 5 and 2 later yields exactly two power 3.5 explosions, and a
        // second summon is refused while a meteorite is still falling.
        assertEquals("Summoned meteorite.", game.run("/dc summon meteorite 5 2"));
        assertEquals("[error] A meteorite is still falling; wait until it lands.", game.run("/dc summon meteorite"));
        // On the first tick the meteorite exists as a falling_block entity.
        assertTrue(game.run("tick 1").contains("entities now: falling_block x"));
        String summary = game.run("tick 150");
        assertEquals(2, Game.count(summary, "power 3.5"));
        assertTrue(summary.contains("magma_block x"));
        // Once everything has landed, a new meteorite can be summoned.
        assertEquals("Summoned meteorite.", game.run("/dc summon meteorite"));
    }

    @Test
    void earthquakeShakesBreaksAndStopsItsSound() {
        game.run("/dc summon earthquake");
        String first = game.run("tick 1");
        // The quake sound plays once on the first tick, and the player's velocity is already
        // non-zero.
        assertTrue(first.contains("sounds: disaster_scataclysm:earthquake x1"));
        assertTrue(game.player.getVelocity().method_1027() > 0.0);
        String quake = game.run("tick 25");
        assertTrue(quake.contains("blocks set: air x"));
        // A quake drawing few columns may already have ended and sent its stop-sound in the summary.
        assertTrue((quake + game.run("/dc stop")).contains("packet: stop sound disaster_scataclysm:earthquake"));
    }

    @Test
    void stormStrikesFromTheFirstTickAndRestoresTheWeather() {
        game.run("/dc summon storm");
        String first = game.run("tick 1");
        // A bolt strikes on the first tick with thunder set at once, and another bolt falls within
        // the next 41 ticks.
        assertTrue(first.contains("lightning_bolt x1"));
        assertTrue(first.contains("weather: thunder"));
        assertTrue(game.run("tick 41").contains("lightning_bolt x1"));
        game.run("/dc stop storm");
        // After the storm is stopped, the next tick sets the weather back to clear.
        assertTrue(game.run("tick 1").contains("weather: clear"));
    }

    @Test
    void blizzardLaysSnowAndHaze() {
        // snowstorm is accepted for blizzard, as the reply name shows.
        assertEquals("Summoned blizzard.", game.run("/dc summon precipitation snowstorm"));
        String summary = game.run("tick 20");
        assertTrue(summary.contains("blocks set: snow x"));
        assertTrue(summary.contains("weather: rain"));
        assertTrue(game.player.method_6059(DisastersCataclysmMod.BLIZZARD_HAZE_ENTRY));
    }

    @Test
    void acidRainPlacesWaterAndHailSnowballsDamage() {
        // With maxDistanceFromPlayer = 0 the acid rain reaches the player: water is set and health
        // falls below 20 within 25 ticks.
        Game.config(game, "[precipitation]\nmaxDistanceFromPlayer = 0\n");
        game.run("/dc summon precipitation acid");
        assertTrue(game.run("tick 25").contains("water x"));
        float health = game.player.getHealth();
        assertTrue(health < 20.0f);
        game.run("/dc stop");
        game.run("/dc summon precipitation hail");
        // Hail spawns snowball entities and lowers health below what the acid rain left.
        assertTrue(game.run("tick 60").contains("snowball x"));
        assertTrue(game.player.getHealth() < health);
    }

    @Test
    void dustStormNeedsSand() {
        game.run("tp 100.5 65 -100.5");
        // No sand near 100.5, -100.5 gives the dust storm error; near 0.5, 60.5 the alias
        // sandstorm starts dust_storm, which gives the dust haze and class_1294.field_5919.
        assertEquals("[error] No sand nearby for a dust storm.", game.run("/dc summon precipitation dust_storm"));
        game.run("tp 0.5 65 60.5");
        assertEquals("Summoned dust_storm.", game.run("/dc summon precipitation sandstorm"));
        game.run("tick 1");
        assertTrue(game.player.method_6059(DisastersCataclysmMod.DUST_HAZE_ENTRY));
        assertTrue(game.player.method_6059(net.minecraft.class_1294.field_5919));
        assertEquals("[error] Unknown precipitation type: use storm, blizzard, hail, acid_rain or dust_storm.",
                game.run("/dc summon precipitation fog"));
        // Tab completion offers only the five main subtype names, not the aliases.
        assertEquals("storm blizzard hail acid_rain dust_storm", game.run("suggest /dc summon precipitation "));
    }

    @Test
    void tornadoLiftsEntitiesAndSurfaceBlocks() {
        Game.config(game, "[tornado]\nmaxDistanceFromPlayer = 0\n");
        game.run("/dc summon tornado");
        // Two blocks from where the tornado was summoned, the player gets upward velocity on the
        // first tick, and within 20 ticks surface blocks turn into falling_block entities.
        game.run("tp 2.5 65 0.5");
        game.run("tick 1");
        assertTrue(game.player.getVelocity().field_1351 > 0.0);
        assertTrue(game.run("tick 20").contains("falling_block x"));
    }

    @Test
    void tsunamiFloodsInlandThenDrains() {
        Game.config(game, QUIET);
        game.run("tp 100.5 65 300.5");
        assertEquals("[error] No deep ocean nearby for a tsunami.", game.run("/dc summon tsunami"));
        game.run("tp -30.5 65 0.5");
        assertEquals("Summoned tsunami.", game.run("/dc summon tsunami"));
        // By tick 100 water has reached the box x ≤ 100, y 63 to 90; 400 ticks later the tsunami
        // has ended by itself and the box is dry again.
        game.run("tick 100");
        assertTrue(floodedBlocks(100, 63, 90) > 0);
        game.run("tick 400");
        assertEquals("[error] No tsunami is running.", game.run("/dc stop tsunami"));
        assertEquals(0, floodedBlocks(100, 63, 90));
    }

    @Test
    void tsunamiOverTheSeaStacksFromSeaLevel() {
        // Over the sea with waveHeight 3, cells from y 63 to 65 flood and none from 66 up.
        Game.config(game, QUIET + "[tsunami]\nwaveHeight = 3\nheightStepBlocks = 1\n");
        game.run("tp -70.5 58 0.5");
        assertEquals("Summoned tsunami.", game.run("/dc summon tsunami"));
        game.run("tick 20");
        assertTrue(floodedBlocks(-41, 63, 65) > 0);
        assertEquals(0, floodedBlocks(-41, 66, 90));
    }

    @Test
    void tsunamiWiderThanTheDrainCapStillDrainsOnTime() {
        // A 160-block radius, heightStepBlocks 1000, speed 1.0 and an inland reach of 300 flood a
        // wide area, yet after 250 ticks the box holds no fluid.
        Game.config(game, QUIET + "[tsunami]\nradius = 160\nheightStepBlocks = 1000\nspeed = 1.0\nmaxInlandDistance = 300\n");
        game.run("tp -70.5 58 0.5");
        assertEquals("Summoned tsunami.", game.run("/dc summon tsunami"));
        game.run("tick 250");
        assertEquals(0, floodedBlocks(-41, 63, 90));
    }

    /**
     * Counts positions with x from -140 to maxX, z from -170 to 170 and y from fromY to toY whose
     * fluid state fails method_15769; the tsunami tests compare this count with zero.
     */
    private int floodedBlocks(int maxX, int fromY, int toY) {
        int water = 0;
        for (int x = -140; x <= maxX; x++) {
            for (int z = -170; z <= 170; z++) {
                for (int y = fromY; y <= toY; y++) {
                    if (!game.world.method_8316(new class_2338(x, y, z)).method_15769()) {
                        water++;
                    }
                }
            }
        }
        return water;
    }

    @Test
    void landslideSlidesSlopeBlocksDownhill() {
        // A flat spot gives the slope error; at the origin, the first tick already has a falling
        // block moving sideways, with non-zero x or z velocity.
        game.run("tp 100.5 65 -100.5");
        assertEquals("[error] No slope steep enough for a landslide nearby.", game.run("/dc summon landslide"));
        game.run("tp 0.5 65 0.5");
        assertEquals("Summoned landslide.", game.run("/dc summon landslide"));
        game.run("tick 1");
        assertTrue(game.world.getEntities().stream().anyMatch(entity -> entity instanceof class_1540
                && Math.abs(entity.getVelocity().field_1352) + Math.abs(entity.getVelocity().field_1350) > 0.0));
    }

    @Test
    void volcanoBuildsItsLakeThenErupts() {
        Game.config(game, QUIET);
        game.run("tp 200.5 65 -200.5");
        assertEquals("[error] No mountain nearby for a volcano.", game.run("/dc summon volcano"));
        game.run("tp 14.5 89 0.5");
        // The summon reply ends with the vent position as three integers after "Volcano at ",
        // which are parsed into x, y and z.
        String[] at = game.run("/dc summon volcano").split("Volcano at ")[1].trim().split(" ");
        int x = Integer.parseInt(at[0]);
        int y = Integer.parseInt(at[1]);
        int z = Integer.parseInt(at[2]);
        // Two blocks under the vent, class_2246.field_10092 is placed at once; after 45 ticks the
        // vent itself is class_2246.field_10164, and within 220 more ticks falling blocks appear.
        assertTrue(Game.block(game, x, y - 2, z).method_27852(class_2246.field_10092));
        game.run("tick 45");
        assertTrue(Game.block(game, x, y, z).method_27852(class_2246.field_10164));
        assertTrue(game.run("tick 220").contains("falling_block x"));
        // The checker allows changes only at or below the vent's height, so the two
        // class_2246.field_10540 blocks set above it must survive 101 more ticks.
        DisastersCataclysmAPI.setProtectionChecker((world, pos, actor) -> pos.method_10264() <= y);
        game.world.method_8501(new class_2338(x, y + 1, z), class_2246.field_10540.method_9564());
        game.world.method_8501(new class_2338(x, y + 2, z), class_2246.field_10540.method_9564());
        game.run("tick 101");
        DisastersCataclysmAPI.setProtectionChecker(null);
        assertTrue(Game.block(game, x, y + 1, z).method_27852(class_2246.field_10540));
        assertTrue(Game.block(game, x, y + 2, z).method_27852(class_2246.field_10540));
    }

    @Test
    void whirlpoolCarvesPullsAndRefills() {
        game.run("tp 100.5 65 -100.5");
        assertEquals("[error] No deep ocean nearby for a whirlpool.", game.run("/dc summon whirlpool"));
        game.run("tp -70.5 58 0.5");
        // A chest with class_2741.field_12508 set true sits inside the carved area and must still
        // be a chest after carving and after refilling.
        game.world.method_8501(new class_2338(-71, 57, 0), class_2246.CHEST.method_9564().method_11657(class_2741.field_12508, true));
        assertEquals("Summoned whirlpool.", game.run("/dc summon whirlpool 8"));
        // The summon with argument 8 clears -71, 60, 0 at once.
        assertTrue(Game.block(game, -71, 60, 0).method_26215());
        assertTrue(Game.block(game, -71, 57, 0).method_27852(class_2246.CHEST));
        // Seven blocks east of the centre, the player gains velocity along z on the next tick.
        game.run("tp -63.5 58 0.5");
        game.run("tick 1");
        assertTrue(Math.abs(game.player.getVelocity().field_1350) > 0.0);
        game.run("/dc stop whirlpool");
        // Stopping puts class_2246.field_10382 back into the carved block.
        assertTrue(Game.block(game, -71, 60, 0).method_27852(class_2246.field_10382));
        assertTrue(Game.block(game, -71, 57, 0).method_27852(class_2246.CHEST));
    }
}
