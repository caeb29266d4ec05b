// Stand-in for Minecraft: a creative tab.
package net.minecraft.world.item;

public class CreativeModeTab {}
