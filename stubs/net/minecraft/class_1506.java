// Stand-in for Minecraft (not served by any registry): entity.mob.SkeletonHorseEntity.
package net.minecraft;

public class class_1506 extends class_1309 {
    public class_1506(class_1937 world) {
        super("skeleton_horse", world, 1.4, 1.6);
    }
}
