// Stand-in for Minecraft (not served by any registry): entity.player.PlayerEntity; messages it receives are kept.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    public final List<class_2561> messages = new ArrayList<>();
    public boolean creative;
    public boolean spectator;

    protected class_1657(class_1937 world) {
        super("player", world, 0.6, 1.8);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored; every message is only recorded.
        messages.add(message);
    }

    public boolean method_68878() {
        return creative;
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return !creative && !spectator && super.method_64397(world, source, amount);
    }
}
