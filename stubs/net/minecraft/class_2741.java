// Stand-in for Minecraft (not served by any registry): state.property.Properties, the shared state properties.
package net.minecraft;

public final class class_2741 {
    public static final class_2746 field_12508 = new class_2746("waterlogged");

    private class_2741() {
    }
}
