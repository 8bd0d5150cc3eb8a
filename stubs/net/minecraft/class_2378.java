// Stand-in for Minecraft (not served by any registry): registry.Registry. register stores, getEntry finds, an id
// registered twice fails as in the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_2378<T> {
    private final String name;
    private final Map<class_2960, class_6880<T>> entries = new LinkedHashMap<>();

    public class_2378(String name) {
        this.name = name;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + registry.name);
        }
        registry.entries.put(id, new class_6880<>(id, value));
        return value;
    }

    public Optional<class_6880<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    /** The id a value was registered under, or empty. */
    public Optional<class_2960> getId(T value) {
        return entries.values().stream().filter(e -> e.value() == value).map(class_6880::id).findFirst();
    }
}
