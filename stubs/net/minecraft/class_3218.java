// Stand-in for Minecraft (not served by any registry): server.world.ServerWorld over the stand-in terrain.
// Unchanged blocks come from the terrain generator, changed ones are kept. Block changes, spawned entities,
// sounds, particles, explosions and crack overlays are recorded so the launcher can report them.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public static final int BOTTOM_Y = -64;
    public static final int TOP_Y = 319;

    private final MinecraftServer server;
    private final Long2ObjectOpenHashMap<class_2680> changed = new Long2ObjectOpenHashMap<>();
    private final Long2IntOpenHashMap changedTop = new Long2IntOpenHashMap();
    private final List<class_1297> entities = new ArrayList<>();
    private final Map<UUID, class_1297> byId = new HashMap<>();
    private final List<class_3222> players = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    private boolean raining;
    private boolean thundering;

    public final Map<String, Integer> blocksSet = new TreeMap<>();
    public final Map<String, Integer> entitiesSpawned = new TreeMap<>();
    public final Map<String, Integer> sounds = new TreeMap<>();
    public final Map<String, Integer> particles = new TreeMap<>();
    public final List<String> explosions = new ArrayList<>();
    public int breakingUpdates;

    public class_3218(MinecraftServer server) {
        this.server = server;
        this.changedTop.defaultReturnValue(Integer.MIN_VALUE);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public int method_31607() {
        return BOTTOM_Y;
    }

    public int method_31600() {
        return TOP_Y;
    }

    // ---- blocks ----

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = changed.get(pos.method_10063());
        return state != null ? state : StandInTerrain.blockAt(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** False outside the world's height or when the block is already in that state. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        int y = pos.method_10264();
        if (y < BOTTOM_Y || y > TOP_Y || method_8320(pos).equals(state)) {
            return false;
        }
        // Flags are ignored, so no neighbour updates, shape updates or client sync follow, unlike
        // the game's setBlockState.
        changed.put(pos.method_10063(), state);
        long column = class_2338.method_10064(pos.method_10263(), 0, pos.method_10260());
        changedTop.put(column, Math.max(changedTop.get(column), y));
        blocksSet.merge(state.getBlock().getId(), 1, Integer::sum);
        return true;
    }

    /** Replaces the block with its fluid (air when it has none); drops are left out. */
    public boolean method_30093(class_2338 pos, boolean drop, class_1297 breakingEntity, int maxUpdateDepth) {
        class_2680 state = method_8320(pos);
        // No break particles or sound are recorded, though the game plays them when it breaks a
        // block.
        return !state.method_26215() && method_8501(pos, state.method_26227().getBlockState());
    }

    public boolean method_22352(class_2338 pos, boolean drop) {
        return method_30093(pos, drop, null, 512);
    }

    public void method_8517(int entityId, class_2338 pos, int progress) {
        // Only counted here, while the game sends the crack progress to nearby players.
        breakingUpdates++;
    }

    /** The first free Y above the highest block of the column that counts for the heightmap type. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        long column = class_2338.method_10064(x, 0, z);
        int start = Math.min(TOP_Y, Math.max(StandInTerrain.highestBlock(x, z), changedTop.get(column)));
        for (int y = start; y >= BOTTOM_Y; y--) {
            if (type.test(method_8320(new class_2338(x, y, z)))) {
                return y + 1;
            }
        }
        return BOTTOM_Y;
    }

    public boolean method_8311(class_2338 pos) {
        // Compares with the MOTION_BLOCKING top, while the game reads full sky light, so a glass
        // roof counts differently.
        return pos.method_10264() >= method_8624(class_2902.class_2903.MOTION_BLOCKING, pos.method_10263(), pos.method_10260());
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        return StandInTerrain.biomeAt(pos.method_10263(), pos.method_10260());
    }

    /** Removes every block within the power's radius that explosions can break, unless the source type is NONE. */
    public void method_8537(class_1297 source, double x, double y, double z, float power, boolean createFire,
                            class_1937.class_7867 sourceType) {
        explosions.add(String.format(java.util.Locale.ROOT, "power %.1f at %.1f %.1f %.1f (%s)", power, x, y, z,
                sourceType == class_1937.class_7867.field_40888 ? "no block damage" : "breaks blocks"));
        if (sourceType == class_1937.class_7867.field_40888) {
            return;
        }
        // A plain sphere of radius power with only a blast-proof flag and no randomness, fire,
        // drops or entity damage, while the game casts rays weakened by each block's resistance.
        int r = (int) Math.ceil(power);
        class_2338 center = class_2338.method_49637(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > power * power) {
                        continue;
                    }
                    class_2338 pos = new class_2338(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    class_2680 state = method_8320(pos);
                    if (!state.method_26215() && !state.isBlastProof() && state.method_26227().method_15769()) {
                        method_8501(pos, class_2246.field_10124.method_9564());
                    }
                }
            }
        }
    }

    // ---- weather, sounds, particles ----

    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {
        // Durations are dropped, so the weather stays until it is set again, while the game counts
        // them down.
        this.raining = raining;
        this.thundering = thundering;
    }

    public boolean method_8419() {
        return raining;
    }

    public boolean method_8546() {
        return thundering;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        // Only counted here, while the game sends the sound to players in range.
        sounds.merge(sound.id().toString(), 1, Integer::sum);
    }

    public int method_65096(class_2394 effect, double x, double y, double z, int count, double offsetX,
                            double offsetY, double offsetZ, double speed) {
        particles.merge(effect.getType().toString(), Math.max(1, count), Integer::sum);
        // Returns every player here, while the game counts only those near enough to be sent the
        // particles.
        return players.size();
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    // ---- entities ----

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || byId.containsKey(entity.method_5667())) {
            return false;
        }
        entities.add(entity);
        byId.put(entity.method_5667(), entity);
        entitiesSpawned.merge(entity.getKind(), 1, Integer::sum);
        return true;
    }

    public class_1297 method_66347(UUID uuid) {
        return byId.get(uuid);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().intersects(box)
                    && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Every entity but the given one and spectators whose box meets this box. */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        return method_8390(class_1297.class, box, entity -> entity != except && !entity.method_7325());
    }

    public List<class_3222> method_18456() {
        return players;
    }

    public List<class_1297> getEntities() {
        return entities;
    }

    public void addPlayer(class_3222 player) {
        players.add(player);
        entities.add(player);
        byId.put(player.method_5667(), player);
    }

    public void removePlayer(class_3222 player) {
        players.remove(player);
        entities.remove(player);
        byId.remove(player.method_5667());
    }

    /** Ticks every entity, then forgets the removed ones. */
    public void tickEntities() {
        for (class_1297 entity : List.copyOf(entities)) {
            if (!entity.method_31481()) {
                entity.tick();
            }
        }
        entities.removeIf(entity -> {
            if (entity.method_31481()) {
                byId.remove(entity.method_5667());
                return true;
            }
            return false;
        });
    }

    public void clearRecords() {
        blocksSet.clear();
        entitiesSpawned.clear();
        sounds.clear();
        particles.clear();
        explosions.clear();
        breakingUpdates = 0;
    }
}
