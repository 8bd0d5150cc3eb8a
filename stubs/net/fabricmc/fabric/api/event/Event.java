// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the launcher call.
package net.fabricmc.fabric.api.event;

/** A list of listeners, reached through one invoker that calls them. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
