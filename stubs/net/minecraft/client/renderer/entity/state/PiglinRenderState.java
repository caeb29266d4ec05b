// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.monster.piglin.PiglinArmPose;

public class PiglinRenderState extends HumanoidRenderState {
    public PiglinArmPose armPose = PiglinArmPose.DEFAULT;
    public float maxCrossbowChageDuration;
}
