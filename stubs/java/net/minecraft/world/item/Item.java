// Stand-in for Minecraft's Item: a kind of item, compared by identity.
package net.minecraft.world.item;

public class Item {
}
