// Stand-in for NeoForge: declares payloads; only declared payloads may be sent.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public class PayloadRegistrar {
    /**
     * Codec unused; payloads are never serialised here.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<?, T> codec) {
        PacketDistributor.TO_CLIENT.add(type);
        return this;
    }
}
