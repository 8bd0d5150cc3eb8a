// Stand-in for Minecraft (not served by any registry): block.FluidBlock, the fluid level property
// (0 is a source, 1-7 flowing, 8 and up falling).
package net.minecraft;

public final class class_2404 {
    public static final class_2758 field_11278 = new class_2758("level", 0, 15);

    private class_2404() {
    }
}
