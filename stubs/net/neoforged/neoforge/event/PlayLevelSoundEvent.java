// Stand-in for NeoForge: a sound about to be played in a level; listeners may change or cancel it.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class PlayLevelSoundEvent extends Event implements ICancellableEvent {
    private final Level level;
    private Holder<SoundEvent> sound;
    private SoundSource source;
    private float newVolume, newPitch;

    public PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
        this.source = source;
        // Only one volume and pitch are held, so once set the starting values are lost, unlike
        // NeoForge's event, which also reports the originals.
        this.newVolume = volume;
        this.newPitch = pitch;
    }
    public Level getLevel() { return level; }
    public Holder<SoundEvent> getSound() { return sound; }
    public void setSound(Holder<SoundEvent> sound) { this.sound = sound; }
    public SoundSource getSource() { return source; }
    public void setSource(SoundSource source) { this.source = source; }
    public float getNewVolume() { return newVolume; }
    public void setNewVolume(float v) { newVolume = v; }
    public float getNewPitch() { return newPitch; }
    public void setNewPitch(float v) { newPitch = v; }

    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;
        public AtEntity(Entity entity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            super(entity.level(), sound, source, volume, pitch);
            this.entity = entity;
        }
        public Entity getEntity() { return entity; }
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;
        public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
            super(level, sound, source, volume, pitch);
            this.position = position;
        }
        public Vec3 getPosition() { return position; }
    }
}
