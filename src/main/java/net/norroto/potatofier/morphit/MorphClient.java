package net.norroto.potatofier.morphit;

import com.google.common.reflect.TypeToken;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.model.animal.parrot.ParrotModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.AxolotlRenderState;
import net.minecraft.client.renderer.entity.state.BeeRenderState;
import net.minecraft.client.renderer.entity.state.BreezeRenderState;
import net.minecraft.client.renderer.entity.state.CreakingRenderState;
import net.minecraft.client.renderer.entity.state.DolphinRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.FrogRenderState;
import net.minecraft.client.renderer.entity.state.GhastRenderState;
import net.minecraft.client.renderer.entity.state.GoatRenderState;
import net.minecraft.client.renderer.entity.state.HoglinRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;
import net.minecraft.client.renderer.entity.state.PiglinRenderState;
import net.minecraft.client.renderer.entity.state.PolarBearRenderState;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.client.renderer.entity.state.SquidRenderState;
import net.minecraft.client.renderer.entity.state.StriderRenderState;
import net.minecraft.client.renderer.entity.state.TurtleRenderState;
import net.minecraft.client.renderer.entity.state.VexRenderState;
import net.minecraft.client.renderer.entity.state.WardenRenderState;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.client.renderer.entity.state.ZombifiedPiglinRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.piglin.PiglinArmPose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "potatoification", value = Dist.CLIENT)
public final class MorphClient {
    private static final Map<UUID, LivingEntity> MODELS = new HashMap<>();
    private static final Map<UUID, LivingEntity> PREVIEWS = new HashMap<>();
    /**
     * Reverse map from a preview entity to its player, read by previewState to pick out the
     * entities displayEntity returned; IdentityHashMap matches by reference, so lookup does not
     * rely on Entity equality.
     */
    private static final Map<Entity, Player> PREVIEW_PLAYERS = new IdentityHashMap<>();
    /**
     * Target id that failed for a player; while state.target() still equals it, model() returns
     * null and render() leaves the normal player rendering in place.
     */
    private static final Map<UUID, String> FAILED = new HashMap<>();
    /**
     * Camera type in use before a morph perspective was forced; null means no override is active,
     * and camera() puts it back once no perspective is wanted.
     */
    private static CameraType previousCamera;
    /**
     * Shared by updateFlightSound and MorphBeeSound.tick, so the bee loop starts and ends on the
     * same conditions: in the air, not hanging, not riding, not in water or lava, and flight
     * sounds enabled.
     */
    private static boolean audibleFlight(Player p, MorphState state) {
        return state.active() && state.settings().flightSounds() && p.isAlive() && !p.isSilent()
                && !p.isSpectator() && !p.isPassenger() && !p.onGround() && !p.isInWater() && !p.isInLava()
                && !state.hanging();
    }

    /**
     * The entry is removed before stopping, so the next updateFlightSound call finds no entry and
     * can create a fresh loop.
     */
    private static void stopFlightSound(final UUID id) {
        final MorphBeeSound sound = FLIGHT_SOUNDS.remove(id);
        if (sound != null) {
            sound.finish();
        }
    }

    /**
     * Runs once per tick for each player in the level; the bee gets a looping sound instance,
     * while the parrot and phantom get one-shot sounds played locally at the player's position.
     */
    private static void updateFlightSound(final Player p) {
        final MorphState state = MorphAPI.state(p);
        final boolean active = audibleFlight(p, state);
        final boolean bee = active && state.target().equals("minecraft:bee");
        final MorphBeeSound current = FLIGHT_SOUNDS.get(p.getUUID());
        final boolean aggressive = state.settings().attackSounds() && p.swinging;
        // The loop is dropped when the target is no longer a bee, when the swing state no longer
        // matches the aggressive flag (the sound event is fixed in the constructor), or when the
        // sound has stopped itself in tick().
        if (current != null && (!bee || current.aggressive != aggressive || current.isStopped())) {
            stopFlightSound(p.getUUID());
        }
        // An entry stopped just above was also removed, so a replacement with the new aggressive
        // flag starts in the same tick.
        if (bee && !FLIGHT_SOUNDS.containsKey(p.getUUID())) {
            final MorphBeeSound sound = new MorphBeeSound(p, aggressive);
            FLIGHT_SOUNDS.put(p.getUUID(), sound);
            Minecraft.getInstance().getSoundManager().play(sound);
        }
        // Parrot and phantom sounds share the bee's airborne conditions.
        if (!active) {
            return;
        }
        // Fires on every eighth tick while the player has moved since the last tick, e.g. ticks 8,
        // 16 and 24.
        if (state.target().equals("minecraft:parrot") && p.tickCount % 8 == 0 && animationMoving(p)) {
            p.level().playLocalSound(p.getX(), p.getY(), p.getZ(),
                    SoundEvents.PARROT_FLY, SoundSource.NEUTRAL, 0.15F, 1.0F, false);
        }
        if (state.target().equals("minecraft:phantom")) {
            // Flap once per wing cycle, when the cosine of the wing phase crosses zero downward
            final float phase = (p.getId() * 3 + p.tickCount) * 7.448451F * Mth.DEG_TO_RAD + (float) Math.PI;
            // 7.448451 degrees is 0.13 radians, so phase + 0.13 is next tick's phase; the test is
            // true only on the one tick where the cosine is still positive now and reaches zero or
            // below on the next tick.
            if (Math.cos(phase) > 0.0 && Math.cos(phase + 0.13F) <= 0.0) {
                p.level().playLocalSound(p.getX(), p.getY(), p.getZ(), SoundEvents.PHANTOM_FLAP,
                        SoundSource.HOSTILE, 0.95F + p.getRandom().nextFloat() * 0.05F,
                        0.95F + p.getRandom().nextFloat() * 0.05F, false);
            }
        }
    }
    /**
     * One looping bee sound per player UUID, removed through stopFlightSound or cleared in
     * clear().
     */
    private static final Map<UUID, MorphBeeSound> FLIGHT_SOUNDS = new HashMap<>();
    /**
     * Extra fraction added to the local player's flight speed as speed × (1 + diveBoost),
     * recomputed each tick by MorphMovement.diveMomentum from how far the player dropped.
     */
    private static double diveBoost;
    /**
     * Local player's position on the previous tick; null means there is no earlier sample, so the
     * next tick only records a position.
     */
    private static Vec3 divePosition;
    /**
     * Player whose flying speed was overwritten in the last movement event; restoreFlightSpeed
     * writes originalFlightSpeed back to it.
     */
    private static Player boostedPlayer;
    private static float originalFlightSpeed;
    /**
     * Unboosted speed used for steering, taken from the flightSpeed setting or the player's own
     * speed when that setting is negative.
     */
    private static float steeringFlightSpeed;
    private static void restoreFlightSpeed() {
        if (boostedPlayer != null) {
            boostedPlayer.getAbilities().setFlyingSpeed(originalFlightSpeed);
        }
        boostedPlayer = null;
    }

