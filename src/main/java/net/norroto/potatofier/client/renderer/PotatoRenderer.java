/*
 * Client renderer for the plain potato entity. It shares the Modelpotato layer with the other
 * potato renderers and always draws the fixed potato texture.
 */
package net.norroto.potatofier.client.renderer;

import net.norroto.potatofier.client.model.Modelpotato;
import net.norroto.potatofier.entity.PotatoEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class PotatoRenderer extends MobRenderer<PotatoEntity, LivingEntityRenderState, Modelpotato> {
	private final Identifier entityTexture = Identifier.parse("potatoification:textures/entities/potato.png");

	public PotatoRenderer(EntityRendererProvider.Context context) {
		// A shadow radius of 0.0 means no shadow is drawn, unlike the 0.5 used by the baked and
		// poisonous variants.
		super(context, new Modelpotato(context.bakeLayer(Modelpotato.LAYER_LOCATION)), 0.0f);
	}

	@Override
	public LivingEntityRenderState createRenderState() {
		return new LivingEntityRenderState();
	}

	@Override
	public void extractRenderState(PotatoEntity entity, LivingEntityRenderState state, float partialTicks) {
		// Only the superclass fills the render state; nothing specific to this entity is passed
		// on.
		super.extractRenderState(entity, state, partialTicks);
	}

	public Identifier getTextureLocation(LivingEntityRenderState state) {
		return this.entityTexture;
	}
}
