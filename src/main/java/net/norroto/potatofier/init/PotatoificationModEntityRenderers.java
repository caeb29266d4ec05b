/*
 * Binds each of the three potato entity types to its renderer on the client. The renderer
 * constructors run later, when the game builds renderers, and each one bakes the Modelpotato
 * layer. That layer must therefore be registered in PotatoificationModModels during the same
 * client setup.
 */
package net.norroto.potatofier.init;

import net.norroto.potatofier.client.renderer.PotatoBakedRenderer;
import net.norroto.potatofier.client.renderer.PotatoPoisonRenderer;
import net.norroto.potatofier.client.renderer.PotatoRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(Dist.CLIENT)
public class PotatoificationModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(PotatoificationModEntities.POTATO.get(), PotatoRenderer::new);
		event.registerEntityRenderer(PotatoificationModEntities.POTATO_POISON.get(), PotatoPoisonRenderer::new);
		event.registerEntityRenderer(PotatoificationModEntities.POTATO_BAKED.get(), PotatoBakedRenderer::new);
	}
}
