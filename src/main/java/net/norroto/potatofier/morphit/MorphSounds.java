/*
 * Replaces the sounds of players who are morphed with the sounds their morph target's mob would
 * make. The sound listener finds the player a sound belongs to and sorts it into a kind such as
 * hurt, step or attack. It then asks a cached probe entity of the target type, kept in step with
 * the player, for the matching sound, mostly by reflection through a per-class method cache.
 * Attack sounds are silenced here and replayed from the attack listener. BYPASS stops this class's
 * own sounds from being rewritten, and CAPTURE records sounds the probe plays. Per-player caches
 * are dropped on leave, level unload and server stop.
 */
package net.norroto.potatofier.morphit;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "potatoification")
public final class MorphSounds {
    /**
     * The probe entity plus the target id it was built for, so a change of target rebuilds it.
     */
    private record Probe(String target, LivingEntity entity) {}

    /**
     * A sound with its source, volume and pitch, either captured from a probe or built by action
     * for replaying.
     */
    private record Played(Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}

    /**
     * The damage source of the player's latest hit and the game tick it landed on, used to pick
     * the hurt sound for that same tick.
     */
    private record Hit(DamageSource source, long tick) {}

    /**
     * Weak keys let an entry go once the player object is no longer reachable elsewhere; the
     * synchronized wrapper serializes single calls, and unload holds its lock for bulk removal.
     */
    private static final Map<Player, Probe> PROBES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Player, Hit> HITS = Collections.synchronizedMap(new WeakHashMap<>());
    // While set, sounds played on this thread are recorded and cancelled instead of being played.
    private static final ThreadLocal<List<Played>> CAPTURE = new ThreadLocal<>();
    // While set, sounds played on this thread are not replaced.
    private static final ThreadLocal<Boolean> BYPASS = ThreadLocal.withInitial(() -> false);
    /**
     * Target ids already logged by failed, so each failing target warns only once until the server
     * stops.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();
    /**
     * Methods are cached per runtime class and keyed by name alone, so one name must always be
     * asked for with the same parameter types.
     */
    private static final ClassValue<Map<String, Method>> METHODS =
            new ClassValue<>() {
                @Override
                protected Map<String, Method> computeValue(Class<?> type) {
                    return new ConcurrentHashMap<>();
                }
            };

    private MorphSounds() {}

