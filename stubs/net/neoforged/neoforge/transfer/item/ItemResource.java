// Stand-in for NeoForge: an item, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps only the item; NeoForge's also holds data components.
 */
public record ItemResource(net.minecraft.world.item.Item item) {
    public static ItemResource of(ItemLike item) { return new ItemResource(item.asItem()); }
    public ItemStack toStack(int count) { return new ItemStack(item, count); }
    public boolean matches(ItemStack stack) { return !stack.isEmpty() && stack.getItem() == item; }
}
