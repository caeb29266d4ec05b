/*
 * Entry point for the potatoification mod. Its constructor receives the mod event bus and attaches
 * each of the mod's five deferred registers to it, so their entries are added when the bus posts
 * RegisterEvent.
 */
package net.norroto.potatofier;

import net.norroto.potatofier.init.PotatoificationModBlockEntities;
import net.norroto.potatofier.init.PotatoificationModBlocks;
import net.norroto.potatofier.init.PotatoificationModEntities;
import net.norroto.potatofier.init.PotatoificationModItems;
import net.norroto.potatofier.init.PotatoificationModTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("potatoification")
public class PotatoificationMod {
	/**
	 * ExampleHost finds this constructor by looking for one that takes a single IEventBus.
	 */
	public PotatoificationMod(IEventBus modEventBus) {
		// Blocks come first: the block entity type and the block item resolve the block when built.
		PotatoificationModBlocks.REGISTRY.register(modEventBus);
		PotatoificationModBlockEntities.REGISTRY.register(modEventBus);
		PotatoificationModItems.REGISTRY.register(modEventBus);
		PotatoificationModEntities.REGISTRY.register(modEventBus);
		PotatoificationModTabs.REGISTRY.register(modEventBus);
	}
}
