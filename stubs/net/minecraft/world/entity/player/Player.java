// Stand-in for Minecraft: a player, with abilities and a spectator flag.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private boolean spectator;

    protected Player(Level level, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
    }

    public Abilities getAbilities() { return abilities; }
    /** Tells the client the abilities; one JVM holds both sides here, so there is nothing to send. */
    public void onUpdateAbilities() {}
    @Override public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean v) { spectator = v; }
    public double entityInteractionRange() { return 3.0; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    /**
     * Standing size for every pose, unlike Minecraft's smaller crouching and swimming sizes.
     */
    @Override public EntityDimensions getDimensions(Pose pose) { return EntityType.PLAYER.getDimensions(); }
}
