// Stand-in for Minecraft: a crossbow; charged when its stack says so.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) { super(properties); }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.CROSSBOW; }
    public static boolean isCharged(ItemStack stack) { return stack.getItem() instanceof CrossbowItem && stack.charged; }
    /**
     * Quick charge is ignored here.
     */
    public static int getChargeDuration(ItemStack stack, LivingEntity user) { return 25; }
}