    /**
     * Drops the speed override and the dive measurement together; used on target changes, on
     * clear() and whenever momentum is not allowed.
     */
    private static void clearMomentum() {
        restoreFlightSpeed();
        diveBoost = 0.0;
        divePosition = null;
    }

    /**
     * Momentum needs an active morph with momentum enabled, flight or locked flight, ability
     * flying, and free air; any horizontal or vertical collision ends it.
     */
    private static boolean momentumAllowed(Player p, MorphState s) {
        return s.active() && s.settings().momentum() && (s.flight() || s.settings().locked()) && p.getAbilities().flying
                && p.isAlive()
                && !p.onGround() && !s.hanging() && !p.isPassenger() && !p.isInWater() && !p.isInLava()
                && !p.isSpectator()
                && !p.horizontalCollision && !p.verticalCollision;
    }

    /**
     * Measures the local player's vertical drop since the previous tick and feeds it into
     * diveBoost; -moved.y is positive when descending, e.g. falling from y 70.0 to 69.5 passes
     * 0.5.
     */
    private static void updateMomentum() {
        restoreFlightSpeed();
        final LocalPlayer p = Minecraft.getInstance().player;
        if (p == null || !momentumAllowed(p, MorphAPI.state(p))) {
            clearMomentum();
            return;
        }
        final Vec3 position = p.position();
        if (divePosition != null) {
            final Vec3 moved = position.subtract(divePosition);
            // A large jump between ticks is a teleport, not a dive
            if (moved.lengthSqr() > 64.0) {
                // The threshold is a squared length, so a move of more than 8 blocks in one tick
                // discards the boost.
                diveBoost = 0.0;
            } else {
                diveBoost = MorphMovement.diveMomentum(diveBoost, -moved.y, p.input.keyPresses.forward());
            }
        }
        // Stored after the comparison, so the next tick measures exactly one tick of movement.
        divePosition = position;
    }
    /**
     * Body attitude of one player at one tick: the previous and new pitch and roll let submit()
     * interpolate between ticks, and yaw and position let the next tick measure turning and
     * movement.
     */
    private record Tilt(int tick, float previousPitch, float pitch, float previousRoll, float roll,
                        float yaw, Vec3 position) {
    }

    /**
     * Tilt per player UUID, written once per tick by updateFlightPose and read by submit().
     */
    private static final Map<UUID, Tilt> TILTS = new HashMap<>();

    private MorphClient() {
    }

    /**
     * Perspective setting 0 gives first person, 2 gives third person front, and any other
     * non-negative value gives third person back; an inactive state counts as -1 and restores the
     * saved camera.
     */
    private static void camera(final MorphState s) {
        final Options options = Minecraft.getInstance().options;
        final int desired = s.active() ? s.settings().perspective() : -1;
        if (desired < 0) {
            if (previousCamera != null) {
                options.setCameraType(previousCamera);
            }
            previousCamera = null;
            return;
        }
        // The original camera is saved only on the first forced call, so repeated ticks do not
        // overwrite it with the forced type.
        if (previousCamera == null) {
            previousCamera = options.getCameraType();
        }
        final CameraType type = switch (desired) {
            case 0 -> CameraType.FIRST_PERSON;
            case 2 -> CameraType.THIRD_PERSON_FRONT;
            default -> CameraType.THIRD_PERSON_BACK;
        };
        options.setCameraType(type);
    }

    /**
     * Order matters: camera first, then updateMomentum restores the speed changed during the
     * movement event, then every player in the level gets pose, sound and combat updates.
     */
    @SubscribeEvent
    public static void clientTick(final ClientTickEvent.Post event) {
        final LocalPlayer p = Minecraft.getInstance().player;
        camera(MorphAPI.state(p));
        updateMomentum();
        if (Minecraft.getInstance().level != null) {
            for (final Player observed : Minecraft.getInstance().level.players()) {
                updateFlightPose(observed);
                updateFlightSound(observed);
                // Combat is tracked every tick for active morphs, so swing starts are recorded
                // even when the player is not drawn that frame.
                if (MorphAPI.state(observed).active()) {
                    combat(observed);
                }
            }
        }
        if (p == null) {
            return;
        }
        final MorphState state = MorphAPI.state(p);
        // Locked flight keeps the local player flying out of water; onUpdateAbilities is only
        // called when flying was actually off.
        if (state.active() && state.settings().locked() && !p.isSpectator() && !p.isPassenger() && !p.isInWater()) {
            p.getAbilities().mayfly = true;
            if (!p.getAbilities().flying) {
                p.getAbilities().flying = true;
                p.onUpdateAbilities();
            }
        }
    }

    @SubscribeEvent
    public static void register(final RegisterClientPayloadHandlersEvent event) {
        MorphAPI.displayEntityProvider = MorphClient::displayEntity;
        event.register(MorphPayload.TYPE, (MorphPayload payload, IPayloadContext context) -> {
            // The old state is read before the map changes, so it can be compared with the new
            // target below.
            final MorphState old = MorphAPI.CLIENT_STATES.get(payload.playerId());
            // Inactive states are removed rather than stored.
            if (payload.state().active()) {
                MorphAPI.CLIENT_STATES.put(payload.playerId(), payload.state());
            } else {
                MorphAPI.CLIENT_STATES.remove(payload.playerId());
            }
            // A first state or a new target invalidates everything built for the old target,
            // including a FAILED mark, so a new target gets a fresh attempt.
            if (old == null || !old.target().equals(payload.state().target())) {
                removeModels(payload.playerId());
                FAILED.remove(payload.playerId());
                TILTS.remove(payload.playerId());
                COMBAT.remove(payload.playerId());
                stopFlightSound(payload.playerId());
                // Dive momentum belongs to the local player only, so only their own target change
                // clears it.
                if (Minecraft.getInstance().player != null && payload.playerId().equals(Minecraft.getInstance().player.getUUID())) {
                    clearMomentum();
                }
            }
            final ClientLevel level = Minecraft.getInstance().level;
            if (level != null) {
                final Player player = level.getPlayerByUUID(payload.playerId());
                if (player != null) {
                    // Recomputes the player's size after the state change.
                    player.refreshDimensions();
                }
                // Only the local player's own state controls the camera.
                if (player != null && player == Minecraft.getInstance().player) {
                    camera(payload.state());
                }
            }
        });
    }

