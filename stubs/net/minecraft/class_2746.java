// Stand-in for Minecraft (not served by any registry): state.property.BooleanProperty, a true/false state value.
package net.minecraft;

public final class class_2746 extends class_2769<Boolean> {
    public class_2746(String name) {
        super(name);
    }

    @Override
    public boolean isValid(Boolean value) {
        return value != null;
    }
}
