// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

public class AxolotlRenderState extends LivingEntityRenderState {
    public float inWaterFactor, onGroundFactor, movingFactor, playingDeadFactor;
}
