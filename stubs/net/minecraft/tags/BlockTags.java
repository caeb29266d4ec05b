// Stand-in for Minecraft: the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> STRIDER_WARM_BLOCKS = new TagKey<>(Identifier.withDefaultNamespace("strider_warm_blocks"));
    private BlockTags() {}
}
