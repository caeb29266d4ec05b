// Stand-in for NeoForge: a name tag is about to be drawn; cancelling hides it.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderNameTagEvent extends Event {
    public static class DoRender extends RenderNameTagEvent implements ICancellableEvent {
        /**
         * Every argument is dropped here, unlike NeoForge's event, which keeps them for its
         * getters.
         */
        public DoRender(EntityRenderState state, Component content, EntityRenderer<?, ?> renderer, PoseStack poseStack,
                SubmitNodeCollector collector, CameraRenderState camera, float partialTick) {}
    }
}
