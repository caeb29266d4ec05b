// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, CROSSBOW_CHARGE, CROSSBOW_HOLD }
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public ItemStack leftHandItemStack = ItemStack.EMPTY, rightHandItemStack = ItemStack.EMPTY;
    public ArmPose leftArmPose = ArmPose.EMPTY, rightArmPose = ArmPose.EMPTY;

    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state, ItemModelResolver resolver, float partialTick) {
        // The main hand always feeds the right side and the offhand the left, unlike Minecraft,
        // which picks each side by main arm.
        state.rightHandItemStack = entity.getMainHandItem().copy();
        state.leftHandItemStack = entity.getOffhandItem().copy();
        resolver.updateForLiving(state.rightHandItemState, state.rightHandItemStack, entity);
        resolver.updateForLiving(state.leftHandItemState, state.leftHandItemStack, entity);
    }
}
