// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

public class ZombifiedPiglinRenderState extends HumanoidRenderState {
    public boolean isAggressive;
}
