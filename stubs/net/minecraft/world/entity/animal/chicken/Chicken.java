// Stand-in for Minecraft: a chicken, with its wing flap.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Chicken extends Mob {
    public float flap, flapSpeed, oFlapSpeed, oFlap;
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }
}
