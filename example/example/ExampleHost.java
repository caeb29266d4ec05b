// The example host: does NeoForge's part for the mod on the stand-in, and no more. Tests boot the mod through it.
package example;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The single host holds the mod event bus, what the registration events collected, and the world
 * built by newWorld. Tests read these public fields directly.
 */
public final class ExampleHost {
    private static ExampleHost instance;
    /**
     * load passes this bus to the mod's constructor and posts every mod-bus event on it, while
     * game events go to NeoForge.EVENT_BUS.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    /**
     * A linked map keeps the order of CreativeModeTabs.ALL, and each value is the entry list that
     * tab's contents event collected.
     */
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
    /**
     * RegisterLayerDefinitions listeners fill this map, and it is then handed to the renderer
     * context.
     */
    public final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
    public final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new HashMap<>();
    /**
     * Holds classes annotated with EventBusSubscriber whose modid is empty or equals the mod id,
     * in the order Files.walk found them.
     */
    public final List<Class<?>> subscribers = new ArrayList<>();
    /**
     * These four fields stay null until newWorld runs, and each call replaces them.
     */
    public ServerLevel serverLevel;
    public ClientLevel clientLevel;
    public ServerPlayer player;
    public LocalPlayer localPlayer;

    private ExampleHost() {}

    /** Loads the mod once per JVM, as the game does once per run. */
    public static synchronized ExampleHost get() throws Exception {
        // Being synchronized, get lets concurrent callers share one load, and later calls return
        // the same host without posting the registration events again.
        if (instance == null) {
            instance = new ExampleHost();
            instance.load();
        }
        return instance;
    }

    /**
     * Listeners are registered and the mod constructed before any event is posted. Registries fill
     * before the attribute and renderer events, and the dispatcher is built after both renderer
     * maps are complete.
     */
    private void load() throws Exception {
        // Like FML: find the mod's classes beside its mods.toml and read its id from there.
        URI toml = ExampleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        // The toml lives at root/META-INF/neoforge.mods.toml, so two getParent calls reach the
        // classes root. Path.of needs the file to be in a directory rather than inside a jar.
        Path root = Path.of(toml).getParent().getParent();
        // Keeps the quoted text of the first line that starts with modId, so
        // modId="potatoification" gives potatoification. If no such line exists, the load fails.
        String modId = Files.readAllLines(Path.of(toml)).stream().filter(l -> l.startsWith("modId"))
                .map(l -> l.replaceAll(".*\"(.*)\".*", "$1")).findFirst().orElseThrow();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                // Turns a path relative to the root into a binary class name, e.g.
                // net/norroto/potatofier/PotatoificationMod.class becomes
                // net.norroto.potatofier.PotatoificationMod. Nested classes keep their $.
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                // Passing initialize as false lets the scan read annotations without running
                // static initializers, so the deferred registers' static fields are set up only
                // when the mod constructor touches them.
                Class<?> type = Class.forName(name, false, ExampleHost.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = type;
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) subscribers.add(type);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
        // Singleplayer runs both dists, so every subscriber goes on both buses.
        for (Class<?> type : subscribers) {
            // Subscribes the class's static SubscribeEvent methods, before the mod is constructed
            // and before any event below is posted.
            modBus.register(type);
            NeoForge.EVENT_BUS.register(type);
        }
        // Needs a public constructor taking a single IEventBus; otherwise getConstructor throws
        // NoSuchMethodException.
        modClass.getConstructor(IEventBus.class).newInstance(modBus);

        // Posts one RegisterEvent per built-in registry, on which the deferred registers add their
        // entries, so their holders resolve from here on.
        for (Registry<?> registry : BuiltInRegistries.ALL) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(renderers));
        // The dispatcher needs both maps complete, which is why this step follows the two renderer
        // events.
        Minecraft.getInstance().getEntityRenderDispatcher().build(new EntityRendererProvider.Context(layers), renderers);
        modBus.post(new RegisterRenderStateModifiersEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL)
            tabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
    }

    /** Stops any running world, then makes a singleplayer world: a stone floor at y 63 and one player on it. */
    public void newWorld() {
        Minecraft minecraft = Minecraft.getInstance();
        // The first call skips teardown because no world exists yet. ServerStoppedEvent lets
        // listeners such as MorphEvents.stopped drop per-server state.
        if (serverLevel != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(clientLevel));
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(serverLevel));
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        }
        serverLevel = new ServerLevel();
        clientLevel = new ClientLevel();
        // x and z each run from -8 to 8, giving a 17 by 17 floor of 289 stone blocks, written into
        // both levels.
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++) {
                serverLevel.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
                clientLevel.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        // Both player objects share this UUID, so UUID-keyed payloads such as MorphPayload match
        // the client player to the server one.
        UUID id = UUID.randomUUID();
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        minecraft.level = clientLevel;
        localPlayer = new LocalPlayer(clientLevel, id);
        minecraft.player = localPlayer;
        player = new ServerPlayer(serverLevel, id);
        for (Player p : List.of(localPlayer, player)) {
            // 0.5 centres the player on block (0, 63, 0), and 64.0 is the floor's top face.
            p.setPos(0.5, 64.0, 0.5);
            p.setOnGround(true);
        }
        clientLevel.addFreshEntity(localPlayer);
        serverLevel.addFreshEntity(player);
        // Posted last, once both players are in their levels, so MorphEvents.login sees a player
        // that is fully placed.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        // MorphEvents.tick runs on the PlayerTickEvent.Post posted around each server player's
        // tick.
        serverLevel.tick();
        for (Player p : serverLevel.players()) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            p.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        clientLevel.tick();
        // Client players tick without any PlayerTickEvent; only the local player's movement-input
        // event follows.
        for (Player p : clientLevel.players()) p.tick();
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(localPlayer, localPlayer.input));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Minecraft.getInstance().getSoundManager().tick();
    }

    /** Draws a client player: its render state, then the player model unless a listener took its place. */
    @SuppressWarnings("unchecked")
    public SubmitNodeCollector renderPlayer(Player p, float partialTick) {
        var renderer = (EntityRenderer<Player, AvatarRenderState>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(p);
        AvatarRenderState state = renderer.createRenderState(p, partialTick);
        // Each call gets a fresh pose stack and collector, so the returned collector holds only
        // this player's submissions.
        PoseStack pose = new PoseStack();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // If a listener cancels, the model is skipped, but anything that listener submitted to the
        // collector is still returned.
        if (!NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre<>(state, partialTick, pose, collector)).isCanceled())
            renderer.submit(state, pose, collector, Minecraft.getInstance().gameRenderer.getGameRenderState().levelRenderState.cameraRenderState);
        return collector;
    }

    /** Whether the first-person hand is drawn. */
    public boolean renderHand() {
        return !NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled();
    }

    /**
     * Boots the mod, makes a world and runs five ticks. It then prints the potatoification
     * registry entries, each tab's item ids and the game time.
     */
    public static void main(String[] args) throws Exception {
        ExampleHost host = get();
        host.newWorld();
        for (int i = 0; i < 5; i++) host.tick();
        for (Registry<?> registry : BuiltInRegistries.ALL)
            registry.entries().keySet().stream().filter(id -> id.getNamespace().equals("potatoification"))
                    .forEach(id -> System.out.println("registered " + registry.key().location().getPath() + " " + id));
        host.tabs.forEach((tab, items) -> System.out.println("tab " + tab.location() + ": "
                + items.stream().map(s -> String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem()))).toList()));
        System.out.println("ticked " + host.serverLevel.getGameTime() + " ticks with player " + host.player.getStringUUID());
    }
}
