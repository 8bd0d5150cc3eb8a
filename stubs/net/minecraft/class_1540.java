// Stand-in for Minecraft (not served by any registry): entity.FallingBlockEntity. A falling block that lands
// becomes its block again unless it is destroyed on landing.
package net.minecraft;

public class class_1540 extends class_1297 {
    private final class_2680 block;
    private boolean destroyedOnLanding;
    public boolean field_7193 = true;

    private class_1540(class_1937 world, double x, double y, double z, class_2680 block) {
        super("falling_block", world, 0.98, 0.98);
        this.block = block;
        method_5814(x, y, z);
    }

    /** Takes the block out of the world (leaving its fluid) and spawns it as a falling block. */
    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) {
        class_1540 entity = new class_1540(world, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, state);
        class_3218 server = (class_3218) world;
        server.method_8501(pos, state.method_26227().getBlockState());
        server.method_8649(entity);
        return entity;
    }

    public void method_49181() {
        destroyedOnLanding = true;
    }

    @Override
    protected double gravity() {
        return 0.04;
    }

    @Override
    protected void afterMove(boolean hitBlock) {
        if (!method_24828()) {
            return;
        }
        method_31472();
        class_2338 pos = method_24515();
        class_3218 world = server();
        if (!destroyedOnLanding && world.method_8320(pos).method_26164(class_3481.field_44471)) {
            world.method_8501(pos, block);
        }
    }
}
