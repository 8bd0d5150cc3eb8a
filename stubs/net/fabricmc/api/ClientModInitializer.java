// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the launcher call.
package net.fabricmc.api;

/** The "client" entrypoint, called once when the game client loads the mod. */
public interface ClientModInitializer {
    void onInitializeClient();
}
