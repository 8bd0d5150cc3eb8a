// Stand-in for Minecraft (not served by any registry): fluid.Fluid, with the three fluids of fluid.Fluids.
package net.minecraft;

public final class class_3611 {
    public static final class_3611 EMPTY = new class_3611("empty");
    public static final class_3611 WATER = new class_3611("water");
    public static final class_3611 LAVA = new class_3611("lava");

    private final String id;

    private class_3611(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
