// Stand-in for Minecraft (not served by any registry): server.MinecraftServer with one overworld. A tick advances
// the counter, runs queued tasks, ticks the worlds' entities, then fires Fabric's END_SERVER_TICK.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 overworld = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int runningTasks;
    private int ticks;

    public Iterable<class_3218> method_3738() {
        return List.of(overworld);
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    /** Runs the task at once, or after the task now running when called from inside one. */
    public void execute(Runnable task) {
        if (runningTasks > 0) {
            tasks.add(task);
        } else {
            runTask(task);
        }
    }

    /** Runs a task on the server thread, then whatever it queued. */
    public void runTask(Runnable task) {
        runningTasks++;
        try {
            task.run();
        } finally {
            runningTasks--;
        }
        if (runningTasks == 0) {
            Runnable next;
            while ((next = tasks.poll()) != null) {
                runTask(next);
            }
        }
    }

    public void tick() {
        ticks++;
        for (class_3218 world : method_3738()) {
            world.tickEntities();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
