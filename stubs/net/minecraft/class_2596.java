// Stand-in for Minecraft (not served by any registry): network.packet.Packet.
package net.minecraft;

public interface class_2596 {
}
