/*
 * Adds the mod's items to vanilla creative tabs while their contents are built. The two potatofier
 * items go into tools and utilities, and the potato mine's block item goes into redstone blocks;
 * every other tab is left untouched.
 */
package net.norroto.potatofier.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber
public class PotatoificationModTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister
			.create(Registries.CREATIVE_MODE_TAB, "potatoification");

	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		if (tabData.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
			tabData.accept(PotatoificationModItems.POTATOFIER.get());
			tabData.accept(PotatoificationModItems.POISONOUS_POTATOFIER.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
			// The block is added in its item form, because creative tabs list items rather than
			// blocks.
			tabData.accept(PotatoificationModBlocks.POTATO_MINE.get().asItem());
		}
	}
}
