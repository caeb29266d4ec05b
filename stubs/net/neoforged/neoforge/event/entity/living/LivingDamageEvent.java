// Stand-in for NeoForge: damage taken by a living entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;
    public LivingDamageEvent(LivingEntity entity, DamageSource source) { super(entity); this.source = source; }
    public DamageSource getSource() { return source; }

    /**
     * Carries no damage amounts here, unlike NeoForge's Post.
     */
    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageSource source) { super(entity, source); }
    }
}
