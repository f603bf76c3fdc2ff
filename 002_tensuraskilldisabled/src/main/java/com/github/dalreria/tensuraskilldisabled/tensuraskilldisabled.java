package com.github.dalreria.tensuraskilldisabled;

import com.github.dalreria.tensuraskilldisabled.config.SkillBlacklistConfig;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Forge reads this ID from the annotation, and it must equal the modid in SkillBlacklistCommand's
 * subscriber annotation, which repeats it as a literal.
 */
@Mod(tensuraskilldisabled.MODID)
public class tensuraskilldisabled {
    public static final String MODID = "tensuraskilldisabled";
    private static final Logger LOGGER = LogUtils.getLogger();

    public tensuraskilldisabled() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);

        // Registers this instance on the game event bus so its non-static @SubscribeEvent methods
        // receive game events; mod lifecycle events go through modEventBus above.
        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("Tensura Skill Disabled Mod has been loaded!");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after parallel mod setup, so the config
        // singleton is created once, before any command can reach it.
        event.enqueueWork(() -> {
            // Initialize the skill blacklist config
            SkillBlacklistConfig.getInstance();
            LOGGER.info("Skill blacklist system initialized");
        });
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
    }

    /**
     * Dist.CLIENT keeps this class from loading on a dedicated server, where the client-only
     * Minecraft class it references does not exist.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.m_91087_().m_91094_().m_92546_());
        }
    }
}
