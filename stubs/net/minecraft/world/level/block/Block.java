// Stand-in for Minecraft: a block type; one state each. A block with collision is a full unit cube.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    public static class Properties {
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        public static Properties of() { return new Properties(); }
        public Properties noCollision() { hasCollision = false; return this; }
        public Properties sound(SoundType type) { soundType = type; return this; }
    }

    /**
     * Tags sit in a plain public set on the block in this stub, unlike Minecraft, where block tags
     * come from data packs through the registry holder.
     */
    public final Set<TagKey<Block>> tags = new HashSet<>();
    private final Properties properties;
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) { this.properties = properties; }
    public BlockState defaultBlockState() { return defaultState; }
    public boolean hasCollision() { return properties.hasCollision; }
    public SoundType getSoundType() { return properties.soundType; }
    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }
}
