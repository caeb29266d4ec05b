// Stand-in for Minecraft: a block's state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

public record BlockState(Block block) {
    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.tags.contains(tag); }
    public boolean hasCollision() { return block.hasCollision(); }
    /**
     * Every face of any colliding block counts as sturdy here, unlike Minecraft, which checks the
     * shape of that face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return block.hasCollision(); }
    public SoundType getSoundType(Level level, BlockPos pos, Entity entity) { return block.getSoundType(); }
}
