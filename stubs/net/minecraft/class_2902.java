// Stand-in for Minecraft (not served by any registry): world.Heightmap and its types, each the test a block must
// pass to count as the top of its column.
package net.minecraft;

import java.util.function.Predicate;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        field_13202(state -> !state.method_26215()),
        field_13200(class_2680::blocksMovement),
        MOTION_BLOCKING(state -> state.blocksMovement() || !state.method_26227().method_15769()),
        field_13203(state -> MOTION_BLOCKING.test(state) && !state.method_26164(class_3481.field_15503));

        private final Predicate<class_2680> predicate;

        class_2903(Predicate<class_2680> predicate) {
            this.predicate = predicate;
        }

        public boolean test(class_2680 state) {
            return predicate.test(state);
        }
    }
}
