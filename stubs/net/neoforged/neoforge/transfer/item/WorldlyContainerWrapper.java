// Stand-in for NeoForge: the slots of one side of a WorldlyContainer, honouring what the container lets through that face.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;

public class WorldlyContainerWrapper implements ResourceHandler<ItemResource> {
    private final WorldlyContainer container;
    private final Direction side;
    private final int[] slots;

    public WorldlyContainerWrapper(WorldlyContainer container, Direction side) {
        this.container = container;
        this.side = side;
        this.slots = container.getSlotsForFace(side);
    }

    @Override public int size() { return slots.length; }
    @Override public ItemResource getResource(int index) {
        ItemStack stack = container.getItem(slots[index]);
        return stack.isEmpty() ? null : ItemResource.of(stack.getItem());
    }
    @Override public long getAmountAsLong(int index) { return container.getItem(slots[index]).getCount(); }

    /**
     * Writes to the container at once; NeoForge's handlers take a transaction and keep changes
     * only when it commits, which this stub cannot undo.
     */
    @Override public int insert(ItemResource resource, int amount) {
        int left = amount;
        for (int slot : slots) {
            ItemStack stack = container.getItem(slot);
            if (left <= 0 || !container.canPlaceItemThroughFace(slot, resource.toStack(left), side)) continue;
            if (!stack.isEmpty() && !resource.matches(stack)) continue;
            int limit = Math.min(container.getMaxStackSize(), resource.toStack(1).getMaxStackSize());
            int moved = Math.min(left, limit - stack.getCount());
            if (moved <= 0) continue;
            container.setItem(slot, resource.toStack(stack.getCount() + moved));
            left -= moved;
        }
        if (left != amount) container.setChanged();
        return amount - left;
    }

    /**
     * Extraction likewise takes effect immediately, with no transaction.
     */
    @Override public int extract(ItemResource resource, int amount) {
        int left = amount;
        for (int slot : slots) {
            ItemStack stack = container.getItem(slot);
            if (left <= 0 || !resource.matches(stack) || !container.canTakeItemThroughFace(slot, stack, side)) continue;
            int moved = Math.min(left, stack.getCount());
            container.setItem(slot, stack.getCount() == moved ? ItemStack.EMPTY : resource.toStack(stack.getCount() - moved));
            left -= moved;
        }
        if (left != amount) container.setChanged();
        return amount - left;
    }
}
