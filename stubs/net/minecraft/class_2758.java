// Stand-in for Minecraft (not served by any registry): state.property.IntProperty, a whole number in a range.
package net.minecraft;

public final class class_2758 extends class_2769<Integer> {
    private final int min;
    private final int max;

    public class_2758(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean isValid(Integer value) {
        return value >= min && value <= max;
    }
}
