// Stand-in for Minecraft: the illagers' arm poses.
package net.minecraft.world.entity.monster.illager;

public abstract class AbstractIllager {
    public enum IllagerArmPose { CROSSED, ATTACKING, SPELLCASTING, BOW_AND_ARROW, CROSSBOW_HOLD, CROSSBOW_CHARGE, CELEBRATING, NEUTRAL }
}
