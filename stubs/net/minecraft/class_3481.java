// Stand-in for Minecraft (not served by any registry): registry.tag.BlockTags, each with the stand-in's blocks
// that belong to it.
package net.minecraft;

import static net.minecraft.class_2246.*;

public final class class_3481 {
    /**
     * Only oak logs are listed here, while the game's logs tag spans every wood type, so any other
     * log would test false.
     */
    public static final class_6862<class_2248> field_15475 = new class_6862<>("logs", OAK_LOG);
    public static final class_6862<class_2248> field_15503 = new class_6862<>("leaves", OAK_LEAVES);
    public static final class_6862<class_2248> field_29822 = new class_6862<>("dirt", DIRT, field_10219);
    public static final class_6862<class_2248> field_15466 = new class_6862<>("sand", field_10102, field_10534);
    public static final class_6862<class_2248> field_25806 = new class_6862<>("base_stone_overworld", STONE);
    public static final class_6862<class_2248> field_20341 = new class_6862<>("crops", WHEAT);
    public static final class_6862<class_2248> field_20339 = new class_6862<>("flowers", DANDELION);
    public static final class_6862<class_2248> field_15462 = new class_6862<>("saplings", OAK_SAPLING);
    public static final class_6862<class_2248> field_15467 = new class_6862<>("ice", ICE);
    public static final class_6862<class_2248> field_15461 = new class_6862<>("coral_blocks", TUBE_CORAL_BLOCK);
    public static final class_6862<class_2248> field_15483 = new class_6862<>("coral_plants", TUBE_CORAL);
    public static final class_6862<class_2248> field_15476 = new class_6862<>("wall_corals", TUBE_CORAL_WALL_FAN);
    public static final class_6862<class_2248> field_44471 = new class_6862<>("replaceable", field_10124, field_10382,
            field_10164, field_10479, field_10214, field_10112, field_10313, field_10428, field_10376, field_10238,
            field_10597, field_10477, field_10036);

    private class_3481() {
    }
}
