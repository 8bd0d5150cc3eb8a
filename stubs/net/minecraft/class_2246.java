// Stand-in for Minecraft (not served by any registry): block.Blocks. The fields the mod reads keep their
// intermediary names; the blocks only the stand-in world uses carry their Yarn names.
package net.minecraft;

import java.util.Map;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", false, false, null, false, false, Map.of());
    public static final class_2248 field_10382 = liquid("water", class_3611.WATER);
    public static final class_2248 field_10164 = liquid("lava", class_3611.LAVA);

    public static final class_2248 field_9987 = hard("bedrock");
    public static final class_2248 field_10540 = hard("obsidian");
    public static final class_2248 STONE = full("stone");
    public static final class_2248 DIRT = full("dirt");
    public static final class_2248 field_10219 = full("grass_block");
    public static final class_2248 FARMLAND = open("farmland");
    public static final class_2248 field_10102 = full("sand");
    public static final class_2248 field_10534 = full("red_sand");
    public static final class_2248 field_9979 = full("sandstone");
    public static final class_2248 field_10344 = full("red_sandstone");
    public static final class_2248 field_10415 = full("terracotta");
    public static final class_2248 field_10255 = full("gravel");
    public static final class_2248 field_10092 = full("magma_block");
    public static final class_2248 field_10515 = full("netherrack");
    public static final class_2248 field_22091 = full("basalt");
    public static final class_2248 field_10172 = full("light_gray_concrete");
    public static final class_2248 field_10491 = full("snow_block");
    public static final class_2248 OAK_LOG = full("oak_log");
    public static final class_2248 TUBE_CORAL_BLOCK = full("tube_coral_block");
    public static final class_2248 OAK_LEAVES = open("oak_leaves");
    public static final class_2248 ICE = open("ice");
    public static final class_2248 field_10049 = open("yellow_stained_glass");
    public static final class_2248 field_10227 = open("orange_stained_glass");
    public static final class_2248 field_10555 = open("gray_stained_glass");
    public static final class_2248 CHEST = new class_2248("chest", true, false, null, false, false, Map.of(class_2741.field_12508, false));
    /**
     * In this stub powder snow never stops movement, unlike Minecraft, where entities wearing
     * leather boots can stand on it.
     */
    public static final class_2248 field_27879 = new class_2248("powder_snow", false, false, null, false, false, Map.of());

    public static final class_2248 field_10477 = new class_2248("snow", false, false, null, false, true, Map.of(class_2488.field_11518, 1));
    public static final class_2248 field_10036 = plant("fire");
    public static final class_2248 field_10479 = plant("short_grass");
    public static final class_2248 field_10214 = plant("tall_grass");
    public static final class_2248 field_10112 = plant("fern");
    public static final class_2248 field_10313 = plant("large_fern");
    public static final class_2248 field_10428 = plant("dead_bush");
    /**
     * Vines are marked here as needing a full block below, unlike Minecraft, where a vine holds on
     * to a side block and can hang with nothing beneath it.
     */
    public static final class_2248 field_10597 = plant("vine");
    public static final class_2248 WHEAT = plant("wheat");
    public static final class_2248 DANDELION = plant("dandelion");
    public static final class_2248 OAK_SAPLING = plant("oak_sapling");
    public static final class_2248 field_10376 = waterPlant("seagrass");
    public static final class_2248 field_10238 = waterPlant("tall_seagrass");
    public static final class_2248 field_9993 = waterPlant("kelp");
    public static final class_2248 field_10463 = waterPlant("kelp_plant");
    public static final class_2248 field_10476 = waterPlant("sea_pickle");
    public static final class_2248 TUBE_CORAL = waterPlant("tube_coral");
    /**
     * A wall fan is marked here as needing a full block below, unlike Minecraft, where it hangs on
     * the side block it faces.
     */
    public static final class_2248 TUBE_CORAL_WALL_FAN = waterPlant("tube_coral_wall_fan");

    private class_2246() {
    }

    private static class_2248 full(String id) {
        return new class_2248(id, true, true, null, false, false, Map.of());
    }

    private static class_2248 hard(String id) {
        return new class_2248(id, true, true, null, true, false, Map.of());
    }

    private static class_2248 open(String id) {
        return new class_2248(id, true, false, null, false, false, Map.of());
    }

    private static class_2248 plant(String id) {
        return new class_2248(id, false, false, null, false, true, Map.of());
    }

    private static class_2248 waterPlant(String id) {
        return new class_2248(id, false, false, class_3611.WATER, false, true, Map.of());
    }

    private static class_2248 liquid(String id, class_3611 fluid) {
        return new class_2248(id, false, false, fluid, true, false, Map.of(class_2404.field_11278, 0));
    }
}
