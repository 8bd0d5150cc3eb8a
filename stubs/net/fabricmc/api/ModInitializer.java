// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the launcher call.
package net.fabricmc.api;

/** The "main" entrypoint, called once when the game loads the mod. */
public interface ModInitializer {
    void onInitialize();
}
