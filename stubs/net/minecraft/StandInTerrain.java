// Part of the Minecraft stand-in (not a game class): the fixed terrain of the stand-in world.
// Plains with grass at y 64; a mountain cone centred at x 24, z 0 (surface 64 + max(0, 64 - 4d), peak 128);
// ocean for x < -40 (stone to y 29, sand at 30, water 31-62); desert for z > 40 (sand four deep, sandstone
// below); an oak at x -12, z 10 (logs 65-69) and wheat on farmland at x -8..-4, z -8..-4. Bedrock at y -64,
// stone up to 4 below the surface, then dirt, then the surface block.
package net.minecraft;

final class StandInTerrain {
    static final int PLAINS_Y = 64;
    static final int SEA_LEVEL = 62;
    private static final int OCEAN_EDGE_X = -40;
    private static final int DESERT_EDGE_Z = 40;
    private static final int MOUNTAIN_X = 24;
    private static final int MOUNTAIN_Z = 0;
    private static final int TREE_X = -12;
    private static final int TREE_Z = 10;

    private StandInTerrain() {
    }

    static class_6880<class_1959> biomeAt(int x, int z) {
        if (x < OCEAN_EDGE_X) {
            return class_1959.OCEAN;
        }
        return z > DESERT_EDGE_Z ? class_1959.DESERT : class_1959.PLAINS;
    }

    static int surfaceY(int x, int z) {
        double d = Math.sqrt((double) (x - MOUNTAIN_X) * (x - MOUNTAIN_X) + (double) (z - MOUNTAIN_Z) * (z - MOUNTAIN_Z));
        return PLAINS_Y + Math.max(0, (int) Math.floor(64 - 4 * d));
    }

    /** The highest Y the generator fills in this column. */
    static int highestBlock(int x, int z) {
        if (x < OCEAN_EDGE_X) {
            return SEA_LEVEL;
        }
        if (Math.abs(x - TREE_X) <= 2 && Math.abs(z - TREE_Z) <= 2) {
            return PLAINS_Y + 6;
        }
        return isWheat(x, z) ? PLAINS_Y + 1 : surfaceY(x, z);
    }

    static class_2680 blockAt(int x, int y, int z) {
        return block(x, y, z).method_9564();
    }

    private static class_2248 block(int x, int y, int z) {
        if (y < class_3218.BOTTOM_Y || y > class_3218.TOP_Y) {
            return class_2246.field_10124;
        }
        if (y == class_3218.BOTTOM_Y) {
            return class_2246.field_9987;
        }
        if (x < OCEAN_EDGE_X) {
            if (y <= 29) {
                return class_2246.STONE;
            }
            if (y == 30) {
                return class_2246.field_10102;
            }
            return y <= SEA_LEVEL ? class_2246.field_10382 : class_2246.field_10124;
        }
        int surface = surfaceY(x, z);
        if (y > surface) {
            return feature(x, y, z);
        }
        if (z > DESERT_EDGE_Z) {
            if (y > surface - 4) {
                return class_2246.field_10102;
            }
            return y > surface - 8 ? class_2246.field_9979 : class_2246.STONE;
        }
        if (y <= surface - 4) {
            return class_2246.STONE;
        }
        if (y < surface) {
            return class_2246.DIRT;
        }
        return isWheat(x, z) ? class_2246.FARMLAND : class_2246.field_10219;
    }

    private static class_2248 feature(int x, int y, int z) {
        if (isWheat(x, z) && y == PLAINS_Y + 1) {
            return class_2246.WHEAT;
        }
        int dx = Math.abs(x - TREE_X);
        int dz = Math.abs(z - TREE_Z);
        if (dx == 0 && dz == 0 && y <= PLAINS_Y + 5) {
            return class_2246.OAK_LOG;
        }
        int leafRadius = y == PLAINS_Y + 3 || y == PLAINS_Y + 4 ? 2 : (y == PLAINS_Y + 5 || y == PLAINS_Y + 6 ? 1 : -1);
        return dx <= leafRadius && dz <= leafRadius ? class_2246.OAK_LEAVES : class_2246.field_10124;
    }

    private static boolean isWheat(int x, int z) {
        return x >= -8 && x <= -4 && z >= -8 && z <= -4;
    }
}
