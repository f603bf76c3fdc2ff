// Stand-in for Forge's ForgeRegistry: the registered values, in the order they were registered.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final List<V> values = new ArrayList<>();

    public void register(V value) {
        values.add(value);
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableList(values);
    }
}
