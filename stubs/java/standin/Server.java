// Stand-in for the Forge server (a client, with --username) that hosts the mod: loads it as Forge
// does, posts the lifecycle events and takes console lines. Runs inside Launcher's class loader, so
// the game classes it reaches carry the mod's mixins.
package standin;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistry;

public class Server {
    private static final List<String> PLAYER_VERBS = List.of("join", "respawn", "dimension", "magicule", "skills");
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    /**
     * Arguments: --gameDir DIR, --username NAME (start as a client), and the ids of the registered
     * skills.
     */
    public static void run(String[] args) throws Exception {
        Dist dist = Dist.DEDICATED_SERVER;
        @SuppressWarnings("unchecked")
        ForgeRegistry<ManasSkill> skills = (ForgeRegistry<ManasSkill>) SkillAPI.getSkillRegistry();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> FMLPaths.gameDir = Path.of(args[++i]);
                case "--username" -> {
                    dist = Dist.CLIENT;
                    new Minecraft(new User(args[++i]));
                }
                default -> skills.register(new ManasSkill(new ResourceLocation(args[i])));
            }
        }
        loadMod(dist);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                handle(line, dispatcher);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    /**
     * Constructs the class annotated @Mod with the id in META-INF/mods.toml, registers every
     * @Mod.EventBusSubscriber class for this side beside it, and posts the setup events.
     */
    private static void loadMod(Dist dist) throws Exception {
        URI modsToml = Server.class.getClassLoader().getResource("META-INF/mods.toml").toURI();
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(Path.of(modsToml)));
        // Forge loads every mod entry of mods.toml, but this stub takes only the first modId it
        // finds.
        if (!modId.find()) {
            throw new IllegalStateException("No modId in " + modsToml);
        }
        List<Class<?>> classes = new ArrayList<>();
        Path root = Path.of(modsToml).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                // Forge finds annotated classes from its mod file scan. This stub keeps any class
                // whose bytes contain the Mod descriptor prefix, which also matches
                // Mod$EventBusSubscriber.
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod")) {
                    String name = root.relativize(file).toString().replace(".class", "").replace('/', '.');
                    classes.add(Class.forName(name, false, Server.class.getClassLoader()));
                }
            }
        }

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId.group(1))) {
                type.getConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Forge registers a subscriber only when its modid names the mod being loaded. This
            // stub ignores modid and registers any subscriber class for this side.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
        }
    }

    private static void handle(String line, CommandDispatcher<CommandSourceStack> dispatcher) {
        String[] words = line.trim().split("\\s+");
        if (line.startsWith("/")) {
            command(dispatcher, line.substring(1), new CommandSourceStack(4));
        } else if (words[0].equals("as") && words.length > 2 && words[2].startsWith("/")) {
            command(dispatcher, line.substring(line.indexOf('/') + 1), new CommandSourceStack(0));
        } else if (line.startsWith("suggest /")) {
            List<String> suggestions = dispatcher.getCompletionSuggestions(line.substring(9), new CommandSourceStack(4)).join().getList();
            System.out.println("Suggestions: " + String.join(" ", suggestions));
        } else if (!PLAYER_VERBS.contains(words[0]) || words.length < 2) {
            System.out.println("Unknown console line: " + line);
        } else if (words[0].equals("join")) {
            ServerPlayer player = new ServerPlayer(SERVER);
            PLAYERS.put(words[1], player);
            for (int i = 2; i < words.length; i++) {
                SkillAPI.getSkillsFrom(player).loadSkill(new ManasSkillInstance(new ManasSkill(new ResourceLocation(words[i]))));
            }
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        } else if (!PLAYERS.containsKey(words[1])) {
            System.out.println("Unknown player: " + words[1]);
        } else {
            ServerPlayer player = PLAYERS.get(words[1]);
            switch (words[0]) {
                case "respawn" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                case "dimension" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
                case "magicule" -> {
                    TensuraPlayerCapability.setBaseMagicule(Double.parseDouble(words[2]), player);
                    System.out.println(words[1] + " magicule: " + TensuraPlayerCapability.getMagicule(player));
                }
                default -> System.out.println(words[1] + " skills: " + SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                        .map(skill -> skill.getSkill().getRegistryName().toString()).collect(Collectors.joining(" ")));
            }
        }
    }

    private static void command(CommandDispatcher<CommandSourceStack> dispatcher, String command, CommandSourceStack source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }
}
