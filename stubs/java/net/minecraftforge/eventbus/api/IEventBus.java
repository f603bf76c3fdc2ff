// Stand-in for Forge's IEventBus; EventBus implements it.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * A Class registers its static @SubscribeEvent methods, any other object its instance ones.
     */
    void register(Object target);

    /**
     * The listener receives only events of the type it takes.
     */
    <T extends Event> void addListener(Consumer<T> listener);

    /**
     * Returns whether a listener cancelled the event.
     */
    boolean post(Event event);
}
