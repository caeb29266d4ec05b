// Stand-in for Minecraft: the render state fields the mod reads and writes.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.AnimationState;

public class BreezeRenderState extends LivingEntityRenderState {
    public final AnimationState shoot = new AnimationState();
}
