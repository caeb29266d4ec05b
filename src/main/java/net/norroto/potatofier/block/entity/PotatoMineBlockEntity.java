/*
 * The mine's entity keeps its nine stacks in one fixed array and exposes them through the
 * WorldlyContainer methods. Every face sees the same slot list, and every face accepts both
 * insertion and extraction for any slot and stack.
 */
package net.norroto.potatofier.block.entity;

import java.util.Arrays;
import java.util.stream.IntStream;

import net.norroto.potatofier.init.PotatoificationModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The potato mine's inventory: nine slots, each reachable from every side. */
public class PotatoMineBlockEntity extends BlockEntity implements WorldlyContainer {
	/**
	 * Java fills the new array with null, so the constructor replaces each slot with
	 * ItemStack.EMPTY, and getItem never returns null for a valid slot.
	 */
	private final ItemStack[] stacks = new ItemStack[9];
	/**
	 * Holds the indices 0 to 8, and getSlotsForFace returns this one array for every side.
	 */
	private final int[] slots = IntStream.range(0, stacks.length).toArray();

	public PotatoMineBlockEntity(BlockPos position, BlockState state) {
		// Resolving the holder needs the block entity registry to be filled already, so a mine can
		// only be constructed after registration.
		super(PotatoificationModBlockEntities.POTATO_MINE.get(), position, state);
		Arrays.fill(stacks, ItemStack.EMPTY);
	}

	@Override
	public int getContainerSize() {
		return stacks.length;
	}

	@Override
	public ItemStack getItem(int slot) {
		// A slot outside 0 to 8 throws ArrayIndexOutOfBoundsException.
		return stacks[slot];
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		// The given stack is stored as it is, and setChanged marks the entity as modified.
		stacks[slot] = stack;
		setChanged();
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		return slots;
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		return true;
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return true;
	}
}
