// Stand-in for Minecraft: an entity type carries its size and factory; the vanilla types are the few the mod and its jobs name.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<Player> PLAYER = vanilla("player", null, EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F), 20);
    public static final EntityType<Bat> BAT = vanilla("bat", Bat::new, EntityDimensions.scalable(0.5F, 0.9F), 6);
    public static final EntityType<EnderDragon> ENDER_DRAGON = vanilla("ender_dragon", EnderDragon::new, EntityDimensions.scalable(16.0F, 8.0F), 200);
    /**
     * The wither, giant and phantom types make a plain Monster here, while Minecraft makes a
     * WitherBoss, a Giant and a Phantom.
     */
    public static final EntityType<Monster> WITHER = vanilla("wither", Monster::new, EntityDimensions.scalable(0.9F, 3.5F), 300);
    public static final EntityType<Monster> GIANT = vanilla("giant", Monster::new, EntityDimensions.scalable(3.6F, 12.0F), 100);
    public static final EntityType<Skeleton> SKELETON = vanilla("skeleton", Skeleton::new, EntityDimensions.scalable(0.6F, 1.99F), 20);
    public static final EntityType<Monster> PHANTOM = vanilla("phantom", Monster::new, EntityDimensions.scalable(0.9F, 0.5F), 20);
    public static final EntityType<Rabbit> RABBIT = vanilla("rabbit", Rabbit::new, EntityDimensions.scalable(0.4F, 0.5F), 3);
    public static final EntityType<Chicken> CHICKEN = vanilla("chicken", Chicken::new, EntityDimensions.scalable(0.4F, 0.7F), 4);
    public static final EntityType<Parrot> PARROT = vanilla("parrot", Parrot::new, EntityDimensions.scalable(0.5F, 0.9F), 6);
    public static final EntityType<Axolotl> AXOLOTL = vanilla("axolotl", Axolotl::new, EntityDimensions.scalable(0.75F, 0.42F), 14);
    public static final EntityType<Frog> FROG = vanilla("frog", Frog::new, EntityDimensions.scalable(0.5F, 0.5F), 10);
    /**
     * The bee type makes a plain Mob and the boat type an anonymous Entity here, not Minecraft's
     * Bee and Boat classes.
     */
    public static final EntityType<Mob> BEE = vanilla("bee", Mob::new, EntityDimensions.scalable(0.7F, 0.6F), 10);
    public static final EntityType<Entity> BOAT = vanilla("oak_boat", (type, level) -> new Entity(type, level) {}, EntityDimensions.scalable(1.375F, 0.5625F), 0);

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, EntityDimensions dimensions, double health) {
        EntityType<T> type = new EntityType<>(factory, dimensions);
        if (health > 0) DefaultAttributes.put(type, Mob.createMobAttributes().add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH, health).build());
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), type);
    }

    public EntityDimensions getDimensions() { return dimensions; }

    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        /**
         * The category is dropped here, unlike Minecraft, whose built type keeps it as its spawn
         * category.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
        public EntityType<T> build(String name) { return new EntityType<>(factory, dimensions); }
    }
}
