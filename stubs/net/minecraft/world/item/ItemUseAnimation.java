// Stand-in for Minecraft: how an item in use animates.
package net.minecraft.world.item;

public enum ItemUseAnimation { NONE, EAT, DRINK, BLOCK, BOW, CROSSBOW, SPEAR }
