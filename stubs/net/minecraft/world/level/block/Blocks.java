// Stand-in for Minecraft: the vanilla blocks the stand-in's levels use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", Block.Properties.of().noCollision());
    public static final Block STONE = register("stone", Block.Properties.of());
    /**
     * Water is a plain block here, unlike Minecraft's liquid block.
     */
    public static final Block WATER = register("water", Block.Properties.of().noCollision());
    private Blocks() {}
    private static Block register(String name, Block.Properties properties) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), new Block(properties));
    }
}
