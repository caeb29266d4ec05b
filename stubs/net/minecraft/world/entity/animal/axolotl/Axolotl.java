// Stand-in for Minecraft: an axolotl and its animations.
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Axolotl extends Mob {
    public final AnimationState swimAnimationState = new AnimationState();
    public final AnimationState walkAnimationState = new AnimationState();
    public final AnimationState walkUnderWaterAnimationState = new AnimationState();
    public final AnimationState idleUnderWaterAnimationState = new AnimationState();
    public final AnimationState idleUnderWaterOnGroundAnimationState = new AnimationState();
    public final AnimationState idleOnGroundAnimationState = new AnimationState();
    public final AnimationState playDeadAnimationState = new AnimationState();
    public Axolotl(EntityType<? extends Axolotl> type, Level level) { super(type, level); }
}
