// Stand-in for Minecraft: the built-in registries, filled with the stand-in's vanilla content.
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /**
     * These registries never freeze here, so entries can be added at any time; Minecraft freezes
     * its built-in registries once loading ends and rejects later registration.
     */
    public static final Registry<SoundEvent> SOUND_EVENT = create("sound_event");
    public static final Registry<Block> BLOCK = create("block");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create("entity_type");
    public static final Registry<Item> ITEM = create("item");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    /** In the order the game fires their registration. */
    public static final List<Registry<?>> ALL = List.of(SOUND_EVENT, BLOCK, ENTITY_TYPE, ITEM, BLOCK_ENTITY_TYPE, CREATIVE_MODE_TAB);

    static {
        // Vanilla content registers itself when its holder classes load.
        for (Class<?> holder : List.of(net.minecraft.sounds.SoundEvents.class, net.minecraft.world.level.block.Blocks.class, EntityType.class)) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BuiltInRegistries() {}

    private static <T> Registry<T> create(String name) {
        return new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name)));
    }

    public static Registry<?> byKey(ResourceKey<?> key) {
        return ALL.stream().filter(registry -> registry.key().equals(key)).findFirst().orElseThrow();
    }
}
