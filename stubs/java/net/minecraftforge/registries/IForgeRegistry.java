// Stand-in for Forge's IForgeRegistry; ForgeRegistry implements it.
package net.minecraftforge.registries;

import java.util.Collection;

public interface IForgeRegistry<V> {
    Collection<V> getValues();
}
