// Stand-in for NeoForge: a capability looked up on blocks, answered by the providers registered for each block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    public BlockCapability(Identifier name) { this.name = name; }
    public Identifier name() { return name; }
    @SuppressWarnings("unchecked")
    void register(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) { providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider); }
    public T getCapability(BlockEntity entity, C context) {
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(entity.getType());
        return provider == null ? null : provider.getCapability(entity, context);
    }
}
