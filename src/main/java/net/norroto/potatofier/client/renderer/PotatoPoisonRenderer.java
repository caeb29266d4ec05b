/*
 * Client renderer for the poisonous potato entity. It uses the same Modelpotato layer and 0.5
 * shadow radius as the baked variant, and always draws the fixed potato_poison texture.
 */
package net.norroto.potatofier.client.renderer;

import net.norroto.potatofier.client.model.Modelpotato;
import net.norroto.potatofier.entity.PotatoPoisonEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class PotatoPoisonRenderer extends MobRenderer<PotatoPoisonEntity, LivingEntityRenderState, Modelpotato> {
	private final Identifier entityTexture = Identifier.parse("potatoification:textures/entities/potato_poison.png");

	public PotatoPoisonRenderer(EntityRendererProvider.Context context) {
		super(context, new Modelpotato(context.bakeLayer(Modelpotato.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public LivingEntityRenderState createRenderState() {
		return new LivingEntityRenderState();
	}

	@Override
	public void extractRenderState(PotatoPoisonEntity entity, LivingEntityRenderState state, float partialTicks) {
		// Nothing is added beyond the superclass's living-entity fields, so both potato variants
		// animate from identical state and differ only in texture.
		super.extractRenderState(entity, state, partialTicks);
	}

	public Identifier getTextureLocation(LivingEntityRenderState state) {
		return this.entityTexture;
	}
}
