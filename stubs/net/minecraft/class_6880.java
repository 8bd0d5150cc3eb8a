// Stand-in for Minecraft (not served by any registry): registry.entry.RegistryEntry, a registered value with its id.
package net.minecraft;

public final class class_6880<T> {
    private final class_2960 id;
    private final T value;

    public class_6880(class_2960 id, T value) {
        this.id = id;
        this.value = value;
    }

    public class_2960 id() {
        return id;
    }

    public T value() {
        return value;
    }

    public boolean method_40220(class_6862<T> tag) {
        return tag.contains(value);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
