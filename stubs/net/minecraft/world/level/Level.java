// Stand-in for Minecraft: a level keeps its blocks, block entities and entities in maps and answers from them; sounds heard are kept in a list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    /** A sound that was played and not cancelled. */
    public record Heard(SoundEvent sound, SoundSource source, float volume, float pitch, Entity entity, Vec3 position) {}

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    public final List<Heard> sounds = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) if (!(entity instanceof Player)) entity.tick();
    }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /**
     * Always true here, unlike Minecraft, which returns false when the state is unchanged or the
     * position is outside the build height.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity entity = block.newBlockEntity(pos, state);
            entity.setLevel(this);
            blockEntities.put(pos, entity);
        }
        return true;
    }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity entity = getBlockEntity(pos);
        return entity == null ? null : capability.getCapability(entity, context);
    }

    public void unloadChunk(int chunkX, int chunkZ) { unloadedChunks.add(chunk(chunkX, chunkZ)); }
    public boolean hasChunkAt(BlockPos pos) { return !unloadedChunks.contains(chunk(pos.getX() >> 4, pos.getZ() >> 4)); }
    private static long chunk(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    private static AABB cube(BlockPos pos) { return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }
    /** Whether the box meets no solid block (a solid block is a unit cube). */
    public boolean noCollision(Entity entity, AABB box) {
        // Blocks count only as full cubes and other entities are ignored here; Minecraft uses each
        // block's collision shape and also tests entities and the world border.
        return blocks.entrySet().stream().noneMatch(e -> e.getValue().hasCollision() && cube(e.getKey()).intersects(box));
    }
    /** The nearest solid block along the ray, or a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        // Every context is treated as full-cube collision here; Minecraft follows the context's
        // block and fluid shape rules.
        BlockHitResult best = new BlockHitResult(to, BlockPos.containing(to), true);
        double nearest = Double.MAX_VALUE;
        for (var e : blocks.entrySet()) {
            if (!e.getValue().hasCollision()) continue;
            var hit = cube(e.getKey()).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < nearest) {
                nearest = from.distanceToSqr(hit.get());
                best = new BlockHitResult(hit.get(), e.getKey(), false);
            }
        }
        return best;
    }

    /**
     * A cancelled join event is ignored here and nothing is returned; in NeoForge a cancelled join
     * keeps the entity out and the method returns false.
     */
    public void addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
    }
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }
    public Entity getEntity(int id) { return entities.stream().filter(e -> e.getId() == id).findFirst().orElse(null); }
    public List<Player> players() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }
    public Player getPlayerByUUID(UUID uuid) { return players().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null); }

    /**
     * The player to skip is ignored here; every sound is recorded once.
     */
    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        heard(new PlayLevelSoundEvent.AtEntity(entity, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch), entity, entity.position());
    }
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Vec3 at = new Vec3(x, y, z);
        heard(new PlayLevelSoundEvent.AtPosition(this, at, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch), null, at);
    }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }
    private void heard(PlayLevelSoundEvent event, Entity entity, Vec3 at) {
        if (NeoForge.EVENT_BUS.post(event).isCanceled() || event.getSound() == null) return;
        Holder<SoundEvent> sound = event.getSound();
        sounds.add(new Heard(sound.value(), event.getSource(), event.getNewVolume(), event.getNewPitch(), entity, at));
    }
}
