/*
 * Registers three mob types named potato, potato_poison and potato_baked. Each is a MONSTER sized
 * 0.6 by 0.6, and each is built lazily through one helper. As an event subscriber, the class then
 * supplies each type's attributes, which a living entity needs before it can be created.
 */
package net.norroto.potatofier.init;

import net.norroto.potatofier.entity.PotatoBakedEntity;
import net.norroto.potatofier.entity.PotatoEntity;
import net.norroto.potatofier.entity.PotatoPoisonEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * With no modid given, ExampleHost still registers this class, because it treats an empty modid as
 * its own mod.
 */
@EventBusSubscriber
public class PotatoificationModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "potatoification");
	public static final DeferredHolder<EntityType<?>, EntityType<PotatoEntity>> POTATO = register("potato",
			EntityType.Builder.<PotatoEntity>of(PotatoEntity::new, MobCategory.MONSTER).sized(0.6f, 0.6f));
	public static final DeferredHolder<EntityType<?>, EntityType<PotatoPoisonEntity>> POTATO_POISON = register("potato_poison",
			EntityType.Builder.<PotatoPoisonEntity>of(PotatoPoisonEntity::new, MobCategory.MONSTER).sized(0.6f, 0.6f));
	public static final DeferredHolder<EntityType<?>, EntityType<PotatoBakedEntity>> POTATO_BAKED = register("potato_baked",
			EntityType.Builder.<PotatoBakedEntity>of(PotatoBakedEntity::new, MobCategory.MONSTER).sized(0.6f, 0.6f));

	/**
	 * The builder is captured in the supplier and built only when the entity type registry fills.
	 * The registry path doubles as the name passed to build.
	 */
	private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> entityTypeBuilder.build(registryname));
	}

	/** A living entity can't be created without its attributes. */
	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// The get calls work only after the entity types are registered, so the host posts
		// RegisterEvent for every registry before this event.
		event.put(POTATO.get(), PotatoEntity.createAttributes().build());
		event.put(POTATO_POISON.get(), PotatoPoisonEntity.createAttributes().build());
		event.put(POTATO_BAKED.get(), PotatoBakedEntity.createAttributes().build());
	}
}
