// Stand-in for Minecraft (not served by any registry): registry.tag.BiomeTags.
package net.minecraft;

public final class class_6908 {
    public static final class_6862<class_1959> field_36509 = new class_6862<>("is_ocean", class_1959.OCEAN.value());

    private class_6908() {
    }
}
