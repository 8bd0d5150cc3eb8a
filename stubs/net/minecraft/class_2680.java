// Stand-in for Minecraft (not served by any registry): block.BlockState, a block with its property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 getBlock() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
        }
        if (!property.isValid(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + block);
        }
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return tag.contains(block);
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    /** True for a full solid cube. */
    public boolean method_26212(class_3218 world, class_2338 pos) {
        // World and position are ignored and a fixed flag decides, while the game tests the
        // block's solid-block predicate at that position.
        return block.full;
    }

    /** True when the block stops entities. */
    public boolean blocksMovement() {
        return block.collides;
    }

    /** A block that needs support stands only on a full solid block. */
    public boolean method_26184(class_3218 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        // A flag plus a full block below decide here, while the game asks each block's own
        // placement rule.
        return !block.needsSupport || world.method_8320(below).method_26212(world, below);
    }

    public boolean isBlastProof() {
        return block.blastProof;
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    public class_3610 method_26227() {
        if (Boolean.TRUE.equals(values.get(class_2741.field_12508))) {
            return new class_3610(class_3611.WATER, 0);
        }
        if (block.fluid == null) {
            return class_3610.EMPTY;
        }
        Comparable<?> level = values.get(class_2404.field_11278);
        return new class_3610(block.fluid, level instanceof Integer i ? i : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Value equality, since states are rebuilt on each change, while the game keeps one shared
        // object per state.
        return o instanceof class_2680 s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.getId();
        }
        StringBuilder out = new StringBuilder(block.getId()).append('[');
        values.forEach((property, value) -> out.append(property.getName()).append('=').append(value).append(','));
        out.setCharAt(out.length() - 1, ']');
        return out.toString();
    }
}
