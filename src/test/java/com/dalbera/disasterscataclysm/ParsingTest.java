/*
 * Tests the name and id parsers the /dc command relies on. DisasterType.fromString trims and
 * ignores case but rejects near misses, blank input and null. PrecipitationType.fromString also
 * accepts aliases, and fromId gives empty for ids outside its range.
 */
package com.dalbera.disasterscataclysm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.disaster.PrecipitationType;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/** DisasterType and PrecipitationType name parsing, which the command rests on. */
class ParsingTest {
    @Test
    void disasterTypeNamesAreTrimmedAndCaseFree() {
        assertEquals(Optional.of(DisasterType.STORM), DisasterType.fromString(" Storm "));
        assertEquals(Optional.of(DisasterType.AVALANCHE), DisasterType.fromString("avalanche"));
        // storms is not matched as a prefix; only a whole name counts.
        assertEquals(Optional.empty(), DisasterType.fromString("storms"));
        assertEquals(Optional.empty(), DisasterType.fromString(" "));
        assertEquals(Optional.empty(), DisasterType.fromString(null));
    }

    @Test
    void precipitationAliasesAndIds() {
        // Aliases are trimmed and case-free too: sandstorm gives DUST_STORM, ice_storm gives HAIL
        // and thunder gives STORM.
        assertEquals(Optional.of(PrecipitationType.DUST_STORM), PrecipitationType.fromString(" Sandstorm "));
        assertEquals(Optional.of(PrecipitationType.HAIL), PrecipitationType.fromString("ice_storm"));
        assertEquals(Optional.of(PrecipitationType.STORM), PrecipitationType.fromString("thunder"));
        assertEquals(Optional.empty(), PrecipitationType.fromString("fog"));
        assertEquals(Optional.of(PrecipitationType.ACID_RAIN), PrecipitationType.fromId(3));
        // Id 3 gives ACID_RAIN, while -1 and 5 give empty.
        assertEquals(Optional.empty(), PrecipitationType.fromId(-1));
        assertEquals(Optional.empty(), PrecipitationType.fromId(5));
    }
}
