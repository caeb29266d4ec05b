// Stand-in for Minecraft: the item a hand shows.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    public ItemStack shown = ItemStack.EMPTY;
    public void clear() { shown = ItemStack.EMPTY; }
    public boolean isEmpty() { return shown.isEmpty(); }
}
