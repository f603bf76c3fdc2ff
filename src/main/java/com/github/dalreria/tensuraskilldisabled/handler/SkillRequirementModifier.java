/*
 * Decides whether a player meets a pair of demanding conditions: the inventory must hold both item
 * types checked below, and the magicule value, read by reflection from the Tensura capability
 * class, must be at least two billion. The item scan runs first and the reflective read runs only
 * if it passes; any reflection failure counts as not met.
 */
package com.github.dalreria.tensuraskilldisabled.handler;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tensuraskilldisabled", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SkillRequirementModifier {

    /**
     * Compared with >=, so a magicule of exactly 2,000,000,000.0 passes and 1,999,999,999.0 does
     * not.
     */
    private static final long IMPOSSIBLE_MAGICULE_REQUIREMENT = 2_000_000_000L;

    private static final Map<Class<?>, Method> ORIGINAL_METHODS = new ConcurrentHashMap<>();

    public static void onConfigReload() {
    }

    public static boolean hasImpossibleRequirements(Player player) {
        // Because && short-circuits, the reflective lookup is skipped whenever the inventory check
        // fails.
        return hasImpossibleItems(player) && hasImpossibleMagicule(player);
    }

    private static boolean hasImpossibleItems(Player player) {
        boolean hasBarrier = false;
        boolean hasBedrock = false;

        // Flags are set instead of returning early, so both items are found no matter which slots
        // they sit in or in what order.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(Items.f_42127_)) {
                hasBarrier = true;
            }
            if (stack.m_150930_(Items.f_41829_)) {
                hasBedrock = true;
            }
        }

        return hasBarrier && hasBedrock;
    }

    private static boolean hasImpossibleMagicule(Player player) {
        try {
            // The class and method are resolved by name on every call, and getMagicule is invoked
            // statically (null receiver) with the player as its only argument.
            Class<?> capabilityClass = Class.forName("com.github.manasmods.tensura.capability.race.TensuraPlayerCapability");
            Method method = capabilityClass.getMethod("getMagicule", Player.class);
            double currentMagicule = (Double) method.invoke(null, player);
            return currentMagicule >= IMPOSSIBLE_MAGICULE_REQUIREMENT;
        } catch (Exception e) {
            return false;
        }
    }
}
