// Stand-in for Minecraft: the main arm.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
