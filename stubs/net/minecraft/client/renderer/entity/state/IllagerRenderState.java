// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.monster.illager.AbstractIllager;

public class IllagerRenderState extends ArmedEntityRenderState {
    public boolean isAggressive;
    public float attackAnim, ticksUsingItem, maxCrossbowChargeDuration;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public AbstractIllager.IllagerArmPose armPose = AbstractIllager.IllagerArmPose.CROSSED;
}
