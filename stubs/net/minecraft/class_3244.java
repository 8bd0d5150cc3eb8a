// Stand-in for Minecraft (not served by any registry): server.network.ServerPlayNetworkHandler; packets sent
// to the player are kept.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final class_3222 player;
    public final List<class_2596> sentPackets = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public void method_14364(class_2596 packet) {
        sentPackets.add(packet);
    }
}
