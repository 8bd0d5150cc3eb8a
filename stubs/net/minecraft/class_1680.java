// Stand-in for Minecraft (not served by any registry): entity.projectile.thrown.SnowballEntity; removed when it hits a block.
package net.minecraft;

public class class_1680 extends class_1297 {
    public class_1680(class_1937 world, double x, double y, double z, class_1799 stack) {
        super("snowball", world, 0.25, 0.25);
        method_5814(x, y, z);
    }

    @Override
    protected double gravity() {
        return 0.03;
    }

    @Override
    protected double drag() {
        return 0.99;
    }

    @Override
    protected void afterMove(boolean hitBlock) {
        if (hitBlock) {
            method_31472();
        }
    }
}
