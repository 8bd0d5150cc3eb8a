// Stand-in for Minecraft (not served by any registry): item.Items.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8543 = new class_1792("snowball");
    public static final class_1792 field_8743 = new class_1792("iron_helmet");

    private class_1802() {
    }
}
