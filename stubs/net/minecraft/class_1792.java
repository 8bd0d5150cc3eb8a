// Stand-in for Minecraft (not served by any registry): item.Item.
package net.minecraft;

public final class class_1792 {
    private final String id;

    public class_1792(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
