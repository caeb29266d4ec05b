// Stand-in for Minecraft: a living entity with health, equipment, swing and sounds.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public record Fallsounds(SoundEvent small, SoundEvent big) {}

    private final AttributeSupplier attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private DamageSource lastDamageSource;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO, attackAnim, oAttackAnim;
    public boolean swinging;
    public int swingTime, hurtTime, deathTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type);
        health = getMaxHealth();
    }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    @Override public boolean isPickable() { return isAlive(); }
    public float getHealth() { return health; }
    public void setHealth(float v) { health = Math.clamp(v, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) attributes.getValue(Attributes.MAX_HEALTH); }
    public DamageSource getLastDamageSource() { return lastDamageSource; }
    public void setLastDamageSource(DamageSource source) { lastDamageSource = source; }
    public DamageSources damageSources() { return new DamageSources(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    /**
     * Always RIGHT here; in Minecraft a left-handed Mob reports LEFT.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    /**
     * Always 0 here, unlike Minecraft, where this counts the ticks since the use began.
     */
    public float getTicksUsingItem(float partial) { return 0.0F; }
    public float getAttackAnim(float partial) { return oAttackAnim + (attackAnim - oAttackAnim) * partial; }

    /**
     * Both sounds are null here, unlike Minecraft, whose living entities fall back to the generic
     * hurt and death sounds.
     */
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return 1.0F; }
    public Fallsounds getFallSounds() { return new Fallsounds(SoundEvents.GENERIC_SMALL_FALL, SoundEvents.GENERIC_BIG_FALL); }
}
