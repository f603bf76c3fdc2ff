// Stand-in for Forge's FMLCommonSetupEvent, posted on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /**
     * Called by the loader once the event has reached every listener.
     */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
