package net.norroto.potatofier.morphit;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Server-side state for bat-morph ceiling hanging. */
public final class MorphCeiling {
	public static final int IDLE_TICKS = 10;

	/**
	 * Weak keys let logged-out players be collected without an explicit removal.
	 */
	private static final Map<Player, Rest> REST = new WeakHashMap<>();

	private MorphCeiling() {
	}

	private static final class Rest {
		Vec3 previous;
		int idle;
		boolean hanging;

		Rest(Vec3 position) {
			this.previous = position;
		}
	}

	public static boolean isHanging(Player player) {
		Rest rest = REST.get(player);
		return rest != null && rest.hanging;
	}

	static void clear(Player player) {
		REST.remove(player);
	}

	static void clearAll() {
		REST.clear();
	}

	/** Y of a sturdy ceiling just above the player's bounding-box top, or NaN if there is none. */
	public static double ceilingY(Player player) {
		double top = player.getBoundingBox().maxY;
		// The probe is 0.2 plus a small tolerance above the top, so only a block starting within
		// that distance above the head counts as a ceiling.
		BlockPos block = BlockPos.containing(player.getX(), top + 0.200001, player.getZ());
		double gap = block.getY() - top;
		// Unloaded chunks report no ceiling rather than loading the chunk.
		if (gap < -1.0E-3 || gap > 0.200001 || !player.level().hasChunkAt(block))
			return Double.NaN;
		return player.level().getBlockState(block).isFaceSturdy(player.level(), block, Direction.DOWN)
				? block.getY()
				: Double.NaN;
	}

	public static boolean moving(Input input) {
		return input.forward() || input.backward() || input.left() || input.right() || input.jump() || input.shift();
	}

	/** Counts idle ticks under a ceiling and clears the hanging state when the conditions stop holding. */
	static void tick(ServerPlayer player, MorphState state) {
		if (!state.target().equals("minecraft:bat") || !state.ceilingHanging() || !player.isAlive()
				|| player.isSpectator() || player.isPassenger() || player.isInWater()) {
			// The client is synced only if a hanging state actually ends.
			boolean changed = isHanging(player);
			clear(player);
			if (changed)
				MorphAPI.sync(player);
			return;
		}
		Rest rest = REST.computeIfAbsent(player, p -> new Rest(p.position()));
		boolean idle = !moving(player.getLastClientInput())
				&& player.position().distanceToSqr(rest.previous) < 1.0E-4 * 4.0
				&& Double.isFinite(ceilingY(player));
		rest.previous = player.position();
		// The counter is capped at IDLE_TICKS, so hanging starts after 10 consecutive idle ticks
		// and any movement resets it to 0.
		rest.idle = idle ? Math.min(rest.idle + 1, IDLE_TICKS) : 0;
		boolean next = rest.idle >= IDLE_TICKS;
		// Syncing happens only when the state flips, not every tick.
		if (next != rest.hanging) {
			rest.hanging = next;
			MorphAPI.sync(player);
		}
	}
}
