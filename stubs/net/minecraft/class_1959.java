// Stand-in for Minecraft (not served by any registry): world.biome.Biome, with the stand-in terrain's three biomes.
package net.minecraft;

public final class class_1959 {
    public static final class_6880<class_1959> PLAINS = biome("plains");
    public static final class_6880<class_1959> DESERT = biome("desert");
    public static final class_6880<class_1959> OCEAN = biome("ocean");

    private class_1959() {
    }

    private static class_6880<class_1959> biome(String path) {
        return new class_6880<>(class_2960.ofVanilla(path), new class_1959());
    }
}
