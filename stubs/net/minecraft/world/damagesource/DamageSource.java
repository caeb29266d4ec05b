// Stand-in for Minecraft: a source of damage.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {}
