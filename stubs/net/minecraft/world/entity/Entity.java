// Stand-in for Minecraft: an entity in a level. No physics: position, motion and flags are what was set.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    public enum MovementEmission {
        NONE(false), SOUNDS(true), EVENTS(false), ALL(true);
        private final boolean sounds;
        MovementEmission(boolean sounds) { this.sounds = sounds; }
        public boolean emitsSounds() { return sounds; }
    }

    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private EntityDimensions dimensions;
    private AABB bb;
    private float yRot, xRot;
    private boolean onGround, silent, swimming, invisible, shiftKeyDown, sprinting, removed;
    private boolean wasTouchingWater, wasEyeInWater;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    public int tickCount;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    public boolean horizontalCollision, verticalCollision;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    /**
     * The name here is the type's registry path as literal text; Minecraft gives the custom name
     * or the type's translatable description.
     */
    public net.minecraft.network.chat.Component getName() { return net.minecraft.network.chat.Component.literal(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath()); }
    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource getRandom() { return random; }

    public void tick() {
        xOld = getX(); yOld = getY(); zOld = getZ();
        yRotO = yRot; xRotO = xRot;
        tickCount++;
        // Only a block that is water itself counts here; Minecraft reads fluid states, so a
        // waterlogged block counts there as well.
        wasTouchingWater = level.getBlockState(BlockPos.containing(position)).is(Blocks.WATER);
        wasEyeInWater = level.getBlockState(BlockPos.containing(getEyePosition())).is(Blocks.WATER);
    }

    public Vec3 position() { return position; }
    public double getX() { return position.x(); }
    public double getY() { return position.y(); }
    public double getZ() { return position.z(); }
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(position);
    }
    public BlockPos getOnPos() { return BlockPos.containing(getX(), getY() - 0.2, getZ()); }
    public BlockState getInBlockState() { return level.getBlockState(BlockPos.containing(position)); }
    public Vec3 getEyePosition() { return position.add(0, dimensions.eyeHeight(), 0); }
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float v) { yRot = v; }
    public float getXRot() { return xRot; }
    public void setXRot(float v) { xRot = v; }

    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    /** Recomputes the size, letting NeoForge's EntityEvent.Size change it. */
    public void refreshDimensions() {
        EntityEvent.Size event = NeoForge.EVENT_BUS.post(new EntityEvent.Size(this, pose, getDimensions(pose)));
        dimensions = event.getNewSize();
        bb = dimensions.makeBoundingBox(position);
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean v) { onGround = v; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean v) { silent = v; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean v) { swimming = v; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean v) { invisible = v; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    public boolean isInWater() { return wasTouchingWater; }
    /**
     * Lava is never detected here; Minecraft checks the fluid the entity touches.
     */
    public boolean isInLava() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isPickable() { return false; }
    public float getPickRadius() { return 0.0F; }
    public boolean isMultipartEntity() { return false; }
    public boolean isPassenger() { return vehicle != null; }
    /**
     * Only this entity's vehicle is set here, with no checks or events, and the vehicle's
     * passenger list is not touched, unlike Minecraft.
     */
    public void startRiding(Entity vehicle) { this.vehicle = vehicle; }
    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    protected MovementEmission getMovementEmission() { return MovementEmission.ALL; }
    /**
     * These three give null here; Minecraft's entity gives its generic swim and splash sounds.
     */
    protected SoundEvent getSwimSound() { return null; }
    protected SoundEvent getSwimSplashSound() { return null; }
    protected SoundEvent getSwimHighSpeedSplashSound() { return null; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(state.getSoundType(level, pos, this).getStepSound(), 0.15F, 1.0F);
    }
}
