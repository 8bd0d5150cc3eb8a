// Stand-in for Minecraft (not served by any registry): entity.LivingEntity: health and damage, status effects
// that run out, and equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health = 20.0f;

    protected class_1309(String kind, class_1937 world, double width, double height) {
        super(kind, world, width, height);
    }

    public float getHealth() {
        return health;
    }

    public Map<class_6880<class_1291>, class_1293> getActiveStatusEffects() {
        return effects;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    /** A new effect, a stronger one or a longer one of the same strength replaces the current one. */
    public boolean method_6092(class_1293 effect) {
        // A weaker effect is simply dropped here, unlike Minecraft, which keeps a weaker but
        // longer one hidden and resumes it once the stronger one ends.
        class_1293 current = effects.get(effect.getEffectType());
        if (current != null && (effect.getAmplifier() < current.getAmplifier()
                || effect.getAmplifier() == current.getAmplifier() && effect.getDuration() <= current.getDuration())) {
            return false;
        }
        effects.put(effect.getEffectType(), effect.copy());
        return true;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.EMPTY);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0f;
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || amount <= 0.0f) {
            return false;
        }
        // No armour, resistance or hurt cooldown applies here: the full amount comes straight off
        // health.
        health = Math.max(0.0f, health - amount);
        return true;
    }

    @Override
    public void tick() {
        Iterator<class_1293> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
        super.tick();
    }

    @Override
    protected double drag() {
        return 0.91;
    }
}
