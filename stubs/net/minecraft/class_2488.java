// Stand-in for Minecraft (not served by any registry): block.SnowBlock, the snow layer's property.
package net.minecraft;

public final class class_2488 {
    public static final class_2758 field_11518 = new class_2758("layers", 1, 8);

    private class_2488() {
    }
}
