// Stand-in for Minecraft (not served by any registry): item.ItemStack.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null);

    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public boolean method_7960() {
        return item == null;
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : item.toString();
    }
}
