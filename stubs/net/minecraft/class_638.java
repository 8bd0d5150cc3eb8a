// Stand-in for Minecraft (not served by any registry): client.world.ClientWorld (holds nothing here).
package net.minecraft;

public class class_638 extends class_1937 {
}
