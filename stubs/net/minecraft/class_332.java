// Stand-in for Minecraft (not served by any registry): client.gui.DrawContext; fills are recorded, not drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    /** One recorded fill: x1, y1, x2, y2 and the ARGB colour. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
        @Override
        public String toString() {
            return String.format("fill %d,%d to %d,%d colour #%08X", x1, y1, x2, y2, color);
        }
    }

    public final List<Fill> fills = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }
}
