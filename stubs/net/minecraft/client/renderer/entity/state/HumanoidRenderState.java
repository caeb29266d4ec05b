// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;

public class HumanoidRenderState extends ArmedEntityRenderState {
    public boolean isUsingItem, isCrouching, isVisuallySwimming, isPassenger, isFallFlying;
    public InteractionHand useItemHand = InteractionHand.MAIN_HAND;
    public float ticksUsingItem, maxCrossbowChargeDuration, swimAmount, speedValue, elytraRotX, elytraRotY, elytraRotZ;
    public Pose pose = Pose.STANDING;
}
