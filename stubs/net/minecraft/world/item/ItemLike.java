// Stand-in for Minecraft: anything with an item form.
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
