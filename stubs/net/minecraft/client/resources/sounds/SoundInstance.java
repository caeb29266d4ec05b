// Stand-in for Minecraft: a sound being played on the client.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }
    default boolean canStartSilent() { return false; }
    default boolean canPlaySound() { return true; }
}
