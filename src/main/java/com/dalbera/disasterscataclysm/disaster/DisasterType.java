package com.dalbera.disasterscataclysm.disaster;

import java.util.Locale;
import java.util.Optional;

/**
 * Every kind of disaster. The manager tries random triggers in this declaration order.
 */
public enum DisasterType {
    METEORITE,
    EARTHQUAKE,
    STORM,
    WHIRLPOOL,
    TORNADO,
    TSUNAMI,
    LANDSLIDE,
    VOLCANO,
    AVALANCHE,
    PRECIPITATION;

    /**
     * Trims and lowercases with ROOT locale, then matches the lowercased constant name, so
     * " Storm " gives STORM. Null, blank or unknown input gives empty.
     */
    public static Optional<DisasterType> fromString(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        String key = value.trim().toLowerCase(Locale.ROOT);
        for (DisasterType type : values()) {
            if (type.name().toLowerCase(Locale.ROOT).equals(key)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }
}
