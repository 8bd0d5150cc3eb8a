// Stand-in for Minecraft (not served by any registry): fluid.FluidState, a fluid and its level.
package net.minecraft;

public record class_3610(class_3611 fluid, int level) {
    public static final class_3610 EMPTY = new class_3610(class_3611.EMPTY, 0);

    public boolean method_15769() {
        return fluid == class_3611.EMPTY;
    }

    public boolean method_15767(class_6862<class_3611> tag) {
        return tag.contains(fluid);
    }

    /** Only a source block is still. */
    public boolean method_15771() {
        return !method_15769() && level == 0;
    }

    /** The block this fluid stands as: water, lava or air. */
    public class_2680 getBlockState() {
        if (fluid == class_3611.WATER) {
            return class_2246.field_10382.method_9564();
        }
        return fluid == class_3611.LAVA ? class_2246.field_10164.method_9564() : class_2246.field_10124.method_9564();
    }
}
