// Stand-in for Minecraft (not served by any registry): client.particle.ParticleManager. A particle of a type is
// made by the factory registered for it, given the sprites that assets/<ns>/particles/<path>.json names.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public final class class_702 {
    private final class_638 world;
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();
    public final List<class_703> particles = new ArrayList<>();

    class_702(class_638 world) {
        this.world = world;
    }

    /** The new particle, or null when no factory is registered for the effect's type. */
    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_703 addParticle(T effect, double x, double y, double z, double vx, double vy, double vz) {
        class_2396<T> type = (class_2396<T>) effect.getType();
        // Factories are built lazily, on the first particle of each type, and hand out texture
        // names picked at random. The game instead builds its factories on resource reload and
        // gives them sprites from the particle atlas.
        class_707<T> factory = (class_707<T>) factories.computeIfAbsent(type, key -> buildFactory(type));
        if (factory == null) {
            return null;
        }
        class_703 particle = factory.method_3090(effect, world, x, y, z, vx, vy, vz);
        // The particle joins the list at once, whereas the game queues new particles until its
        // next particle tick.
        particles.add(particle);
        return particle;
    }

    /** Built once per type, as the game does when it loads its particle resources. */
    private static <T extends class_2394> class_707<T> buildFactory(class_2396<T> type) {
        class_2960 id = class_7923.field_41180.getId(type)
                .orElseThrow(() -> new IllegalStateException("Particle type is not registered"));
        ParticleFactoryRegistry.PendingParticleFactory<T> pending = ParticleFactoryRegistry.getInstance().get(type);
        if (pending == null) {
            return null;
        }
        List<String> sprites = readSprites(id);
        return pending.create(new FabricSpriteProvider() {
            @Override
            public String getSprite(class_5819 random) {
                return sprites.get(random.method_43048(sprites.size()));
            }
        });
    }

    private static List<String> readSprites(class_2960 id) {
        String path = "assets/" + id.namespace() + "/particles/" + id.path() + ".json";
        try (InputStream in = class_702.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing texture list for particle " + id);
            }
            List<String> sprites = new ArrayList<>();
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                sprites.add(texture.getAsString());
            }
            if (sprites.isEmpty()) {
                throw new IllegalStateException("Empty texture list for particle " + id);
            }
            return sprites;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
