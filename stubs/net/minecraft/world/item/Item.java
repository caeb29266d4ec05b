// Stand-in for Minecraft: an item type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Each block's registered item form. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    public static class Properties {
        int maxStackSize = 64;
        public Properties stacksTo(int size) { maxStackSize = size; return this; }
    }

    private final Properties properties;
    public Item(Properties properties) { this.properties = properties; }
    public int getDefaultMaxStackSize() { return properties.maxStackSize; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    @Override public Item asItem() { return this; }
}
