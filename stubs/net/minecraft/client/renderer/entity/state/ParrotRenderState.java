// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.animal.parrot.ParrotModel;

public class ParrotRenderState extends LivingEntityRenderState {
    public ParrotModel.Pose pose = ParrotModel.Pose.STANDING;
}
