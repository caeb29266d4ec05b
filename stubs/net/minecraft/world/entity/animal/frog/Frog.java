// Stand-in for Minecraft: a frog and its animations.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Frog extends Mob {
    /**
     * Minecraft's frog also has croak and tongue states.
     */
    public final AnimationState jumpAnimationState = new AnimationState();
    public final AnimationState swimIdleAnimationState = new AnimationState();
    public Frog(EntityType<? extends Frog> type, Level level) { super(type, level); }
}
