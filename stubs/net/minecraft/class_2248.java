// Stand-in for Minecraft (not served by any registry): block.Block, with the few physical traits the stand-in
// world needs: whether it stops movement, whether it is a full solid cube, its fluid, whether explosions
// leave it, and whether it needs a full block below it.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 {
    private final String id;
    final boolean collides;
    final boolean full;
    final class_3611 fluid;
    final boolean blastProof;
    final boolean needsSupport;
    private final class_2680 defaultState;

    class_2248(String id, boolean collides, boolean full, class_3611 fluid, boolean blastProof, boolean needsSupport,
               Map<class_2769<?>, Comparable<?>> defaults) {
        this.id = id;
        this.collides = collides;
        this.full = full;
        this.fluid = fluid;
        this.blastProof = blastProof;
        this.needsSupport = needsSupport;
        this.defaultState = new class_2680(this, new LinkedHashMap<>(defaults));
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
