/*
 * Checks server-side sound replacement for a morphed player. With the matching flag on, player
 * sounds played at the player are swapped for the morph's own step, hurt, death, attack and shot
 * sounds, or for generic fall sounds, and swim and splash sounds are dropped. Results are read
 * from the sound records of the server level. The per-player maps PROBES and HITS in MorphSounds
 * must be emptied when the player leaves, the level unloads or the server stops.
 */
package net.norroto.potatofier.morphit;

import static net.minecraft.sounds.SoundEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level.Heard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MorphSoundsTest {
    ExampleHost host;
    ServerPlayer p;
    /**
     * The server level's record of played sounds; most checks read the last entry.
     */
    List<Heard> heard;

    @BeforeEach
    void boot() throws Exception {
        host = ExampleHost.get();
        host.newWorld();
        p = host.player;
        heard = host.serverLevel.sounds;
    }

    void play(SoundEvent s) { host.serverLevel.playSound(null, p, s, SoundSource.PLAYERS, 1, 1); }
    /**
     * The quiet volume of 0.15 lets the step check confirm that the replacement keeps the caller's
     * volume.
     */
    void step() { p.playSound(STONE_STEP, 0.15f, 1); }
    SoundEvent last() { return heard.getLast().sound(); }

    /**
     * With step sounds off, a skeleton morph still plays the stone step. With them on, it plays
     * only the skeleton step, as a hostile sound at the same volume. A bat morph's step adds no
     * record. After another player is added at the same spot, a bat's step is recorded as the
     * plain stone step.
     */
    @Test
    void stepSounds() {
        MorphAPI.morph(p, EntityType.SKELETON);
        step();
        assertEquals(STONE_STEP, last());
        MorphAPI.setMobStepSounds(p, true);
        heard.clear();
        step();
        assertEquals(List.of(SKELETON_STEP), heard.stream().map(Heard::sound).toList());
        assertEquals(SoundSource.HOSTILE, heard.getFirst().source());
        assertEquals(0.15f, heard.getFirst().volume());
        MorphAPI.morph(p, EntityType.BAT);
        step();
        assertEquals(1, heard.size());
        ServerPlayer other = new ServerPlayer(host.serverLevel, UUID.randomUUID());
        other.setPos(0.5, 64, 0.5);
        host.serverLevel.addFreshEntity(other);
        step();
        assertEquals(STONE_STEP, last());
    }

    /**
     * A bat's hurt sound replaces the player's, at neutral source, volume 0.1 and pitch 1 at the
     * player's position. Death maps to the bat's death sound, and small and big falls to the
     * generic ones. Swim and splash sounds are dropped entirely. A skeleton morph uses the
     * skeleton's hurt sound, and unmorph brings back the player's.
     */
    @Test
    void hurtDeathAndMovementSounds() {
        MorphAPI.morph(p, EntityType.BAT);
        play(PLAYER_HURT);
        assertEquals(PLAYER_HURT, last());
        MorphAPI.setMobHurtSounds(p, true);
        MorphAPI.setMobDeathSounds(p, true);
        MorphAPI.setMobMovementSounds(p, true);
        play(PLAYER_HURT);
        assertEquals(new Heard(BAT_HURT, SoundSource.NEUTRAL, 0.1f, 1, p, p.position()), heard.getLast());
        play(PLAYER_DEATH);
        assertEquals(BAT_DEATH, last());
        play(PLAYER_SMALL_FALL);
        assertEquals(GENERIC_SMALL_FALL, last());
        play(PLAYER_BIG_FALL);
        assertEquals(GENERIC_BIG_FALL, last());
        int n = heard.size();
        play(PLAYER_SWIM);
        play(PLAYER_SPLASH);
        play(PLAYER_SPLASH_HIGH_SPEED);
        assertEquals(n, heard.size());
        MorphAPI.morph(p, EntityType.SKELETON);
        play(PLAYER_HURT);
        assertEquals(SKELETON_HURT, last());
        MorphAPI.unmorph(p);
        play(PLAYER_HURT);
        assertEquals(PLAYER_HURT, last());
    }

    /**
     * An attack by a rabbit morph plays the rabbit attack sound on the player, and the player's
     * strong attack sound is dropped. A rabbit leaves the arrow shot unchanged. A skeleton
     * replaces it with its own hostile shot, at a pitch between 0.83 and 1.26. A silent player
     * gets no attack sound.
     */
    @Test
    void attackAndRangedSounds() {
        var chicken = EntityType.CHICKEN.create(host.serverLevel, EntitySpawnReason.COMMAND);
        MorphAPI.morph(p, EntityType.RABBIT);
        MorphAPI.setMobAttackSounds(p, true);
        NeoForge.EVENT_BUS.post(new AttackEntityEvent(p, chicken));
        assertEquals(RABBIT_ATTACK, last());
        assertSame(p, heard.getLast().entity());
        int n = heard.size();
        play(PLAYER_ATTACK_STRONG);
        assertEquals(n, heard.size());
        play(ARROW_SHOOT);
        assertEquals(ARROW_SHOOT, last());
        MorphAPI.morph(p, EntityType.SKELETON);
        play(ARROW_SHOOT);
        Heard h = heard.getLast();
        assertEquals(SKELETON_SHOOT, h.sound());
        assertEquals(SoundSource.HOSTILE, h.source());
        assertTrue(h.pitch() > 0.83f && h.pitch() < 1.26f);
        MorphAPI.morph(p, EntityType.RABBIT);
        p.setSilent(true);
        n = heard.size();
        NeoForge.EVENT_BUS.post(new AttackEntityEvent(p, chicken));
        assertEquals(n, heard.size());
    }

    /**
     * Ambient playback returns false when unmorphed, for a rabbit morph and for the client-side
     * player. For a bat it returns true and records BAT_AMBIENT at neutral source, volume 0.1 and
     * pitch 1.
     */
    @Test
    void ambientSound() {
        assertFalse(MorphAPI.playMorphAmbientSound(p));
        MorphAPI.morph(p, EntityType.BAT);
        assertTrue(MorphAPI.playMorphAmbientSound(p));
        assertEquals(new Heard(BAT_AMBIENT, SoundSource.NEUTRAL, 0.1f, 1, p, p.position()), heard.getLast());
        MorphAPI.morph(p, EntityType.RABBIT);
        assertFalse(MorphAPI.playMorphAmbientSound(p));
        assertFalse(MorphAPI.playMorphAmbientSound(host.localPlayer));
    }

    /**
     * For each way of dropping the player, the ambient sound and a damage event first fill both
     * maps for p; the run then expects p's entries to be gone.
     */
    @Test
    void cachesDroppedOnLeaveUnloadAndStop() throws Exception {
        MorphAPI.morph(p, EntityType.BAT);
        for (Runnable drop : List.<Runnable>of(() -> host.serverLevel.removeEntity(p),
                () -> NeoForge.EVENT_BUS.post(new LevelEvent.Unload(host.serverLevel)),
                () -> NeoForge.EVENT_BUS.post(new ServerStoppedEvent()))) {
            MorphAPI.playMorphAmbientSound(p);
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(p, new DamageSource("generic")));
            for (String name : new String[] {"PROBES", "HITS"}) assertTrue(cache(name).containsKey(p));
            drop.run();
            for (String name : new String[] {"PROBES", "HITS"}) assertFalse(cache(name).containsKey(p));
        }
    }

    /**
     * Reads MorphSounds' private static maps by reflection, so the names must match the field
     * names.
     */
    static Map<?, ?> cache(String name) throws Exception {
        Field f = MorphSounds.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Map<?, ?>) f.get(null);
    }
}
