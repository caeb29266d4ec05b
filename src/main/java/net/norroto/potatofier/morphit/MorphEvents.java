/*
 * Routes game events into MorphAPI and MorphCeiling and carries morph state to clients as
 * MorphPayload. After each tick, a morphed server player is handed to MorphCeiling, and every
 * player's size is taken from its morph state. A hostile mob's targeting of a server player is
 * cancelled when that player's state is active with ignoreHostiles set, and all ceiling state is
 * cleared when the server stops. Clients receive state through MorphAPI.sync on login, and through
 * a payload when one player starts tracking another. MorphStartEvent is an immutable event
 * carrying the player, its previous target and its new target.
 */
package net.norroto.potatofier.morphit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Morph events, and the game events that drive the server side of morphing. */
@EventBusSubscriber(modid = "potatoification")
public final class MorphEvents {
    /** Posted on the NeoForge event bus when a player takes a new morph target. */
    public static final class MorphStartEvent extends Event {
        /**
         * All three fields are final and set only by the constructor, so a listener cannot change
         * a posted event's values.
         */
        private final ServerPlayer player;
        private final String previousTarget;
        private final String target;

        public MorphStartEvent(ServerPlayer player, String previousTarget, String target) {
            this.player = player;
            this.previousTarget = previousTarget;
            this.target = target;
        }

        public ServerPlayer getPlayer() { return player; }
        public String getPreviousTarget() { return previousTarget; }
        public String getTarget() { return target; }
    }

    private MorphEvents() {}

    @SubscribeEvent
    public static void payloads(RegisterPayloadHandlersEvent event) {
        // Registers only the type and codec under payload version "1", for the server-to-client
        // direction.
        event.registrar("1").playToClient(MorphPayload.TYPE, MorphPayload.STREAM_CODEC);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        // Client players and unmorphed server players are skipped, so only a morphed server player
        // reaches MorphCeiling.tick.
        if (event.getEntity() instanceof ServerPlayer player && MorphAPI.isMorphed(player))
            MorphCeiling.tick(player, MorphAPI.state(player));
    }

    /** Both sides size players from their morph state, so the dimensions option sets the hitbox. */
    @SubscribeEvent
    public static void size(EntityEvent.Size event) {
        // This applies to every Player on either side, morphed or not, so MorphAPI.dimensions
        // decides the size even for an unmorphed state.
        if (event.getEntity() instanceof Player player)
            event.setNewSize(MorphAPI.dimensions(player, MorphAPI.state(player)));
    }

    @SubscribeEvent
    public static void target(LivingChangeTargetEvent event) {
        // Cancels only when all three conditions hold: the mob is an Enemy, its new target is a
        // server player, and that player's state is active with ignoreHostiles set.
        if (event.getEntity() instanceof Enemy && event.getNewAboutToBeSetTarget() instanceof ServerPlayer player
                && MorphAPI.state(player).active() && MorphAPI.state(player).settings().ignoreHostiles())
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Drops all MorphCeiling state at once; ExampleHost posts this event whenever it replaces
        // a world.
        MorphCeiling.clearAll();
    }

    /** A client joining after a morph started learns of it here. */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            MorphAPI.sync(player);
    }

    @SubscribeEvent
    public static void track(PlayerEvent.StartTracking event) {
        // Both players must be server players. Only the watcher receives the packet, and it
        // carries the target's state keyed by the target's UUID.
        if (event.getEntity() instanceof ServerPlayer watcher && event.getTarget() instanceof ServerPlayer target)
            PacketDistributor.sendToPlayer(watcher, new MorphPayload(target.getUUID(), MorphAPI.state(target)));
    }
}
