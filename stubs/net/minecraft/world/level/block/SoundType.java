// Stand-in for Minecraft: a block's sounds.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Holds only a step sound, unlike Minecraft's.
 */
public record SoundType(SoundEvent stepSound) {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_STEP);
    public SoundEvent getStepSound() { return stepSound; }
}
