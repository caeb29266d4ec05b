// Stand-in for Minecraft: a player's flight abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean mayfly, flying;
    private float flyingSpeed = 0.05F;
    public float getFlyingSpeed() { return flyingSpeed; }
    public void setFlyingSpeed(float v) { flyingSpeed = v; }
}
