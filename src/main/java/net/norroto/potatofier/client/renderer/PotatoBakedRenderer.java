/*
 * Client renderer for the baked potato entity. It builds a Modelpotato from the layer that
 * PotatoificationModModels registers, gives it a shadow radius of 0.5, and always draws it with
 * the fixed potato_cook texture.
 */
package net.norroto.potatofier.client.renderer;

import net.norroto.potatofier.client.model.Modelpotato;
import net.norroto.potatofier.entity.PotatoBakedEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class PotatoBakedRenderer extends MobRenderer<PotatoBakedEntity, LivingEntityRenderState, Modelpotato> {
	private final Identifier entityTexture = Identifier.parse("potatoification:textures/entities/potato_cook.png");

	public PotatoBakedRenderer(EntityRendererProvider.Context context) {
		super(context, new Modelpotato(context.bakeLayer(Modelpotato.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public LivingEntityRenderState createRenderState() {
		return new LivingEntityRenderState();
	}

	@Override
	public void extractRenderState(PotatoBakedEntity entity, LivingEntityRenderState state, float partialTicks) {
		// Only the superclass's living-entity fields are filled in, so the model gets no data
		// specific to this entity.
		super.extractRenderState(entity, state, partialTicks);
	}

	public Identifier getTextureLocation(LivingEntityRenderState state) {
		return this.entityTexture;
	}
}
