// Stand-in for Minecraft: picks the item shown for a stack.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    /**
     * Stores the stack as is; Minecraft resolves its item model.
     */
    public void updateForLiving(ItemStackRenderState state, ItemStack stack, LivingEntity entity) { state.shown = stack; }
}
