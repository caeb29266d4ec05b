// Stand-in for Minecraft: builds an entity's render state (running the registered modifiers) and submits it.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    public record Modifier(Class<?> rendererType, BiConsumer<Entity, EntityRenderState> modifier) {}
    /** Filled through RegisterRenderStateModifiersEvent. */
    public static final List<Modifier> MODIFIERS = new ArrayList<>();
    public final float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context, float shadowRadius) { this.shadowRadius = shadowRadius; }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        for (Modifier m : MODIFIERS) if (m.rendererType().isInstance(this)) m.modifier().accept(entity, state);
        return state;
    }

    /**
     * Fills only type, position, tick, invisibility and sneaking; light and name tag stay unset
     * here, unlike Minecraft, which fills them.
     */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.partialTick = partialTick;
        state.isInvisible = entity.isInvisible();
        state.isDiscrete = entity.isShiftKeyDown();
    }

    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        collector.submitModel(state, pose);
    }
}
