/*
 * A block with default properties that creates a PotatoMineBlockEntity for each placed copy, and
 * that entity holds the mine's nine-slot inventory.
 */
package net.norroto.potatofier.block;

import net.norroto.potatofier.block.entity.PotatoMineBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PotatoMineBlock extends Block implements EntityBlock {
	public PotatoMineBlock() {
		super(Block.Properties.of());
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new PotatoMineBlockEntity(pos, state);
	}
}
