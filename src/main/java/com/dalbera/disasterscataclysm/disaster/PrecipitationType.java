/*
 * Precipitation variants with string ids, parsed from user text through an alias table or from a
 * numeric index.
 */
package com.dalbera.disasterscataclysm.disaster;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public enum PrecipitationType {
    STORM("storm"),
    BLIZZARD("blizzard"),
    HAIL("hail"),
    ACID_RAIN("acid_rain"),
    DUST_STORM("dust_storm");

    /**
     * Several aliases map to one type, e.g. "thunder" gives STORM and "sandstorm" gives
     * DUST_STORM; keys must be lower case because fromString lowercases its input.
     */
    private static final Map<String, PrecipitationType> LOOKUP = Map.ofEntries(
            Map.entry("storm", STORM),
            Map.entry("thunder", STORM),
            Map.entry("blizzard", BLIZZARD),
            Map.entry("snowstorm", BLIZZARD),
            Map.entry("hail", HAIL),
            Map.entry("ice", HAIL),
            Map.entry("ice_storm", HAIL),
            Map.entry("acid", ACID_RAIN),
            Map.entry("acid_rain", ACID_RAIN),
            Map.entry("dust", DUST_STORM),
            Map.entry("dust_storm", DUST_STORM),
            Map.entry("sandstorm", DUST_STORM)
    );

    private final String id;

    PrecipitationType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static Optional<PrecipitationType> fromString(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        // Trimming and lowercasing with Locale.ROOT makes " Ice_Storm " match "ice_storm" and give
        // HAIL; unknown words give empty.
        String key = value.trim().toLowerCase(Locale.ROOT);
        return Optional.ofNullable(LOOKUP.get(key));
    }

    public static Optional<PrecipitationType> fromId(int id) {
        // The id is the declaration index: 0 is STORM, 4 is DUST_STORM, and -1 or 5 give empty, so
        // reordering the constants changes these ids.
        if (id < 0 || id >= values().length) {
            return Optional.empty();
        }
        return Optional.of(values()[id]);
    }
}
