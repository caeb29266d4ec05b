/*
 * On every server-side player tick, casts a ray along the player's view within interaction range
 * and posts LookingAtEntityEvent for the nearest qualifying entity it hits. trace validates the
 * range, caps it at 64 blocks and shortens the ray so it stops before an unloaded chunk.
 * continueTrace then stops the ray at the first block hit and picks the closest entity box the ray
 * enters. The lookedAt helpers wrap trace and return null or "" when nothing is hit.
 */
package net.norroto.potatofier.morphit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Finds the entity a player is looking at and posts it on the NeoForge event bus.
 */
@EventBusSubscriber(modid = "potatoification")
public final class MorphTargeting {

    /**
     * Computes the registry key and UUID string once, in the constructor, so listeners read the
     * values as they were when the event was built. The target and its entity must be non-null.
     */
    public static final class LookingAtEntityEvent extends Event {
        private final ServerPlayer player;
        private final Target target;
        private final String type;
        private final String uuid;

        public LookingAtEntityEvent(ServerPlayer player, Target target) {
            this.player = player;
            this.target = target;
            this.type = BuiltInRegistries.ENTITY_TYPE.getKey(target.entity().getType()).toString();
            this.uuid = target.entity().getStringUUID();
        }

        public ServerPlayer getPlayer() { return player; }
        public Entity getTarget() { return target.entity(); }
        public Vec3 getPoint() { return target.point(); }
        public String getTargetType() { return type; }
        public String getTargetUUID() { return uuid; }
    }

    /**
     * distance is the straight-line distance from the eye to the hit point.
     */
    public record Target(Entity entity, Vec3 point, double distance) {}

    private MorphTargeting() {}

    /**
     * Returns null for non-players, dead players, and a NaN, infinite, zero or negative range.
     */
    public static Target trace(Entity viewer, double range) {
        if (!(viewer instanceof Player player) || !player.isAlive() || !Double.isFinite(range) || range <= 0) return null;
        range = Math.min(range, 64.0D);
        Vec3 start = player.getEyePosition();
        Vec3 direction = player.getLookAngle();
        // Stop the ray before the first unloaded chunk along the view direction.
        for (double step = 0.0D; step <= Math.ceil(range); step++) {
            // Samples one point at each whole-block distance, with the last sample clamped to
            // range. If the sample at step k is in an unloaded chunk, the ray shrinks to k-1
            // blocks; for example, range 4.5 with step 3 unloaded traces 2 blocks. An unloaded
            // chunk at step 0 or 1 leaves a range of 0, so trace returns null.
            if (!player.level().hasChunkAt(BlockPos.containing(start.add(direction.scale(Math.min(step, range))))))
                return (range = Math.max(0.0D, step - 1.0D)) <= 0 ? null : continueTrace(player, start, direction, range);
        }
        return continueTrace(player, start, direction, range);
    }

    /**
     * Blocks are clipped by their outline shape and fluids are ignored. The ray end moves to the
     * block hit. Candidate entities come from the ray's box grown by one block, excluding the
     * player and anything on the same root vehicle, such as its mount or fellow riders.
     */
    private static Target continueTrace(Player player, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.add(direction.scale(range));
        BlockHitResult blockHit = player.level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        boolean blocked = blockHit.getType() != HitResult.Type.MISS;
        if (blocked) end = blockHit.getLocation();
        double closest = start.distanceToSqr(end);
        Target result = null;
        for (Entity candidate : player.level().getEntities(player, new AABB(start, end).inflate(1.0D),
                e -> e.isAlive() && !e.isSpectator() && e.isPickable()
                        && e.getRootVehicle() != player.getRootVehicle())) {
            AABB box = candidate.getBoundingBox().inflate(candidate.getPickRadius());
            // A viewer whose eye is inside a box hits that entity at the eye point, at distance 0.
            Vec3 point = box.contains(start) ? start : box.clip(start, end).orElse(null);
            if (point == null) continue;
            double distance = start.distanceToSqr(point);
            // Without a block hit, an entity at exactly the ray end still counts, and a later
            // entity at an equal distance replaces the earlier one. With a block hit, an entity
            // must be closer by more than 1e-7 in squared distance, so one lying exactly on the
            // block surface is not chosen.
            if (distance <= closest && (!blocked || distance < closest - 1.0e-7D)) {
                closest = distance;
                result = new Target(candidate, point, Math.sqrt(distance));
            }
        }
        return result;
    }

    public static Entity lookedAt(Entity viewer, double range) {
        Target target = trace(viewer, range);
        return target == null ? null : target.entity();
    }

    /**
     * Runs a fresh trace and returns "" when nothing is hit.
     */
    public static String lookedAtType(Entity viewer, double range) {
        Entity target = lookedAt(viewer, range);
        return target == null ? "" : BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString();
    }

    /**
     * Runs its own trace, independent of lookedAtType, and returns "" when nothing is hit.
     */
    public static String lookedAtUUID(Entity viewer, double range) {
        Entity target = lookedAt(viewer, range);
        return target == null ? "" : target.getStringUUID();
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Target target = trace(player, player.entityInteractionRange());
        if (target != null) NeoForge.EVENT_BUS.post(new LookingAtEntityEvent(player, target));
    }
}
