// Stand-in for NeoForge: in singleplayer the integrated server hands a payload object, unserialised, to the client's handler.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    public static final Set<CustomPacketPayload.Type<?>> TO_CLIENT = new HashSet<>();
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> CLIENT_HANDLERS = new HashMap<>();
    private PacketDistributor() {}

    /**
     * Unlike NeoForge, this ignores the player and hands the unencoded payload straight to the
     * local client's handler.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { deliver(payload); }
    /**
     * The entity is ignored too.
     */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) { deliver(payload); }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload) {
        if (!TO_CLIENT.contains(payload.type())) throw new IllegalStateException("Unregistered payload " + payload.type());
        IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) CLIENT_HANDLERS.get(payload.type());
        if (handler != null) handler.handle(payload, () -> Minecraft.getInstance().player);
    }
}
