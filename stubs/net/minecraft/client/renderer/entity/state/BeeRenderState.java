// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

public class BeeRenderState extends LivingEntityRenderState {
    public boolean isAngry, isOnGround;
    public float rollAmount;
}
