// Stand-in for Minecraft's server. Its thread is the console thread, so a task handed in runs at
// once, before the next console line is read.
package net.minecraft.server;

import java.util.concurrent.Executor;

public class MinecraftServer implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
