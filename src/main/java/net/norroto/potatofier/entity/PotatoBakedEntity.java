/*
 * A mob whose only addition to Mob is createAttributes, which returns the default mob attribute
 * set registered for the potato_baked type.
 */
package net.norroto.potatofier.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class PotatoBakedEntity extends Mob {
	public PotatoBakedEntity(EntityType<PotatoBakedEntity> type, Level world) {
		super(type, world);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes();
	}
}
