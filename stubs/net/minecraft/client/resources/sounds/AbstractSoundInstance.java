// Stand-in for Minecraft: a sound's event, category, volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected float volume = 1.0F, pitch = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;

    /**
     * Drops the random, which Minecraft's class keeps to pick the sound's variant.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }
    public SoundEvent getSound() { return sound; }
    public SoundSource getSource() { return source; }
    public float getPitch() { return pitch; }
}
