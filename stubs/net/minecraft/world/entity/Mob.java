// Stand-in for Minecraft: a mob with AI flags and a target.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    private boolean noAi, leftHanded, aggressive;
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMobAttributes() { return AttributeSupplier.builder().add(Attributes.MAX_HEALTH); }

    public void setNoAi(boolean v) { noAi = v; }
    public boolean isNoAi() { return noAi; }
    /**
     * This flag changes nothing else here, while Minecraft's Mob reports its main arm as left when
     * it is set.
     */
    public void setLeftHanded(boolean v) { leftHanded = v; }
    public boolean isLeftHanded() { return leftHanded; }
    public void setAggressive(boolean v) { aggressive = v; }
    public boolean isAggressive() { return aggressive; }
    public LivingEntity getTarget() { return target; }
    /** As NeoForge does, a listener may cancel or change the new target. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }
    protected SoundEvent getAmbientSound() { return null; }
}
