// Stand-in for Minecraft: a packet buffer, kept as a queue of values (no bytes: nothing crosses a wire here).
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private final Deque<Object> values = new ArrayDeque<>();
    public void writeUUID(UUID v) { values.add(v); }
    public UUID readUUID() { return (UUID) values.remove(); }
    public void writeNbt(CompoundTag v) { values.add(v); }
    public CompoundTag readNbt() { return (CompoundTag) values.remove(); }
    public void writeBoolean(boolean v) { values.add(v); }
    public boolean readBoolean() { return (Boolean) values.remove(); }
}
