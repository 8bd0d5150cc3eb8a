// Stand-in for Minecraft (not served by any registry): network.packet.s2c.play.StopSoundS2CPacket.
package net.minecraft;

public record class_2770(class_2960 soundId, class_3419 category) implements class_2596 {
    @Override
    public String toString() {
        return "stop sound " + soundId;
    }
}
