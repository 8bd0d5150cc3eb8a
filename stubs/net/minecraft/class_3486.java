// Stand-in for Minecraft (not served by any registry): registry.tag.FluidTags.
package net.minecraft;

public final class class_3486 {
    public static final class_6862<class_3611> field_15517 = new class_6862<>("water", class_3611.WATER);

    private class_3486() {
    }
}
