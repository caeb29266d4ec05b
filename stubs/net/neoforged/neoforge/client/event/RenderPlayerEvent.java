// Stand-in for NeoForge: a player is about to be submitted for drawing; cancelling Pre skips the player model.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderPlayerEvent<S extends AvatarRenderState> extends Event {
    private final S renderState;
    private final float partialTick;
    private final PoseStack poseStack;
    private final SubmitNodeCollector collector;

    public RenderPlayerEvent(S renderState, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) {
        this.renderState = renderState;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.collector = collector;
    }
    public S getRenderState() { return renderState; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return poseStack; }
    public SubmitNodeCollector getSubmitNodeCollector() { return collector; }

    public static class Pre<S extends AvatarRenderState> extends RenderPlayerEvent<S> implements ICancellableEvent {
        public Pre(S renderState, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) { super(renderState, partialTick, poseStack, collector); }
    }
}
