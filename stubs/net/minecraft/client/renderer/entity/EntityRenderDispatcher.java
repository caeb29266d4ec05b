// Stand-in for Minecraft: the renderer of each entity type; vanilla types get a plain renderer with their render state.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.*;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    /** Builds the vanilla renderers, then the ones mods registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void build(EntityRendererProvider.Context context, Map<EntityType<?>, EntityRendererProvider<?>> registered) {
        renderers.clear();
        renderers.put(EntityType.PLAYER, new Plain<Player, AvatarRenderState>(context, AvatarRenderState::new) {
            @Override public void extractRenderState(Player player, AvatarRenderState state, float partialTick) {
                super.extractRenderState(player, state, partialTick);
                state.id = player.getId();
                state.nameTag = player.getName();
            }
        });
        Map<EntityType<?>, Supplier<LivingEntityRenderState>> states = Map.of(EntityType.BEE, BeeRenderState::new,
                EntityType.PARROT, ParrotRenderState::new, EntityType.FROG, FrogRenderState::new,
                EntityType.AXOLOTL, AxolotlRenderState::new, EntityType.SKELETON, SkeletonRenderState::new);
        // Boats are skipped here, so getRenderer gives null for a boat.
        for (EntityType<?> type : net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.entries().values())
            if (type != EntityType.PLAYER && type != EntityType.BOAT)
                renderers.put(type, new Plain(context, states.getOrDefault(type, LivingEntityRenderState::new)));
        registered.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    /** The stand-in's renderer of a vanilla living entity. */
    private static class Plain<T extends LivingEntity, S extends LivingEntityRenderState> extends LivingEntityRenderer<T, S, EntityModel<S>> {
        private final Supplier<S> state;
        /**
         * Passes a null model, so getModel is null for each renderer built here, unlike Minecraft,
         * whose renderers each bake one.
         */
        Plain(EntityRendererProvider.Context context, Supplier<S> state) { super(context, null, 0.5F); this.state = state; }
        @Override public S createRenderState() { return state.get(); }
        @Override public Identifier getTextureLocation(S state) { return Identifier.withDefaultNamespace("textures/entity/" + state.entityType + ".png"); }
    }
}
