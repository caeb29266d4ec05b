// Stand-in for Minecraft: keeps the sounds played and ticks the tickable ones until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<TickableSoundInstance> ticking = new ArrayList<>();
    /**
     * Every sound is kept and ticked here, even one whose canPlaySound is false, which Minecraft's
     * sound engine would not play.
     */
    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance tickable) ticking.add(tickable);
    }
    public void tick() {
        for (TickableSoundInstance sound : List.copyOf(ticking)) if (!sound.isStopped()) sound.tick();
        ticking.removeIf(TickableSoundInstance::isStopped);
    }
}
