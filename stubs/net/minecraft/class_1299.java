// Stand-in for Minecraft (not served by any registry): entity.EntityType, the kinds the mod creates.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Function;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>(class_1538::new);
    public static final class_1299<class_1506> field_6075 = new class_1299<>(class_1506::new);
    public static final class_1299<class_1613> field_6137 = new class_1299<>(class_1613::new);

    private final Function<class_1937, T> factory;

    private class_1299(Function<class_1937, T> factory) {
        this.factory = factory;
    }

    /** Creates the entity at the position (centred in the block when aligned) without spawning it. */
    public T method_5888(class_3218 world, Consumer<T> afterConsumer, class_2338 pos, class_3730 reason,
                         boolean alignPosition, boolean invertY) {
        T entity = factory.apply(world);
        double offset = alignPosition ? 0.5 : 0.0;
        entity.method_5808(pos.method_10263() + offset, pos.method_10264(), pos.method_10260() + offset, 0.0f, 0.0f);
        afterConsumer.accept(entity);
        return entity;
    }
}
