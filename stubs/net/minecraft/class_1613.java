// Stand-in for Minecraft (not served by any registry): entity.mob.SkeletonEntity.
package net.minecraft;

public class class_1613 extends class_1309 {
    public class_1613(class_1937 world) {
        super("skeleton", world, 0.6, 1.99);
    }
}
