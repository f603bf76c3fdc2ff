// Stand-in for Minecraft's Items: the items the mod names.
package net.minecraft.world.item;

public class Items {
    /** Barrier. */
    public static final Item f_42127_ = new Item();
    /** Bedrock. */
    public static final Item f_41829_ = new Item();
}
