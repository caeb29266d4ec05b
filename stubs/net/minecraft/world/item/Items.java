// Stand-in for Minecraft: the vanilla items the stand-in needs.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace("air"), new Item(new Item.Properties()));
    public static final Item CROSSBOW = BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace("crossbow"), new CrossbowItem(new Item.Properties().stacksTo(1)));
    private Items() {}
}
