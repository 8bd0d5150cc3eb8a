// Stand-in for Minecraft (not served by any registry): entity.LightningEntity; a bolt lasts a few ticks.
package net.minecraft;

public class class_1538 extends class_1297 {
    private int age;

    public class_1538(class_1937 world) {
        super("lightning_bolt", world, 0.0, 0.0);
        method_5875(true);
    }

    @Override
    public void tick() {
        if (++age > 3) {
            method_31472();
        }
    }
}
