// Stand-in for Minecraft: a bat, which rests hanging and makes no step sounds.
package net.minecraft.world.entity.ambient;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Bat extends Mob {
    public final AnimationState flyAnimationState = new AnimationState();
    public final AnimationState restAnimationState = new AnimationState();
    private boolean resting;

    public Bat(EntityType<? extends Bat> type, Level level) { super(type, level); }
    public boolean isResting() { return resting; }
    public void setResting(boolean v) { resting = v; }
    @Override protected MovementEmission getMovementEmission() { return MovementEmission.EVENTS; }
    /**
     * Always the bat sound here; Minecraft's bat gives null on most calls while resting.
     */
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BAT_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.BAT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.BAT_DEATH; }
    @Override protected float getSoundVolume() { return 0.1F; }
}
