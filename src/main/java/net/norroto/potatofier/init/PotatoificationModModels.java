/*
 * Registers the client-side geometry for the potato and potato mine models, pairing each layer
 * location with the method that builds its mesh. Renderers that call bakeLayer with these
 * locations rely on this registration.
 */
package net.norroto.potatofier.init;

import net.norroto.potatofier.client.model.Modelpotato;
import net.norroto.potatofier.client.model.Modelpotatomine;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(Dist.CLIENT)
public class PotatoificationModModels {
	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(Modelpotatomine.LAYER_LOCATION, Modelpotatomine::createBodyLayer);
		event.registerLayerDefinition(Modelpotato.LAYER_LOCATION, Modelpotato::createBodyLayer);
	}
}
