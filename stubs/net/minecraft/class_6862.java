// Stand-in for Minecraft (not served by any registry): registry.tag.TagKey, here holding its members directly.
package net.minecraft;

import java.util.Set;

public final class class_6862<T> {
    private final String id;
    private final Set<T> members;

    @SafeVarargs
    public class_6862(String id, T... members) {
        this.id = id;
        this.members = Set.of(members);
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    @Override
    public String toString() {
        return "#" + id;
    }
}
