/*
 * Declares the mod's block entity types in a deferred register under the potatoification
 * namespace. When capabilities are collected, it also exposes the potato mine block entity to item
 * transfer. Entries are built lazily, so the block entity type and the block it is bound to are
 * resolved only when the register fires.
 */
package net.norroto.potatofier.init;

import net.norroto.potatofier.block.entity.PotatoMineBlockEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

@EventBusSubscriber
public class PotatoificationModBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister
			.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "potatoification");

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PotatoMineBlockEntity>> POTATO_MINE = register(
			"potato_mine", PotatoificationModBlocks.POTATO_MINE, PotatoMineBlockEntity::new);

	private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> register(
			String registryname, DeferredHolder<Block, Block> block, BlockEntityType.BlockEntitySupplier<T> supplier) {
		// block.get() sits inside the supplier because the block holder has no value until blocks
		// are registered; calling it eagerly would fail when this class loads.
		return REGISTRY.register(registryname, () -> new BlockEntityType<>(supplier, block.get()));
	}

	/**
	 * Exposes the mine's inventory per side through its WorldlyContainer.
	 */
	@SubscribeEvent
	public static void registerCapabilities(RegisterCapabilitiesEvent event) {
		// A new wrapper is created for each lookup and bound to the side being queried.
		event.registerBlockEntity(Capabilities.Item.BLOCK, POTATO_MINE.get(),
				(blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));
	}
}
