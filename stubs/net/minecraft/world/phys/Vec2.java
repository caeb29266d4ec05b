// Stand-in for Minecraft: a 2D vector (x sideways, y forward for movement input).
package net.minecraft.world.phys;

public final class Vec2 {
    public final float x, y;
    public Vec2(float x, float y) { this.x = x; this.y = y; }
    public static final Vec2 ZERO = new Vec2(0, 0);
}
