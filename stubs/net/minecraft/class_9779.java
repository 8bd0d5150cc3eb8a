// Stand-in for Minecraft (not served by any registry): client.render.RenderTickCounter (holds nothing here).
package net.minecraft;

public final class class_9779 {
}
