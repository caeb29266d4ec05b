/*
 * Registers two plain items, potatofier and poisonous_potatofier, and a block item for the potato
 * mine. The block item takes its name from the block's id path, so it too becomes
 * potatoification:potato_mine.
 */
package net.norroto.potatofier.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PotatoificationModItems {
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(BuiltInRegistries.ITEM, "potatoification");
	public static final DeferredHolder<Item, Item> POTATOFIER = REGISTRY.register("potatofier", () -> new Item(new Item.Properties()));
	public static final DeferredHolder<Item, Item> POISONOUS_POTATOFIER = REGISTRY.register("poisonous_potatofier", () -> new Item(new Item.Properties()));
	public static final DeferredHolder<Item, Item> POTATO_MINE = block(PotatoificationModBlocks.POTATO_MINE);

	private static DeferredHolder<Item, Item> block(DeferredHolder<Block, Block> block) {
		// getId is available before registration, but block.get() runs inside the supplier, so the
		// block must be registered before the item registry fills.
		return REGISTRY.register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
	}
}
