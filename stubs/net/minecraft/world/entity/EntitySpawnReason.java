// Stand-in for Minecraft: why an entity is created.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, COMMAND, SPAWN_EGG, LOAD }
