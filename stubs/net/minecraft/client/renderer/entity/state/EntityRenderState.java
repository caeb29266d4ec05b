// Stand-in for Minecraft: what an entity renderer draws from.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public float partialTick;
    public int lightCoords;
    public boolean isDiscrete, isInvisible;
    public double distanceToCameraSq;
    public Component nameTag;
    public Vec3 nameTagAttachment;
}
