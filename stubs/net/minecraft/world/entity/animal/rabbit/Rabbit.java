// Stand-in for Minecraft: a rabbit.
package net.minecraft.world.entity.animal.rabbit;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Rabbit extends Mob {
    public final AnimationState hopAnimationState = new AnimationState();
    public Rabbit(EntityType<? extends Rabbit> type, Level level) { super(type, level); }
    /**
     * No death sound here; Minecraft's rabbit has one.
     */
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RABBIT_HURT; }
}
