/*
 * Holds the mod's block register in the potatoification namespace with a single entry,
 * potato_mine. The block is built from PotatoMineBlock when the block registry's RegisterEvent
 * fires, and the holder resolves only after that.
 */
package net.norroto.potatofier.init;

import net.norroto.potatofier.block.PotatoMineBlock;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PotatoificationModBlocks {
	public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(BuiltInRegistries.BLOCK, "potatoification");
	public static final DeferredHolder<Block, Block> POTATO_MINE = REGISTRY.register("potato_mine", PotatoMineBlock::new);
}
