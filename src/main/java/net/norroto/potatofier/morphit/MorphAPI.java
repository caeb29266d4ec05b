/*
 * Public entry point for turning a player into another entity type and tuning the morph. On the
 * server, state is read from the player's persistent data under MorphState.KEY, with the hanging
 * flag added live from MorphCeiling; on the client it comes from CLIENT_STATES, keyed by UUID.
 * Every mutator acts only on a ServerPlayer and goes through apply. apply rejects growth that
 * would collide, runs MorphFlight.transition, clears ceiling hanging where needed, stores the
 * state, refreshes dimensions, syncs, and posts a start event when the target changes.
 */
package net.norroto.potatofier.morphit;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/** Public facade for morphing players. */
public final class MorphAPI {
	/** Client players' synced states. */
	public static final Map<UUID, MorphState> CLIENT_STATES = new ConcurrentHashMap<>();
	/** Client-side hook supplying the entity displayed for a player. */
	static Function<Player, Entity> displayEntityProvider = player -> player;

	private MorphAPI() {
	}

	/** The authoritative/effective morph state for any entity. Never `null`. */
	public static MorphState state(Entity entity) {
		if (entity instanceof Player player) {
			// A client player with no synced entry yet reads as EMPTY.
			if (player.level().isClientSide())
				return CLIENT_STATES.getOrDefault(player.getUUID(), MorphState.EMPTY);
			// The stored compound is reloaded on every call, and getCompoundOrEmpty supplies an
			// empty tag when nothing is stored. The hanging flag is taken live from MorphCeiling
			// instead of from storage.
			return MorphState.load(player.getPersistentData().getCompoundOrEmpty(MorphState.KEY))
					.hanging(MorphCeiling.isHanging(player));
		}
		return MorphState.EMPTY;
	}

	/** Resolves a namespaced entity identifier; returns `null` when malformed or unknown. */
	public static EntityType<?> resolve(String id) {
		// tryParse returns null instead of throwing on malformed text, so morphByRegistryName can
		// pass raw input straight through.
		Identifier location = Identifier.tryParse(id);
		return location == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(location).orElse(null);
	}

	/** Whether `type` can be used as a morph target. */
	public static boolean supported(EntityType<?> type) {
		// Players, ender dragons, withers and giants are always rejected; every other type must
		// also pass the size check below.
		return type != null && type != EntityType.PLAYER && type != EntityType.ENDER_DRAGON
				&& type != EntityType.WITHER && type != EntityType.GIANT && validDimensions(type.getDimensions());
	}

	/**
	 * Accepts only finite sizes with width and height each in [0.1, 4.0] and an eye height from 0
	 * up to the height. For example, width 0.5, height 0.9 and eye 0.45 passes, while height 4.5
	 * or eye 1.0 with height 0.9 fails.
	 */
	private static boolean validDimensions(EntityDimensions d) {
		return Float.isFinite(d.width()) && Float.isFinite(d.height()) && Float.isFinite(d.eyeHeight())
				&& d.eyeHeight() >= 0.0f && d.eyeHeight() <= d.height()
				&& d.width() >= 0.1f && d.height() >= 0.1f && d.width() <= 4.0f && d.height() <= 4.0f;
	}

	public static boolean isMorphed(Entity entity) {
		// Goes through state(), so it gives the stored answer on the server and the synced one on
		// the client.
		return state(entity).active();
	}

