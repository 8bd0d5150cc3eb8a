/*
 * Holds the world, center, radius and initiator while START listeners run. The world is fixed and
 * the other three can be replaced until toImmutable copies the current values into a
 * DisasterContext.
 */
package com.dalbera.disasterscataclysm.disaster;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Изменяемый контекст, передаваемый в событие старта бедствия: интеграции могут
 * подменить центр/радиус/инициатора ДО старта бедствия.
 */
public final class MutableDisasterContext {
    private final class_3218 world;
    private class_243 center;
    private double radius;
    @Nullable
    private class_1297 initiator;

    public MutableDisasterContext(class_3218 world, class_243 center, double radius, @Nullable class_1297 initiator) {
        this.world = world;
        this.center = center;
        this.radius = radius;
        this.initiator = initiator;
    }

    public class_3218 world() {
        return world;
    }

    public class_243 center() {
        return center;
    }

    public void setCenter(class_243 center) {
        this.center = center;
    }

    public double radius() {
        return radius;
    }

    /**
     * No clamping happens here; the manager's zero floor is applied before listeners run, so a
     * value set here reaches the disaster unchanged.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Nullable
    public class_1297 initiator() {
        return initiator;
    }

    public void setInitiator(@Nullable class_1297 initiator) {
        this.initiator = initiator;
    }

    /**
     * Returns a new record on each call; later setter calls do not affect contexts already
     * returned.
     */
    public DisasterContext toImmutable() {
        return new DisasterContext(world, center, radius, initiator);
    }
}