    /**
     * Players entering a client level get their size recomputed.
     */
    @SubscribeEvent
    public static void join(final EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide() || !(event.getEntity() instanceof Player p)) {
            return;
        }
        p.refreshDimensions();
    }

    /**
     * A player leaving a client level takes every per-player cache entry and their client state
     * with them.
     */
    @SubscribeEvent
    public static void leave(final EntityLeaveLevelEvent event) {
        if (!event.getLevel().isClientSide() || !(event.getEntity() instanceof Player p)) {
            return;
        }
        removeModels(p.getUUID());
        FAILED.remove(p.getUUID());
        TILTS.remove(p.getUUID());
        COMBAT.remove(p.getUUID());
        stopFlightSound(p.getUUID());
        MorphAPI.CLIENT_STATES.remove(p.getUUID());
    }

    /**
     * Server-side level unloads are ignored; a client level unload resets everything.
     */
    @SubscribeEvent
    public static void unload(final LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            clear();
        }
    }

    @SubscribeEvent
    public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /**
     * The preview entity is also the key of PREVIEW_PLAYERS, so it must be taken out of PREVIEWS
     * first to remove its reverse entry.
     */
    private static void removeModels(final UUID id) {
        MODELS.remove(id);
        final LivingEntity preview = PREVIEWS.remove(id);
        if (preview != null) {
            PREVIEW_PLAYERS.remove(preview);
        }
    }

    /**
     * Every sound is stopped before the map is cleared, and camera() is called so a saved camera
     * type can be put back before all state is dropped.
     */
    private static void clear() {
        FLIGHT_SOUNDS.values().forEach(MorphBeeSound::finish);
        FLIGHT_SOUNDS.clear();
        clearMomentum();
        camera(MorphState.EMPTY);
        MODELS.clear();
        PREVIEWS.clear();
        PREVIEW_PLAYERS.clear();
        FAILED.clear();
        TILTS.clear();
        COMBAT.clear();
        MorphAPI.CLIENT_STATES.clear();
    }

    @SubscribeEvent
    public static void movement(final MovementInputUpdateEvent event) {
        restoreFlightSpeed();
        final Player player = event.getEntity();
        final MorphState state = MorphAPI.state(player);
        swimming(player, state, event);
        if (!state.active() || (!state.flight() && !state.settings().locked()) || player.isSpectator()
                || player.isPassenger()
                || player.isInWater()) {
            return;
        }
        final ClientInput input = event.getInput();
        final boolean jump = input.keyPresses.jump();
        final boolean down = input.keyPresses.shift();
        // When momentum is not allowed the boost is dropped here as well, so the speed set below
        // carries no boost.
        if (!momentumAllowed(player, state)) {
            diveBoost = 0.0;
            divePosition = null;
        }
        // Example: a flightSpeed setting of 0.1 with diveBoost 0.5 sets a flying speed of 0.15,
        // which restoreFlightSpeed undoes on the next client tick.
        if ((player.getAbilities().flying || state.settings().locked()) && !player.isInLava()) {
            originalFlightSpeed = player.getAbilities().getFlyingSpeed();
            steeringFlightSpeed = state.settings().flightSpeed() < 0.0 ? originalFlightSpeed
                    : (float) state.settings().flightSpeed();
            boostedPlayer = player;
            player.getAbilities().setFlyingSpeed((float) (steeringFlightSpeed * (1.0 + diveBoost)));
        }
        // Locked flight forces flying on every input update, even if the player tried to stop.
        if (state.settings().locked()) {
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = true;
            // Keep locked flyers from sinking into the ground beneath them
            if (!player.level().noCollision(player, player.getBoundingBox().move(0.0, -0.12, 0.0))) {
                // Within 0.12 blocks of something solid below, downward speed is cut to 0 (0.08
                // upward when on the ground), and holding shift adds three times the flying speed,
                // e.g. 0.15 for a speed of 0.05.
                final Vec3 v = player.getDeltaMovement();
                final double floorY = player.onGround() ? 0.08 : 0.0;
                player.setDeltaMovement(v.x, Math.max(floorY, v.y)
                        + (down ? player.getAbilities().getFlyingSpeed() * 3.0F : 0.0F), v.z);
            }
        }
        // Pitch-based vertical steering only runs with neither jump nor shift held and not
        // hanging, so those keys keep their usual up and down control.
        if (!state.lookFlight() || !player.getAbilities().flying || jump || down || state.hanging()) {
            return;
        }
        final Vec3 velocity = player.getDeltaMovement();
        // The boosted player steers with the unboosted speed, so the dive boost does not change
        // the vertical response.
        double y = MorphMovement.verticalVelocity(velocity.y / 0.6, player.getXRot(), input.getMoveVector().y,
                boostedPlayer == player ? steeringFlightSpeed : player.getAbilities().getFlyingSpeed(),
                player.isSprinting(), state.settings().altitude(), state.settings().response());
        // Same floor as above, so steering cannot push a locked flyer into the ground.
        if (state.settings().locked() && !player.level().noCollision(player, player.getBoundingBox().move(0.0, -0.12, 0.0))) {
            y = Math.max(player.onGround() ? 0.08 : 0.0, y);
        }
        player.setDeltaMovement(velocity.x, y, velocity.z);
    }

    /**
     * Runs only for players in water who are not flying, with look swimming or underwater hover
     * enabled; the vanilla swimming flag is cleared for them even while jump or shift is held.
     */
    private static void swimming(final Player player, final MorphState state, final MovementInputUpdateEvent event) {
        if (!state.active() || !player.isInWater() || player.isSpectator() || player.isPassenger()
                || player.getAbilities().flying || (!state.settings().lookSwimming()
                && !state.settings().underwaterHover())) {
            return;
        }
        final ClientInput input = event.getInput();
        final boolean jump = input.keyPresses.jump();
        final boolean down = input.keyPresses.shift();
        player.setSwimming(false);
        if (jump || down) {
            return;
        }
        final Vec3 velocity = player.getDeltaMovement();
        final double forward = input.getMoveVector().y;
        // Vertical speed follows pitch: looking 30 degrees down with full forward input and no
        // sprint gives -sin(30°) × 1 × 0.1 = -0.05, so the player sinks.
        if (state.settings().lookSwimming() && Math.abs(forward) > 0.001) {
            final double target = -Math.sin(Math.toRadians(player.getXRot()))
                    * forward * (player.isSprinting() ? 0.16 : 0.1);
            player.setDeltaMovement(velocity.x, target, velocity.z);
        } else if (state.settings().underwaterHover()) {
            player.setDeltaMovement(velocity.x, 0.0, velocity.z);
        }
    }

    /**
     * The first-person hand is hidden while morphed unless held items are shown.
     */
    @SubscribeEvent
    public static void hand(final RenderHandEvent event) {
        final MorphState state = MorphAPI.state(Minecraft.getInstance().player);
        if (state.active() && !state.heldItems()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void render(final RenderPlayerEvent.Pre<?> event) {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        final AvatarRenderState original = event.getRenderState();
        if (!(minecraft.level.getEntity(original.id) instanceof Player player)) {
            return;
        }
        final MorphState state = MorphAPI.state(player);
        // A target recorded in FAILED falls back to the normal player model.
        if (!state.active() || player.isSpectator() || state.target().equals(FAILED.get(player.getUUID()))) {
            return;
        }
        if (player == minecraft.player && minecraft.options.getCameraType().isFirstPerson()) {
            event.setCanceled(true);
            return;
        }
        try {
            final LivingEntity model = model(player, state, MODELS);
            if (model == null) {
                return;
            }
            // Cancelled only after submit succeeds, so a model that returns null or throws leaves
            // the normal player drawn.
            submit(player, model, original, state, event);
            event.setCanceled(true);
        } catch (final RuntimeException exception) {
            removeModels(player.getUUID());
            FAILED.put(player.getUUID(), state.target());
            LogUtils.getLogger().warn("Morphit renderer failed for {}; using normal player model", state.target(),
                    exception);
        }
    }

    private static Entity displayEntity(final Player player) {
        final MorphState state = MorphAPI.state(player);
        if (!state.active() || player.isSpectator()) {
            return player;
        }
        try {
            final LivingEntity model = model(player, state, PREVIEWS);
            return model != null ? model : player;
        } catch (final RuntimeException exception) {
            removeModels(player.getUUID());
            FAILED.put(player.getUUID(), state.target());
            LogUtils.getLogger().warn("Morphit display model failed for {}; using normal player model",
                    state.target(), exception);
            return player;
        }
    }

    private static LivingEntity model(final Player player, final MorphState state,
            final Map<UUID, LivingEntity> cache) {
        if (state.target().equals(FAILED.get(player.getUUID()))) {
            return null;
        }
        final EntityType<?> type = MorphAPI.resolve(state.target());
        if (!MorphAPI.supported(type)) {
            return null;
        }
        LivingEntity model = cache.get(player.getUUID());
        // A cached entity is reused only while it has the resolved type and sits in the player's
        // level.
        if (model == null || model.getType() != type || model.level() != player.level()) {
            final Entity candidate = type.create(player.level(), EntitySpawnReason.COMMAND);
            if (!(candidate instanceof LivingEntity living) || candidate.isMultipartEntity()) {
                FAILED.put(player.getUUID(), state.target());
                return null;
            }
            // The preview being replaced loses its reverse entry so PREVIEW_PLAYERS does not keep
            // the old entity.
            if (cache == PREVIEWS && model != null) {
                PREVIEW_PLAYERS.remove(model);
            }
            model = living;
            cache.put(player.getUUID(), model);
        }
        // Put on every call so the reverse entry always points at the current player object.
        if (cache == PREVIEWS) {
            PREVIEW_PLAYERS.put(model, player);
        }
        copyPlayer(player, model, state);
        return model;
    }

    @SubscribeEvent
    public static void registerPreviewAnimations(final RegisterRenderStateModifiersEvent event) {
        event.registerEntityModifier(new TypeToken<EntityRenderer<Entity, EntityRenderState>>() {
                },
                MorphClient::previewState);
    }

    /**
     * Applies the player's animation to a preview's render state only if the entity is still that
     * player's current preview, the player is in the client's current level, and the morph is
     * active.
     */
    private static void previewState(final Entity entity, final EntityRenderState replacement) {
        final Player player = PREVIEW_PLAYERS.get(entity);
        if (player == null || player.isRemoved() || player.level() != Minecraft.getInstance().level
                || PREVIEWS.get(player.getUUID()) != entity) {
            return;
        }
        final MorphState morph = MorphAPI.state(player);
        if (!morph.active() || player.isSpectator()) {
            return;
        }
        final EntityRenderer<? super Player, ?> renderer = Minecraft.getInstance()
                .getEntityRenderDispatcher().getRenderer(player);
        // A fresh render state of the player supplies the walk and pose values that animationState
        // copies.
        final EntityRenderState source = renderer.createRenderState(player, replacement.partialTick);
        if (source instanceof LivingEntityRenderState original) {
            animationState(replacement, player, original, morph, replacement.partialTick);
        }
    }

    /**
     * A remote player counts as flying whenever airborne with a flight or locked state; the local
     * player also needs ability flying or locked flight.
     */
    private static boolean flightPose(final Player p, final MorphState state) {
        return state.active() && (state.flight() || state.settings().locked()) && !state.hanging() && !p.onGround()
                && !p.isPassenger() && !p.isInWater() && !p.isSpectator()
                && (p != Minecraft.getInstance().player || p.getAbilities().flying || state.settings().locked());
    }

    /**
     * Runs at most once per player tick; movement since the stored position drives the target
     * pitch and roll, which are eased towards rather than applied directly.
     */
    private static void updateFlightPose(final Player player) {
        final MorphState morph = MorphAPI.state(player);
        if (!morph.active()) {
            TILTS.remove(player.getUUID());
            return;
        }
        final Tilt prior = TILTS.get(player.getUUID());
        if (prior != null && prior.tick() == player.tickCount) {
            return;
        }
        Vec3 movement = prior == null ? Vec3.ZERO : player.position().subtract(prior.position());
        // Movement over 8 blocks, or a gap of more than 5 ticks since the last sample, counts as
        // no movement, so jumps do not cause a sudden tilt.
        if (movement.lengthSqr() > 64.0 || (prior != null && player.tickCount - prior.tick() > 5)) {
            movement = Vec3.ZERO;
        }
        final boolean airborne = flightPose(player, morph);
        final double speed = movement.horizontalDistance();
        final double yaw = Math.toRadians(player.getYRot());
        // Movement along the player's side axis; with yaw 0 it is simply -movement.x.
        final double sideways = -movement.x * Math.cos(yaw) - movement.z * Math.sin(yaw);
        // Wrapped into -180..180, so a yaw of 10 after 350 gives a turn of 20 degrees, not -340.
        final float turn = prior == null ? 0.0F : Mth.wrapDegrees(player.getYRot() - prior.yaw());
        final float targetRoll = airborne && morph.settings().roll()
                ? MorphMovement.bodyRoll(turn, sideways, speed) : 0.0F;
        final float targetPitch = airborne && morph.settings().tilt()
                ? MorphMovement.bodyPitch(movement.y, speed) : 0.0F;
        final float previousPitch = prior == null ? 0.0F : prior.pitch();
        final float previousRoll = prior == null ? 0.0F : prior.roll();
        // Ease towards the target attitude instead of snapping to it
        TILTS.put(player.getUUID(), new Tilt(player.tickCount, previousPitch,
                airborne && morph.settings().tilt()
                        ? previousPitch + (targetPitch - previousPitch) * 0.4F : 0.0F,
                previousRoll,
                airborne && morph.settings().roll()
                        ? previousRoll + (targetRoll - previousRoll) * 0.4F : 0.0F,
                player.getYRot(), player.position()));
    }

    private static void copyPlayer(final Player p, final LivingEntity model, final MorphState state) {
        model.setPos(p.getX(), p.getY(), p.getZ());
        model.xOld = p.xOld;
        model.yOld = p.yOld;
        model.zOld = p.zOld;
        model.setYRot(p.getYRot());
        model.yRotO = p.yRotO;
        final boolean flyingPose = flightPose(p, state);
        // With tilt on in flight, pitch is zeroed here because submit() applies its own pitch to
        // the whole body.
        model.setXRot(flyingPose && state.settings().tilt() ? 0.0F : p.getXRot());
        model.xRotO = flyingPose && state.settings().tilt() ? 0.0F : p.xRotO;
        // In flight the body faces where the player looks instead of lagging behind as the body
        // rotation does.
        model.yBodyRot = flyingPose ? p.getYRot() : p.yBodyRot;
        model.yBodyRotO = flyingPose ? p.yRotO : p.yBodyRotO;
        model.yHeadRot = p.yHeadRot;
        model.yHeadRotO = p.yHeadRotO;
        model.attackAnim = p.attackAnim;
        model.oAttackAnim = p.oAttackAnim;
        model.swinging = p.swinging;
        model.swingTime = p.swingTime;
        model.swingingArm = p.swingingArm;
        if (model instanceof Mob mob) {
            mob.setLeftHanded(p.getMainArm() == HumanoidArm.LEFT);
            mob.setAggressive(p.swinging || p.isUsingItem());
        }
        model.tickCount = p.tickCount;
        model.hurtTime = p.hurtTime;
        model.deathTime = p.deathTime;
        model.setDeltaMovement(p.getDeltaMovement());
        model.setOnGround(p.onGround());
        model.setSwimming(p.isSwimming());
        model.setInvisible(p.isInvisible());
        // Crouching is not shown in the flight pose.
        model.setShiftKeyDown(!flyingPose && p.isShiftKeyDown());
        for (final EquipmentSlot slot : EquipmentSlot.values()) {
            final boolean visible = slot.getType() == EquipmentSlot.Type.HAND
                    ? state.heldItems() : state.armour();
            final ItemStack wanted = visible
                    ? p.getItemBySlot(slot) : ItemStack.EMPTY;
            if (!ItemStack.matches(model.getItemBySlot(slot), wanted)) {
                model.setItemSlot(slot, wanted.copy());
            }
        }
        final boolean wet = p.isInWater();
        final boolean airborne = !p.onGround() && !wet && !p.isPassenger();
        final boolean moving = animationMoving(p);
        // Wing phase grows 1.8 per tick, and the previous value is one tick behind, so the flap
        // animates smoothly between ticks.
        final float phase = p.tickCount * 1.8F;
        if (model instanceof Parrot bird) {
            bird.oFlap = phase - 1.8F;
            bird.flap = phase;
            // Wings flap at full speed when airborne out of water and stay still otherwise.
            bird.oFlapSpeed = bird.flapSpeed = airborne ? 1.0F : 0.0F;
        }
        if (model instanceof Chicken chicken) {
            chicken.oFlap = phase - 1.8F;
            chicken.flap = phase;
            chicken.oFlapSpeed = chicken.flapSpeed = airborne ? 1.0F : 0.0F;
        }
        // For every combination of wet, on ground and moving, exactly one of these six animations
        // runs and the rest are stopped; play-dead is always off.
        if (model instanceof Axolotl axolotl) {
            animate(axolotl.swimAnimationState, wet && !p.onGround() && moving, p.tickCount);
            animate(axolotl.walkUnderWaterAnimationState, wet && p.onGround() && moving,
                    p.tickCount);
            animate(axolotl.walkAnimationState, !wet && moving, p.tickCount);
            animate(axolotl.idleUnderWaterAnimationState, wet && !p.onGround() && !moving,
                    p.tickCount);
            animate(axolotl.idleUnderWaterOnGroundAnimationState,
                    wet && p.onGround() && !moving, p.tickCount);
            animate(axolotl.idleOnGroundAnimationState, !wet && !moving, p.tickCount);
            axolotl.playDeadAnimationState.stop();
        }
        if (model instanceof Frog frog) {
            animate(frog.swimIdleAnimationState, wet && !moving, p.tickCount);
            animate(frog.jumpAnimationState, airborne, p.tickCount);
        }
        if (model instanceof Rabbit rabbit) {
            animate(rabbit.hopAnimationState, airborne, p.tickCount);
        }
        // A hanging state rests the bat; otherwise it plays the flying animation.
        if (model instanceof Bat bat) {
            bat.setResting(state.hanging());
            if (state.hanging()) {
                bat.flyAnimationState.stop();
                bat.restAnimationState.startIfStopped(model.tickCount);
            } else {
                bat.restAnimationState.stop();
                bat.flyAnimationState.startIfStopped(model.tickCount);
            }
        }
    }

    /**
     * startIfStopped keeps an animation that is already running at its original start tick, so it
     * carries on rather than restarting each tick.
     */
    private static void animate(final AnimationState animation, final boolean active, final int tick) {
        if (active) {
            animation.startIfStopped(tick);
        } else {
            animation.stop();
        }
    }

    /**
     * Squared distance, so 1.0E-6 means moving more than 0.001 blocks since the last tick.
     */
    private static boolean animationMoving(final Player p) {
        return p.position().distanceToSqr(new Vec3(p.xOld, p.yOld, p.zOld)) > 1.0E-6;
    }

    private static void environmentState(final EntityRenderState replacement, final Player p,
            final float partial) {
        final boolean wet = p.isInWater();
        final boolean moving = animationMoving(p);
        if (replacement instanceof LivingEntityRenderState living) {
            living.isInWater = wet;
        }
        if (replacement instanceof ParrotRenderState parrot) {
            parrot.pose = !p.onGround() && !wet && !p.isPassenger()
                    ? ParrotModel.Pose.FLYING : ParrotModel.Pose.STANDING;
        }
        if (replacement instanceof BeeRenderState bee) {
            bee.isOnGround = p.onGround() && !moving;
        }
        if (replacement instanceof TurtleRenderState turtle) {
            turtle.isOnLand = !wet && p.onGround();
        }
        if (replacement instanceof DolphinRenderState dolphin) {
            dolphin.isMoving = moving;
        }
        if (replacement instanceof FrogRenderState frog) {
            frog.isSwimming = wet;
        }
        if (replacement instanceof AxolotlRenderState axolotlState) {
            axolotlState.inWaterFactor = wet ? 1.0F : 0.0F;
            axolotlState.onGroundFactor = p.onGround() ? 1.0F : 0.0F;
            axolotlState.movingFactor = moving ? 1.0F : 0.0F;
            axolotlState.playingDeadFactor = 0.0F;
        }
        if (replacement instanceof SquidRenderState squid) {
            // In water the tentacles swing between 0 and 1.2 with a period of about 31.4 ticks;
            // out of water they rest at 0 and the body lies at -90 degrees.
            squid.tentacleAngle = wet ? (float) ((Math.sin((p.tickCount + partial) * 0.2) + 1.0) * 0.6) : 0.0F;
            squid.xBodyRot = wet ? p.getXRot() : -90.0F;
            squid.zBodyRot = 0.0F;
        }
        if (replacement instanceof StriderRenderState strider) {
            // A strider shows as cold unless it is in lava or inside a block tagged as warm for
            // striders.
            strider.isSuffocating = !p.isInLava() && !p.getInBlockState().is(BlockTags.STRIDER_WARM_BLOCKS);
        }
    }

    /**
     * Swing tracking for one player: the tick it was taken, that tick's swing time and swinging
     * flag, and the tick the current swing began.
     */
    private record Combat(int tick, int swingTime, boolean swinging, int started) {
    }

    private static final Map<UUID, Combat> COMBAT = new HashMap<>();

    /**
     * Updated at most once per player tick, so repeated render calls in the same tick return the
     * same record.
     */
    private static Combat combat(final Player p) {
        final Combat previous = COMBAT.get(p.getUUID());
        if (previous != null && previous.tick() == p.tickCount) {
            return previous;
        }
        // With no history the start is placed 1000 ticks back, so elapsed lies past every attack
        // duration and no attack animation plays.
        int started = previous == null ? p.tickCount - 1000 : previous.started();
        // A new swing has begun when swinging starts or the swing timer restarts
        if (p.swinging && (previous == null || !previous.swinging()
                || p.swingTime < previous.swingTime())) {
            // The start is backdated by the swing's progress: swingTime 2 at tick 100 gives a
            // start at tick 98.
            started = p.tickCount - Math.max(0, p.swingTime);
        }
        final Combat next = new Combat(p.tickCount, p.swingTime, p.swinging, started);
        COMBAT.put(p.getUUID(), next);
        return next;
    }

    /**
     * Inside the window the animation is started at the swing's start tick, so its progress
     * matches elapsed; outside it the animation is stopped.
     */
    private static void attackAnimation(final AnimationState animation, final int started,
            final float elapsed, final int duration) {
        if (elapsed >= 0.0F && elapsed < duration) {
            animation.start(started);
        } else {
            animation.stop();
        }
    }

    /**
     * Turns the player's swing, item use and crossbow charge into the attack and arm-pose fields
     * of each mob render state.
     */
    private static void combatState(final EntityRenderState replacement, final Player p,
            final LivingEntityRenderState original, final MorphState morph, final float partial) {
        final Combat combat = combat(p);
        // Ticks since the current swing began, plus the partial tick for smooth frames.
        final float elapsed = p.tickCount - combat.started() + partial;
        final boolean attacking = p.swinging || p.getAttackAnim(partial) > 0.0F;
        final boolean using = p.isUsingItem();
        final ItemUseAnimation useAnimation = p.getUseItem().getUseAnimation();
        final boolean bow = using && useAnimation == ItemUseAnimation.BOW;
        final boolean crossbow = using && useAnimation == ItemUseAnimation.CROSSBOW;
        // A loaded crossbow in either hand counts as charged only while not attacking.
        final boolean charged = !attacking && (CrossbowItem.isCharged(p.getMainHandItem())
                || CrossbowItem.isCharged(p.getOffhandItem()));
        if (replacement instanceof ArmedEntityRenderState armed) {
            ArmedEntityRenderState.extractArmedEntityRenderState(p, armed,
                    Minecraft.getInstance().getItemModelResolver(), partial);
            if (!morph.heldItems()) {
                armed.leftHandItemState.clear();
                armed.rightHandItemState.clear();
                armed.leftHandItemStack = ItemStack.EMPTY;
                armed.rightHandItemStack = ItemStack.EMPTY;
            }
            if (original instanceof ArmedEntityRenderState source) {
                armed.leftArmPose = source.leftArmPose;
                armed.rightArmPose = source.rightArmPose;
            }
        }
        if (replacement instanceof HumanoidRenderState humanoid) {
            humanoid.isUsingItem = using;
            humanoid.useItemHand = p.getUsedItemHand();
            humanoid.ticksUsingItem = p.getTicksUsingItem(partial);
            humanoid.maxCrossbowChargeDuration = CrossbowItem.getChargeDuration(p.getUseItem(), p);
        }
        if (replacement instanceof SkeletonRenderState skeleton) {
            skeleton.isAggressive = attacking || bow;
            skeleton.isHoldingBow = bow;
        }
        if (replacement instanceof ZombieRenderState zombie) {
            zombie.isAggressive = attacking;
        }
        if (replacement instanceof ZombifiedPiglinRenderState piglin) {
            piglin.isAggressive = attacking;
        }
        if (replacement instanceof IllagerRenderState illager) {
            illager.attackAnim = p.getAttackAnim(partial);
            illager.isAggressive = attacking || bow || crossbow || charged;
            illager.mainArm = p.getMainArm();
            illager.ticksUsingItem = p.getTicksUsingItem(partial);
            illager.maxCrossbowChargeDuration = CrossbowItem.getChargeDuration(p.getUseItem(), p);
            illager.armPose = bow ? AbstractIllager.IllagerArmPose.BOW_AND_ARROW
                    : crossbow ? AbstractIllager.IllagerArmPose.CROSSBOW_CHARGE
                    : charged ? AbstractIllager.IllagerArmPose.CROSSBOW_HOLD
                    : attacking ? AbstractIllager.IllagerArmPose.ATTACKING
                    : AbstractIllager.IllagerArmPose.CROSSED;
        }
        if (replacement instanceof PiglinRenderState piglinState) {
            piglinState.armPose = crossbow ? PiglinArmPose.CROSSBOW_CHARGE
                    : charged ? PiglinArmPose.CROSSBOW_HOLD
                    : attacking ? PiglinArmPose.ATTACKING_WITH_MELEE_WEAPON
                    : PiglinArmPose.DEFAULT;
            piglinState.maxCrossbowChageDuration = piglinState.maxCrossbowChargeDuration;
        }
        if (replacement instanceof IronGolemRenderState golem) {
            // Counts down from 10 over the swing: elapsed 3.5 gives 6.5 ticks remaining.
            golem.attackTicksRemaining = Math.clamp(10.0F - elapsed, 0.0F, 10.0F);
        }
        if (replacement instanceof RavagerRenderState ravager) {
            ravager.attackTicksRemaining = Math.clamp(10.0F - elapsed, 0.0F, 10.0F);
        }
        if (replacement instanceof HoglinRenderState hoglin) {
            // Rounded up to whole ticks: 6.5 becomes 7.
            hoglin.attackAnimationRemainingTicks = (int) Math.ceil(Math.clamp(10.0F - elapsed, 0.0F, 10.0F));
        }
        if (replacement instanceof WardenRenderState warden) {
            // Attack windows are 7 ticks for the warden, 15 for the creaking, 23 for the breeze
            // shot and 10 for the frog tongue.
            attackAnimation(warden.attackAnimationState, combat.started(), elapsed, 7);
        }
        if (replacement instanceof CreakingRenderState creaking) {
            attackAnimation(creaking.attackAnimationState, combat.started(), elapsed, 15);
        }
        if (replacement instanceof BreezeRenderState breeze) {
            attackAnimation(breeze.shoot, combat.started(), elapsed, 23);
        }
        if (replacement instanceof FrogRenderState frog) {
            attackAnimation(frog.tongueAnimationState, combat.started(), elapsed, 10);
        }
        if (replacement instanceof PolarBearRenderState bear) {
            // A half sine over 10 ticks: 0 at the start, 1 at elapsed 5, back to 0 at 10.
            bear.standScale = elapsed >= 0.0F && elapsed < 10.0F
                    ? (float) Math.sin(elapsed * Math.PI / 10.0) : 0.0F;
        }
        // The same 10-tick curve drives the goat's ram and the bee's roll.
        final float strike = elapsed >= 0.0F && elapsed < 10.0F
                ? (float) Math.sin(elapsed * Math.PI / 10.0) : 0.0F;
        if (replacement instanceof GoatRenderState goat) {
            // The goat's head tips by up to 0.5235988 radians, that is 30 degrees, at the middle
            // of the swing.
            goat.rammingXHeadRot = strike * 0.5235988F;
        }
        if (replacement instanceof BeeRenderState bee) {
            bee.isAngry = attacking;
            bee.rollAmount = strike;
        }
        if (replacement instanceof VexRenderState vex) {
            vex.isCharging = attacking;
        }
        if (replacement instanceof GhastRenderState ghast) {
            ghast.isCharging = attacking || bow;
        }
    }

    /**
     * Runs environment and combat updates first, then copies walk, head and visibility values from
     * the player's render state; in the flight pose walking is stopped and the body follows the
     * player's yaw.
     */
    private static void animationState(final EntityRenderState replacement, final Player player,
            final LivingEntityRenderState original, final MorphState morph, final float partial) {
        environmentState(replacement, player, partial);
        combatState(replacement, player, original, morph, partial);
        final boolean airborne = flightPose(player, morph);
        if (replacement instanceof LivingEntityRenderState living) {
            living.walkAnimationPos = original.walkAnimationPos;
            living.walkAnimationSpeed = original.walkAnimationSpeed;
            living.wornHeadAnimationPos = original.wornHeadAnimationPos;
            living.isInvisibleToPlayer = original.isInvisibleToPlayer;
            if (airborne) {
                living.walkAnimationPos = 0.0F;
                living.walkAnimationSpeed = 0.0F;
                living.wornHeadAnimationPos = 0.0F;
                // rotLerp interpolates across the 180/-180 wrap, so a turn over that line does not
                // spin the body the long way round.
                living.bodyRot = Mth.rotLerp(partial, player.yRotO, player.getYRot());
                // Head yaw is relative to the body, so 0 keeps the head in line with the body just
                // set from the player's yaw.
                living.yRot = 0.0F;
                if (morph.settings().tilt()) {
                    living.xRot = 0.0F;
                }
            }
        }
        if (replacement instanceof HumanoidRenderState humanoid && original instanceof HumanoidRenderState source) {
            humanoid.pose = airborne ? Pose.STANDING : source.pose;
            humanoid.isCrouching = !airborne && source.isCrouching;
            humanoid.swimAmount = source.swimAmount;
            humanoid.isVisuallySwimming = source.isVisuallySwimming;
            humanoid.isPassenger = source.isPassenger;
            humanoid.isFallFlying = source.isFallFlying;
            humanoid.speedValue = source.speedValue;
            humanoid.elytraRotX = source.elytraRotX;
            humanoid.elytraRotY = source.elytraRotY;
            humanoid.elytraRotZ = source.elytraRotZ;
        }
    }

    @SuppressWarnings("unchecked")
    private static void submit(final Player player, final LivingEntity model,
            final LivingEntityRenderState original, final MorphState morph,
            final RenderPlayerEvent.Pre<?> event) {
        final Minecraft minecraft = Minecraft.getInstance();
        final EntityRenderer<LivingEntity, EntityRenderState> renderer =
                (EntityRenderer<LivingEntity, EntityRenderState>) minecraft.getEntityRenderDispatcher()
                        .getRenderer(model);
        final EntityRenderState replacement = renderer.createRenderState(model, event.getPartialTick());
        animationState(replacement, player, original, morph, event.getPartialTick());
        replacement.lightCoords = original.lightCoords;
        replacement.nameTag = morph.nameplate() ? original.nameTag : null;
        replacement.nameTagAttachment = new Vec3(0.0, model.getBbHeight(), 0.0);
        replacement.isDiscrete = original.isDiscrete;
        final PoseStack pose = new PoseStack();
        pose.last().pose().set(event.getPoseStack().last().pose());
        pose.last().normal().set(event.getPoseStack().last().normal());
        // A hanging morph is moved up so the top of the model meets the ceiling: ceiling 70,
        // player y 67 and height 0.9 give a lift of 2.1; a non-finite ceiling leaves the model
        // where it is.
        if (morph.hanging()) {
            final double ceiling = MorphCeiling.ceilingY(player);
            if (Double.isFinite(ceiling)) {
                pose.translate(0.0, ceiling - player.getY() - model.getBbHeight(), 0.0);
            }
        }
        final CameraRenderState camera = minecraft.gameRenderer.getGameRenderState().levelRenderState.cameraRenderState;
        final Tilt attitude = TILTS.get(player.getUUID());
        final boolean airborne = flightPose(player, morph);
        // Pitch and roll are interpolated between the last two ticks and are zero outside the
        // flight pose or when their setting is off.
        final float pitch = attitude != null && airborne && morph.settings().tilt()
                ? Mth.lerp(event.getPartialTick(), attitude.previousPitch(), attitude.pitch()) : 0.0F;
        final float roll = attitude != null && airborne && morph.settings().roll()
                ? Mth.lerp(event.getPartialTick(), attitude.previousRoll(), attitude.roll()) : 0.0F;
        // The name tag is drawn separately so it is not tilted with the body
        final Component name = replacement.nameTag;
        // Cleared so renderer.submit does not draw the tag inside the tilted pose.
        replacement.nameTag = null;
        pose.pushPose();
        final float yaw = replacement instanceof LivingEntityRenderState living ? living.bodyRot : player.getYRot();
        // Tilt and roll around the body's centre, in the body's own facing
        pose.translate(0.0, model.getBbHeight() * 0.5, 0.0);
        // Turns into the body's facing, pitches about X and rolls about Z, then turns back, all
        // around the centre moved to half the model height.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.ZP.rotationDegrees(roll));
        pose.mulPose(Axis.YP.rotationDegrees(yaw - 180.0F));
        pose.translate(0.0, -model.getBbHeight() * 0.5, 0.0);
        renderer.submit(replacement, pose, event.getSubmitNodeCollector(), camera);
        pose.popPose();
        // Drawn with the pose after popPose, so it keeps the ceiling offset but not the tilt;
        // listeners can cancel it through RenderNameTagEvent.DoRender.
        if (name != null) {
            final RenderNameTagEvent.DoRender nameEvent = new RenderNameTagEvent.DoRender(replacement, name, renderer,
                    pose, event.getSubmitNodeCollector(), camera, replacement.partialTick);
            if (!NeoForge.EVENT_BUS.post(nameEvent).isCanceled()) {
                event.getSubmitNodeCollector().submitNameTag(pose, replacement.nameTagAttachment, 0, name,
                        !replacement.isDiscrete, replacement.lightCoords, replacement.distanceToCameraSq, camera);
            }
        }
    }
    /**
     * Looping bee buzz that follows one player; it starts at volume 0, and canStartSilent lets the
     * sound manager begin it before tick() raises the volume.
     */
    private static final class MorphBeeSound extends AbstractTickableSoundInstance {
        private final Player player;
        private final boolean aggressive;

        MorphBeeSound(final Player player, final boolean aggressive) {
            super(aggressive ? SoundEvents.BEE_LOOP_AGGRESSIVE : SoundEvents.BEE_LOOP,
                    SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
            this.player = player;
            this.aggressive = aggressive;
            // The loop has no delay and its position starts at the player.
            looping = true;
            delay = 0;
            volume = 0.0F;
            x = player.getX();
            y = player.getY();
            z = player.getZ();
        }

        /**
         * Gives the enclosing class access to stop().
         */
        void finish() {
            stop();
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public boolean canPlaySound() {
            // A silenced player produces no buzz.
            return !player.isSilent();
        }

        /**
         * Stops itself once the player is removed, leaves audible flight or changes from a bee;
         * updateFlightSound then sees isStopped() and drops it. Otherwise it follows the player
         * and scales with horizontal speed since the previous tick.
         */
        @Override
        public void tick() {
            final MorphState state = MorphAPI.state(player);
            if (player.isRemoved() || !audibleFlight(player, state)
                    || !state.target().equals("minecraft:bee")) {
                stop();
                return;
            }
            x = player.getX();
            y = player.getY();
            z = player.getZ();
            final float speed = (float) player.position()
                    .subtract(new Vec3(player.xOld, player.yOld, player.zOld)).horizontalDistance();
            // Below a horizontal speed of 0.01 blocks per tick, pitch and volume are 0. Above it,
            // pitch is clamped into the range 0.7 to 1.1 and then lerped, and volume rises to 0.6
            // at 0.5 blocks per tick (the clamped speed is the lerp delta towards 1.2).
            pitch = speed >= 0.01F ? Mth.lerp(Math.clamp(speed, 0.7F, 1.1F), 0.7F, 1.1F) : 0.0F;
            volume = speed >= 0.01F ? Mth.lerp(Math.clamp(speed, 0.0F, 0.5F), 0.0F, 1.2F) : 0.0F;
        }
    }

}