	public static boolean isMorphedAs(Entity entity, EntityType<?> type) {
		// Compares registry key strings such as "minecraft:bat". A null type yields false instead
		// of an exception.
		return type != null && state(entity).target().equals(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
	}

	public static String getRegistryName(Entity entity) {
		return state(entity).target();
	}

	/**
	 * The entity used for display: on the client the provider's result for a player,
	 * otherwise the entity itself.
	 */
	public static Entity getDisplayEntity(Entity entity) {
		// Only client-side players go through the hook; the default provider returns the player
		// unchanged.
		if (entity instanceof Player player && player.level().isClientSide())
			return displayEntityProvider.apply(player);
		return entity;
	}

	/** Applies `type` with preserved settings. No-op (returns `false`) when unsupported. */
	public static boolean morph(Entity entity, EntityType<?> type) {
		// Non-server players and unsupported types are rejected before any instance is built.
		if (!(entity instanceof ServerPlayer player) || !supported(type))
			return false;
		try {
			// A throwaway instance is created only to inspect the type; it is never added to the
			// level.
			Entity probe = type.create(player.level(), EntitySpawnReason.COMMAND);
			// Non-living results and multipart entities cannot be targets. A null from create also
			// fails the instanceof test.
			if (!(probe instanceof LivingEntity) || probe.isMultipartEntity())
				return false;
		} catch (RuntimeException exception) {
			// Construction failures are logged and reported as false instead of propagating to the
			// caller.
			LogUtils.getLogger().warn("Morphit cannot instantiate {}", type, exception);
			return false;
		}
		// Replaces only the target on the current state, so existing settings and options carry
		// into the new morph.
		return apply(player, state(player).target(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString()));
	}

	public static boolean morphByRegistryName(Entity entity, String registryName) {
		// A null name stops early; a name that resolves to null is then rejected by supported
		// inside morph.
		return registryName != null && morph(entity, resolve(registryName));
	}

	public static boolean unmorph(Entity entity) {
		// Resetting goes through apply, so it can fail if the player's own size no longer fits
		// where the morphed body stood.
		return entity instanceof ServerPlayer player && apply(player, MorphState.EMPTY);
	}

	/**
	 * Each setter maps to one Settings key in tune, with booleans encoded as 1 or 0.
	 */
	public static boolean setPerspective(Entity e, int mode) {
		return tune(e, "perspective", mode);
	}

	public static boolean setFlightLocked(Entity e, boolean value) {
		return tune(e, "locked", value ? 1 : 0);
	}

	public static boolean setHostileMobsIgnore(Entity e, boolean value) {
		return tune(e, "ignoreHostiles", value ? 1 : 0);
	}

	public static boolean setGravitationalMomentum(Entity e, boolean value) {
		return tune(e, "momentum", value ? 1 : 0);
	}

	public static boolean setLookSwimmingEnabled(Entity e, boolean value) {
		return tune(e, "lookSwimming", value ? 1 : 0);
	}

	public static boolean setUnderwaterHoverEnabled(Entity e, boolean value) {
		return tune(e, "underwaterHover", value ? 1 : 0);
	}

	public static boolean setBaseFlightSpeed(Entity e, double multiplier) {
		// Any finite multiplier is stored as given; tune rejects only NaN and infinities.
		return tune(e, "flightSpeed", multiplier);
	}

	public static boolean setFlightRoll(Entity e, boolean value) {
		return tune(e, "roll", value ? 1 : 0);
	}

	public static boolean setFlightTilt(Entity e, boolean value) {
		return tune(e, "tilt", value ? 1 : 0);
	}

	public static boolean setAltitudeSensitivity(Entity e, double value) {
		return tune(e, "altitude", value);
	}

	public static boolean setFlightResponse(Entity e, double value) {
		return tune(e, "response", value);
	}

	/**
	 * The allSounds key is special-cased in tune, where it sets all six sound flags at once.
	 */
	public static boolean setAllMobSounds(Entity e, boolean value) { return tune(e, "allSounds", value ? 1 : 0); }
	public static boolean setMobStepSounds(Entity e, boolean value) { return tune(e, "stepSounds", value ? 1 : 0); }
	public static boolean setMobHurtSounds(Entity e, boolean value) { return tune(e, "hurtSounds", value ? 1 : 0); }
	public static boolean setMobDeathSounds(Entity e, boolean value) { return tune(e, "deathSounds", value ? 1 : 0); }
	public static boolean setMobMovementSounds(Entity e, boolean value) { return tune(e, "movementSounds", value ? 1 : 0); }
	public static boolean setMobAttackSounds(Entity e, boolean value) { return tune(e, "attackSounds", value ? 1 : 0); }
	public static boolean setMobFlightSounds(Entity e, boolean value) { return tune(e, "flightSounds", value ? 1 : 0); }

	/** Attempts the morph target's ambient sound for the current morph state. */
	public static boolean playMorphAmbientSound(Entity e) {
		return MorphSounds.ambient(e);
	}

	private static boolean tune(Entity e, String key, double value) {
		// Settings can change only while a morph is active and only with a finite value; anything
		// else returns false without touching stored data.
		if (!(e instanceof ServerPlayer p) || !state(p).active() || !Double.isFinite(value))
			return false;
		MorphState current = state(p);
		MorphState.Settings s = current.settings();
		// Rebuilds Settings field by field: the field matching the key takes the new value, and
		// every other field keeps its current value. Booleans treat any non-zero as true,
		// perspective truncates toward zero (2.9 becomes 2), and an unrecognised key leaves every
		// field unchanged.
		return apply(p, current.settings(new MorphState.Settings(
				key.equals("locked") ? value != 0 : s.locked(),
				key.equals("tilt") ? value != 0 : s.tilt(),
				key.equals("altitude") ? value : s.altitude(),
				key.equals("response") ? value : s.response(),
				key.equals("perspective") ? (int) value : s.perspective(),
				key.equals("roll") ? value != 0 : s.roll(),
				key.equals("ignoreHostiles") ? value != 0 : s.ignoreHostiles(),
				key.equals("momentum") ? value != 0 : s.momentum(),
				key.equals("flightSpeed") ? value : s.flightSpeed(),
				key.equals("lookSwimming") ? value != 0 : s.lookSwimming(),
				key.equals("underwaterHover") ? value != 0 : s.underwaterHover(),
				key.equals("stepSounds") || key.equals("allSounds") ? value != 0 : s.stepSounds(),
				key.equals("hurtSounds") || key.equals("allSounds") ? value != 0 : s.hurtSounds(),
				key.equals("deathSounds") || key.equals("allSounds") ? value != 0 : s.deathSounds(),
				key.equals("movementSounds") || key.equals("allSounds") ? value != 0 : s.movementSounds(),
				key.equals("attackSounds") || key.equals("allSounds") ? value != 0 : s.attackSounds(),
				key.equals("flightSounds") || key.equals("allSounds") ? value != 0 : s.flightSounds())));
	}

	/**
	 * Options are named flags set through MorphState.option rather than Settings fields; like
	 * tune, they need an active morph.
	 */
	public static boolean setLookFlightEnabled(Entity entity, boolean enabled) {
		return option(entity, "lookFlight", enabled);
	}

	public static boolean setCeilingHangingEnabled(Entity entity, boolean enabled) {
		return option(entity, "ceilingHanging", enabled);
	}

	/**
	 * On the server this is MorphCeiling's live flag; on the client it is the last synced value.
	 */
	public static boolean isHanging(Entity entity) {
		return state(entity).hanging();
	}

	public static boolean setNameplateVisible(Entity entity, boolean visible) {
		return option(entity, "nameplate", visible);
	}

	public static boolean setUseTargetDimensions(Entity entity, boolean enabled) {
		return option(entity, "dimensions", enabled);
	}

	public static boolean setFlightEnabled(Entity entity, boolean enabled) {
		return option(entity, "flight", enabled);
	}

	public static boolean setHeldItemsVisible(Entity entity, boolean visible) {
		return option(entity, "heldItems", visible);
	}

	public static boolean setArmourVisible(Entity entity, boolean visible) {
		return option(entity, "armour", visible);
	}

	private static boolean option(Entity entity, String name, boolean enabled) {
		// state(player).option builds the candidate state, and apply decides whether it is stored.
		return entity instanceof ServerPlayer player && state(player).active()
				&& apply(player, state(player).option(name, enabled));
	}

	/** Effective physical size; the player's own when inactive, unsupported, or disabled. */
	public static EntityDimensions dimensions(Player player, MorphState state) {
		// resolve may return null for a bad target, and supported rejects it, so the fallback is
		// the player's size in its current pose.
		EntityType<?> type = resolve(state.target());
		return !state.active() || !state.dimensions() || !supported(type) ? player.getDimensions(player.getPose())
				: type.getDimensions();
	}

	/**
	 * Applies a transition unless a larger new size would collide with the world;
	 * in that case returns `false` without changing player data.
	 */
	private static boolean apply(ServerPlayer player, MorphState next) {
		MorphState old = state(player);
		// An equal state counts as success, with no write, sync or event.
		if (old.equals(next))
			return true;
		// The size comes from the new state. An inactive state, or one with dimensions turned off,
		// yields the player's own size.
		EntityDimensions size = dimensions(player, next);
		// Only growth in width or height is checked against the world; shrinking always proceeds.
		// The test box is deflated by 1e-6 so merely touching a neighbouring block face does not
		// count as a collision.
		if ((size.width() > player.getBbWidth() || size.height() > player.getBbHeight())
				&& !player.level().noCollision(player, size.makeBoundingBox(player.position()).deflate(1.0E-6)))
			return false;
		// MorphFlight may adjust the state, so every later step uses its result rather than the
		// caller's.
		next = MorphFlight.transition(player, old, next);
		// Hanging is dropped when it is disabled, the target changes or the morph ends, so a new
		// morph never inherits an old hang.
		if (!next.ceilingHanging() || !next.target().equals(old.target()) || !next.active())
			MorphCeiling.clear(player);
		// Storing must come before sync, which reads state(player) back from persistent data.
		store(player, next);
		player.refreshDimensions();
		sync(player);
		// The start event fires only for an active, changed target; unmorphing or tuning settings
		// posts nothing.
		if (next.active() && !next.target().equals(old.target()))
			NeoForge.EVENT_BUS.post(new MorphEvents.MorphStartEvent(player, old.target(), next.target()));
		return true;
	}

	static void store(Player player, MorphState state) {
		// An inactive state is kept only while flightCaptured is set; otherwise the key is
		// removed, so an unmorphed player carries no morph data.
		if (!state.active() && !state.flightCaptured())
			player.getPersistentData().remove(MorphState.KEY);
		else
			player.getPersistentData().put(MorphState.KEY, state.save());
	}

	/** Pushes the current authoritative state to the player and everyone tracking them. */
	static void sync(ServerPlayer player) {
		// The payload carries the freshly reloaded state, including the live hanging flag, to the
		// player and everyone tracking them.
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new MorphPayload(player.getUUID(), state(player)));
	}
}
