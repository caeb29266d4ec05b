/*
 * Carries one player's UUID and morph state from server to client. The codec writes the UUID, then
 * the state's saved NBT tag, then its hanging flag. It reads them back in the same order and sets
 * hanging on the state loaded from the tag.
 */
package net.norroto.potatofier.morphit;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** A player's morph state, sent from the server to clients. */
public record MorphPayload(UUID playerId, MorphState state) implements CustomPacketPayload {
    /**
     * The id potatoification:morph_state is the one MorphEvents registers, together with
     * STREAM_CODEC.
     */
    public static final Type<MorphPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("potatoification", "morph_state"));
    // Hanging is never saved, so it travels beside the saved tag.
    public static final StreamCodec<FriendlyByteBuf, MorphPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> {
                // The write order here must match the reader below: UUID, then tag, then boolean.
                buffer.writeUUID(payload.playerId());
                buffer.writeNbt(payload.state().save());
                buffer.writeBoolean(payload.state().hanging());
            },
            buffer -> new MorphPayload(buffer.readUUID(),
                    MorphState.load(buffer.readNbt()).hanging(buffer.readBoolean())));

    @Override
    public Type<MorphPayload> type() {
        return TYPE;
    }
}
