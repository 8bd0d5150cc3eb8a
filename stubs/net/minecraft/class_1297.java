// Stand-in for Minecraft (not served by any registry): entity.Entity. Each server tick an entity moves by its
// velocity, gravity pulls it unless it has no gravity (a quarter as hard in water, where drag is stronger), and
// solid blocks stop it (a plain point-and-column test); with noClip it passes through everything.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class class_1297 {
    protected final class_1937 world;
    private final String kind;
    private final double width;
    private final double height;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> commandTags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    private class_243 velocity = class_243.field_1353;
    private boolean noGravity;
    private boolean onGround;
    private boolean removed;
    private class_1297 vehicle;

    public boolean field_5960;
    public double field_6017;
    public boolean field_64356;

    protected class_1297(String kind, class_1937 world, double width, double height) {
        this.kind = kind;
        this.world = world;
        this.width = width;
        this.height = height;
    }

    public String getKind() {
        return kind;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_33574(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void method_24203(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /**
     * This stub ignores yaw and pitch and sets only the position, unlike Minecraft, which also
     * stores the two angles on the entity.
     */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
    }

    public class_243 getVelocity() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5762(double x, double y, double z) {
        method_18799(velocity.method_1031(x, y, z));
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_7325() {
        return false;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    /**
     * This stub accepts any number of tags, unlike Minecraft, which refuses a new tag once the
     * entity already holds 1024.
     */
    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double method_5707(class_243 pos) {
        return method_73189().method_1025(pos);
    }

    /** True when water fills a block the entity stands in, from its feet to its head. */
    public boolean method_5799() {
        // Only the block column through the entity's centre is tested here, so water beside the
        // centre but inside the entity's width is not seen.
        for (int by = class_3532.method_15357(y); by <= class_3532.method_15357(y + height); by++) {
            class_2338 pos = new class_2338(class_3532.method_15357(x), by, class_3532.method_15357(z));
            if (server().method_8316(pos).method_15767(class_3486.field_15517)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This stub refuses only the entity itself as its own vehicle and ignores force and emitEvent,
     * unlike Minecraft, which also asks whether the vehicle can take this passenger.
     */
    public boolean method_5873(class_1297 vehicle, boolean force, boolean emitEvent) {
        if (vehicle == this) {
            return false;
        }
        this.vehicle = vehicle;
        return true;
    }

    /** Only living entities take damage. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    protected class_3218 server() {
        return (class_3218) world;
    }

    protected double gravity() {
        return 0.08;
    }

    /** Horizontal drag in the air; on the ground friction slows the entity further. */
    protected double drag() {
        return 0.98;
    }

    /** One server tick. A passenger follows its vehicle instead of moving by itself. */
    public void tick() {
        if (vehicle != null) {
            if (!vehicle.method_31481()) {
                method_33574(vehicle.method_73189().method_1031(0.0, vehicle.height * 0.75, 0.0));
                return;
            }
            vehicle = null;
        }
        boolean inWater = method_5799();
        if (!noGravity) {
            velocity = velocity.method_1031(0.0, inWater ? -gravity() / 4 : -gravity(), 0.0);
        }
        boolean hit = move();
        double horizontal = inWater ? 0.8 : onGround ? drag() * 0.6 : drag();
        velocity = new class_243(velocity.field_1352 * horizontal, velocity.field_1351 * (inWater ? 0.8 : 0.98),
                velocity.field_1350 * horizontal);
        if (y < server().method_31607() - 64) {
            method_31472();
            return;
        }
        afterMove(hit);
    }

    /** Called after each move with whether a block stopped the entity. */
    protected void afterMove(boolean hitBlock) {
    }

    private boolean move() {
        double vx = velocity.field_1352;
        double vy = velocity.field_1351;
        double vz = velocity.field_1350;
        if (field_5960) {
            method_5814(x + vx, y + vy, z + vz);
            onGround = false;
            return false;
        }
        boolean hit = false;
        double ny = y + vy;
        if (vy < 0 && solid(x, ny, z)) {
            ny = Math.floor(ny) + 1.0;
            field_6017 = 0.0;
            vy = 0.0;
            hit = true;
        } else if (vy > 0 && solid(x, ny + height, z)) {
            ny = y;
            vy = 0.0;
            hit = true;
        } else if (vy < 0) {
            field_6017 -= vy;
        }
        y = ny;
        if (vx != 0 && solid(x + vx, y, z)) {
            vx = 0.0;
            hit = true;
        }
        x += vx;
        if (vz != 0 && solid(x, y, z + vz)) {
            vz = 0.0;
            hit = true;
        }
        z += vz;
        velocity = new class_243(vx, vy, vz);
        onGround = velocity.field_1351 == 0.0 && y == Math.floor(y) && solid(x, y - 1.0, z);
        return hit;
    }

    private boolean solid(double px, double py, double pz) {
        return server().method_8320(class_2338.method_49637(px, py, pz)).blocksMovement();
    }

    @Override
    public String toString() {
        return kind + " at " + method_73189();
    }
}