    /**
     * On a cache miss, walks from the runtime class up through its superclasses with
     * getDeclaredMethod, so non-public methods declared higher up are found; the nearest declaring
     * class wins. Throws NoSuchMethodException if none is found or it can't be made accessible,
     * and exceptions thrown by the method arrive wrapped by invoke.
     */
    private static Object call(Object object, String name, Class<?>[] types, Object... arguments)
            throws ReflectiveOperationException {
        Method method = METHODS.get(object.getClass()).get(name);
        if (method == null) {
            for (var type = object.getClass(); type != null; type = type.getSuperclass()) {
                try {
                    method = type.getDeclaredMethod(name, types);
                    break;
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (method == null || !method.trySetAccessible()) throw new NoSuchMethodException(name);
            METHODS.get(object.getClass()).put(name, method);
        }
        return method.invoke(object, arguments);
    }

    /**
     * Shorthand for methods without parameters.
     */
    private static Object call(Object object, String name) throws ReflectiveOperationException {
        return call(object, name, new Class<?>[0]);
    }

    /**
     * Returns the entity to ask for sounds, or null when the target type is unsupported or doesn't
     * create a LivingEntity. The cached probe is reused unless the target id changed or the player
     * moved to another level.
     */
    private static LivingEntity probe(Player p, MorphState state) throws ReflectiveOperationException {
        var cached = PROBES.get(p);
        if (cached == null
                || !cached.target().equals(state.target())
                || cached.entity().level() != p.level()) {
            var type = MorphAPI.resolve(state.target());
            if (!MorphAPI.supported(type)) return null;
            var created = type.create(p.level(), EntitySpawnReason.COMMAND);
            if (!(created instanceof LivingEntity living)) return null;
            if (living instanceof Mob mob) mob.setNoAi(true);
            cached = new Probe(state.target(), living);
            PROBES.put(p, cached);
        }
        // The player's state is copied onto the probe on every call, because the probe's sound
        // methods may read position, tick count, ground contact, motion and health.
        var mob = cached.entity();
        mob.setPos(p.getX(), p.getY(), p.getZ());
        mob.tickCount = p.tickCount;
        mob.setOnGround(p.onGround());
        mob.setDeltaMovement(p.getDeltaMovement());
        // Health keeps the player's fraction: 10 of 20 on a target with 40 max gives 0.5 × 40 =
        // 20. The max of 1 avoids dividing by zero, and the max of 0 stops it going negative.
        mob.setHealth(Math.max(0.0F, p.getHealth() / Math.max(1.0F, p.getMaxHealth()) * mob.getMaxHealth()));
        // These flags are fields declared on Entity and are copied by reflection; if one can't be
        // made accessible, IllegalAccessException reaches the caller and counts as a lookup
        // failure.
        for (var name : new String[] {"wasTouchingWater", "wasEyeInWater"}) {
            var field = Entity.class.getDeclaredField(name);
            if (!field.trySetAccessible()) throw new IllegalAccessException(name);
            field.setBoolean(mob, field.getBoolean(p));
        }
        // A bat probe rests when the morph state says it is hanging.
        if (mob instanceof Bat bat) bat.setResting(state.hanging());
        return mob;
    }

    /**
     * Logs once per target and leaves the event unchanged, so the player's own sound still plays.
     */
    private static void failed(Player p, Exception exception) {
        var target = MorphAPI.state(p).target();
        if (WARNED.add(target))
            LogUtils.getLogger().warn("Morphit sound lookup failed for {}; retaining original sounds", target, exception);
    }

    /**
     * An entity sound belongs to the player only if its entity is a Player; a positional sound is
     * matched against every player in the level.
     */
    private static Player owner(PlayLevelSoundEvent event) {
        if (event instanceof PlayLevelSoundEvent.AtEntity entity) return entity.getEntity() instanceof Player p ? p : null;
        if (event instanceof PlayLevelSoundEvent.AtPosition position) {
            // Positional sounds belong to the single player standing exactly at that position.
            Player match = null;
            for (var p : event.getLevel().players()) {
                // The squared-distance limit of 1.0E-8 means within 1.0E-4 blocks; a second match
                // makes the owner ambiguous, so null is returned and the sound is left alone.
                if (p.position().distanceToSqr(position.getPosition()) > 1.0E-8) continue;
                if (match != null) return null;
                match = p;
            }
            return match;
        }
        return null;
    }

    /**
     * Only vanilla player sounds enabled in the morph settings get a kind, and an empty string
     * means leave the sound alone. The step test runs last and applies to any namespace: it
     * matches the step sound of the block under the player, or any path ending in ".step".
     */
    private static String kind(Player p, MorphState state, SoundEvent sound) {
        var id = sound.location();
        var path = id.getPath();
        if (id.getNamespace().equals("minecraft")) {
            if (state.settings().attackSounds()) {
                if (path.startsWith("entity.player.attack.")) return "attack";
                if (path.equals("entity.arrow.shoot")
                        || path.equals("item.crossbow.shoot")
                        || path.equals("entity.snowball.throw")
                        || path.equals("item.trident.throw")) return "ranged";
            }
            if (state.settings().hurtSounds()
                    && (path.equals("entity.player.hurt") || path.startsWith("entity.player.hurt_")))
                return "hurt";
            if (state.settings().deathSounds() && path.equals("entity.player.death")) return "death";
            if (state.settings().movementSounds()) {
                if (path.equals("entity.player.swim")) return "swim";
                if (path.equals("entity.player.splash")) return "splash";
                if (path.equals("entity.player.splash.high_speed")) return "fastSplash";
                if (path.equals("entity.player.small_fall")) return "smallFall";
                if (path.equals("entity.player.big_fall")) return "bigFall";
            }
        }
        if (state.settings().stepSounds()) {
            var pos = p.getOnPos();
            var step = p.level().getBlockState(pos).getSoundType(p.level(), pos, p).getStepSound();
            if (sound == step || path.endsWith(".step")) return "step";
        }
        return "";
    }

    /**
     * HIGHEST priority, so this listener edits or cancels the sound before other listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void sound(PlayLevelSoundEvent event) {
        // In capture mode every sound on this thread, of any source, is recorded and cancelled
        // before the other filters run.
        var capture = CAPTURE.get();
        if (capture != null) {
            if (event.getSound() != null)
                capture.add(new Played(
                        event.getSound(), event.getSource(), event.getNewVolume(), event.getNewPitch()));
            event.setCanceled(true);
            return;
        }
        // Sounds this class plays itself are set to bypass, so they are not rewritten a second
        // time.
        if (BYPASS.get()) return;
        if (event.getSound() == null || event.getSource() != SoundSource.PLAYERS) return;
        var p = owner(event);
        if (p == null) return;
        var state = MorphAPI.state(p);
        if (!state.active()) return;
        var kind = kind(p, state, event.getSound().value());
        if (kind.isEmpty()) return;
        try {
            // The vanilla attack sound is only cancelled when the target has an attack sound; the
            // attack listener then plays that one instead.
            if (kind.equals("attack")) {
                if (action(p, state, false) != null) event.setCanceled(true);
                return;
            }
            // Ranged sounds are rewritten in place, since no separate listener replays them.
            if (kind.equals("ranged")) {
                var sound = action(p, state, true);
                if (sound != null) {
                    event.setSound(sound.sound());
                    event.setSource(sound.source());
                    event.setNewVolume(sound.volume());
                    event.setNewPitch(sound.pitch());
                }
                return;
            }
            var mob = probe(p, state);
            if (mob == null) return;
            if (kind.equals("step")) {
                // A probe that emits no movement sounds silences the player's steps.
                if (!((Entity.MovementEmission) call(mob, "getMovementEmission")).emitsSounds()) {
                    event.setCanceled(true);
                    return;
                }
                // playStepSound would play its sound through the level; capturing records and
                // cancels it so its values can be moved onto this event. The finally block clears
                // capture even on failure, so later sounds on this thread are not swallowed.
                var sounds = new ArrayList<Played>();
                CAPTURE.set(sounds);
                try {
                    var pos = p.getOnPos();
                    call(mob, "playStepSound", new Class<?>[] {BlockPos.class, BlockState.class}, pos,
                            p.level().getBlockState(pos));
                } finally {
                    CAPTURE.remove();
                }
                // No captured sound cancels the step, exactly one replaces it, and several leave
                // the event unchanged.
                if (sounds.isEmpty()) event.setCanceled(true);
                else if (sounds.size() == 1) {
                    var sound = sounds.getFirst();
                    event.setSound(sound.sound());
                    event.setSource(sound.source());
                    event.setNewVolume(sound.volume());
                    event.setNewPitch(sound.pitch());
                }
                return;
            }
            SoundEvent replacement = switch (kind) {
                case "hurt" -> {
                    var hit = HITS.get(p);
                    // The recorded hit is used only if it landed this game tick; otherwise the
                    // last damage source, and if that is null, generic damage.
                    var source = hit != null && hit.tick() == p.level().getGameTime() ? hit.source() : p.getLastDamageSource();
                    yield (SoundEvent) call(
                            mob, "getHurtSound", new Class<?>[] {DamageSource.class}, source == null ? p.damageSources().generic() : source);
                }
                case "death" -> (SoundEvent) call(mob, "getDeathSound");
                case "swim" -> (SoundEvent) call(mob, "getSwimSound");
                case "splash" -> (SoundEvent) call(mob, "getSwimSplashSound");
                case "fastSplash" -> (SoundEvent) call(mob, "getSwimHighSpeedSplashSound");
                case "smallFall" -> mob.getFallSounds().small();
                case "bigFall" -> mob.getFallSounds().big();
                default -> null;
            };
            // A null replacement means the target has no such sound, so the player's sound is
            // silenced.
            if (replacement == null) {
                event.setCanceled(true);
                return;
            }
            var volume = event.getNewVolume();
            var pitch = event.getNewPitch();
            // Hurt and death take the probe's volume and voice pitch; the other kinds keep the
            // event's values.
            if (kind.equals("hurt") || kind.equals("death")) {
                volume = ((Number) call(mob, "getSoundVolume")).floatValue();
                pitch = mob.getVoicePitch();
            }
            event.setSound(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(replacement));
            event.setSource(mob.getSoundSource());
            event.setNewVolume(volume);
            event.setNewPitch(pitch);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            failed(p, exception);
        }
    }

    /**
     * Looks up the attack sound, or the shot sound when ranged, for the target id. For ranged, the
     * second switch overrides the first, so an id missing there gets no sound. Returns null if
     * there is no mapping, the sound isn't registered, or no probe can be made.
     */
    private static Played action(Player p, MorphState state, boolean ranged) throws ReflectiveOperationException {
        var id = state.target();
        var sound = switch (id) {
            case "minecraft:warden" -> "entity.warden.attack_impact";
            case "minecraft:creaking" -> "entity.creaking.attack";
            case "minecraft:bee" -> "entity.bee.sting";
            case "minecraft:axolotl" -> "entity.axolotl.attack";
            case "minecraft:dolphin" -> "entity.dolphin.attack";
            case "minecraft:pufferfish" -> "entity.puffer_fish.sting";
            case "minecraft:frog" -> "entity.frog.tongue";
            case "minecraft:goat" -> "entity.goat.ram_impact";
            case "minecraft:panda" -> "entity.panda.bite";
            case "minecraft:fox" -> "entity.fox.bite";
            case "minecraft:rabbit" -> "entity.rabbit.attack";
            case "minecraft:slime", "minecraft:magma_cube" -> "entity.slime.attack";
            case "minecraft:vex" -> "entity.vex.charge";
            case "minecraft:phantom" -> "entity.phantom.swoop";
            case "minecraft:iron_golem" -> "entity.iron_golem.attack";
            case "minecraft:ravager" -> "entity.ravager.attack";
            case "minecraft:hoglin" -> "entity.hoglin.attack";
            case "minecraft:zoglin" -> "entity.zoglin.attack";
            default -> "";
        };
        if (ranged) sound = switch (id) {
            case "minecraft:skeleton", "minecraft:stray", "minecraft:bogged", "minecraft:parched",
                    "minecraft:wither_skeleton", "minecraft:illusioner" -> "entity.skeleton.shoot";
            case "minecraft:drowned" -> "entity.drowned.shoot";
            case "minecraft:snow_golem" -> "entity.snow_golem.shoot";
            case "minecraft:shulker" -> "entity.shulker.shoot";
            case "minecraft:ghast" -> "entity.ghast.shoot";
            case "minecraft:breeze" -> "entity.breeze.shoot";
            default -> "";
        };
        if (sound.isEmpty()) return null;
        var key = Identifier.withDefaultNamespace(sound);
        if (!BuiltInRegistries.SOUND_EVENT.containsKey(key)) return null;
        var mob = probe(p, state);
        if (mob == null) return null;
        // Warden and phantom get 10 even when ranged; the ranged shulker gets 2, the ranged breeze
        // 1.5, and everything else 1.
        var volume = id.equals("minecraft:warden") || id.equals("minecraft:phantom")
                ? 10.0F
                : ranged && id.equals("minecraft:shulker")
                        ? 2.0F
                        : ranged && id.equals("minecraft:breeze") ? 1.5F : 1.0F;
        var pitch = id.equals("minecraft:warden") ? mob.getVoicePitch() : 1.0F;
        // Hoglin, zoglin and creaking override both values with the probe's own volume and voice
        // pitch.
        if (id.equals("minecraft:hoglin") || id.equals("minecraft:zoglin") || id.equals("minecraft:creaking")) {
            volume = ((Number) call(mob, "getSoundVolume")).floatValue();
            pitch = mob.getVoicePitch();
        }
        // nextFloat is in [0, 1), so the divisor is in [0.8, 1.2) and pitch is in (0.833, 1.25];
        // the snow golem's 0.4 scale gives (0.333, 0.5].
        if (ranged && (sound.equals("entity.skeleton.shoot") || id.equals("minecraft:drowned")))
            pitch = 1.0F / (p.getRandom().nextFloat() * 0.4F + 0.8F);
        if (ranged && id.equals("minecraft:snow_golem")) pitch = 0.4F / (p.getRandom().nextFloat() * 0.4F + 0.8F);
        return new Played(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(BuiltInRegistries.SOUND_EVENT.getValue(key)),
                mob.getSoundSource(),
                volume,
                pitch);
    }

    /**
     * LOWEST priority runs after other listeners. Only server players who are neither silent nor
     * spectating are handled, and the sound is played with a null player argument while bypass is
     * set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || p.isSilent() || p.isSpectator()) return;
        var state = MorphAPI.state(p);
        if (!state.active() || !state.settings().attackSounds()) return;
        try {
            var sound = action(p, state, false);
            if (sound == null) return;
            BYPASS.set(true);
            try {
                p.level().playSound(
                        null, p, sound.sound().value(), sound.source(), sound.volume(), sound.pitch());
            } finally {
                BYPASS.remove();
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            failed(p, exception);
        }
    }

    /**
     * Plays the probe's ambient sound at the player and returns true if it was played. It returns
     * false when the player is silent or not morphed, the probe is not a Mob, it has no ambient
     * sound, or the lookup fails.
     */
    public static boolean ambient(Entity entity) {
        if (!(entity instanceof ServerPlayer p) || p.isSilent()) return false;
        var state = MorphAPI.state(p);
        if (!state.active()) return false;
        try {
            var mob = probe(p, state);
            if (!(mob instanceof Mob)) return false;
            var sound = (SoundEvent) call(mob, "getAmbientSound");
            if (sound == null) return false;
            var volume = ((Number) call(mob, "getSoundVolume")).floatValue();
            BYPASS.set(true);
            try {
                p.level().playSound(null, p, sound, mob.getSoundSource(), volume, mob.getVoicePitch());
            } finally {
                BYPASS.remove();
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            failed(p, exception);
            return false;
        }
    }

    /**
     * Records the source and game tick of damage to morphed players only.
     */
    @SubscribeEvent
    public static void damage(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof Player p && MorphAPI.state(p).active())
            HITS.put(p, new Hit(event.getSource(), p.level().getGameTime()));
    }

    /**
     * Dropping the caches when a player leaves a level makes the next sound rebuild the probe.
     */
    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof Player p) {
            PROBES.remove(p);
            HITS.remove(p);
        }
    }

    /**
     * Iterating a Collections.synchronizedMap view requires holding the map's lock, hence the
     * synchronized blocks.
     */
    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        synchronized (PROBES) {
            PROBES.keySet().removeIf(p -> p.level() == event.getLevel());
        }
        synchronized (HITS) {
            HITS.keySet().removeIf(p -> p.level() == event.getLevel());
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        PROBES.clear();
        HITS.clear();
        WARNED.clear();
    }
}
