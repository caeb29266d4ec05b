/*
 * JUnit tests that boot the mod through the shared host and check what it registered. They cover
 * the registries, the exact creative tab contents, the potato mine's slots seen through the item
 * capability, the three mob renderers and the two model layers. The mod loads once per JVM, but
 * each test gets a fresh world.
 */
package net.norroto.potatofier;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import example.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.norroto.potatofier.block.entity.PotatoMineBlockEntity;
import net.norroto.potatofier.client.model.Modelpotato;
import net.norroto.potatofier.client.model.Modelpotatomine;
import net.norroto.potatofier.client.renderer.*;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContentTest {
    ExampleHost host;

    @BeforeEach
    void boot() throws Exception {
        // The mod loads only on the first call to get. newWorld then gives each test new levels
        // and players, so a block placed in one test is gone in the next.
        host = ExampleHost.get();
        host.newWorld();
    }

    /**
     * Looks up a value in the potatoification namespace and fails with the path as the message
     * when it is absent.
     */
    static <T> T get(Registry<T> r, String path) {
        T v = r.getValue(Identifier.fromNamespaceAndPath("potatoification", path));
        assertNotNull(v, path);
        return v;
    }

    @Test
    void registriesHoldTheContent() {
        Block mine = get(BuiltInRegistries.BLOCK, "potato_mine");
        Item item = get(BuiltInRegistries.ITEM, "potato_mine");
        // The block and its item must point at each other, in both directions.
        assertSame(mine, ((BlockItem) item).getBlock());
        assertSame(item, mine.asItem());
        assertTrue(get(BuiltInRegistries.BLOCK_ENTITY_TYPE, "potato_mine").isValid(mine.defaultBlockState()));
        get(BuiltInRegistries.ITEM, "potatofier");
        get(BuiltInRegistries.ITEM, "poisonous_potatofier");
        for (String e : List.of("potato", "potato_poison", "potato_baked")) get(BuiltInRegistries.ENTITY_TYPE, e);
    }

    @Test
    void creativeTabs() {
        host.tabs.forEach((tab, stacks) -> {
            List<String> ids = stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList();
            // Only two tabs may hold mod items, in this order: the tools tab gets both potatofiers
            // and the redstone tab gets the mine. Every other vanilla tab must hold nothing from
            // the mod.
            List<String> want = tab == CreativeModeTabs.TOOLS_AND_UTILITIES
                    ? List.of("potatoification:potatofier", "potatoification:poisonous_potatofier")
                    : tab == CreativeModeTabs.REDSTONE_BLOCKS ? List.of("potatoification:potato_mine") : List.of();
            assertEquals(want, ids, tab.toString());
        });
    }

    @Test
    void potatoMineInventoryThroughCapability() {
        BlockPos pos = new BlockPos(2, 64, 2);
        host.serverLevel.setBlockAndUpdate(pos, get(BuiltInRegistries.BLOCK, "potato_mine").defaultBlockState());
        var mine = assertInstanceOf(PotatoMineBlockEntity.class, host.serverLevel.getBlockEntity(pos));
        ItemResource potatofier = ItemResource.of(get(BuiltInRegistries.ITEM, "potatofier"));
        var up = host.serverLevel.getCapability(Capabilities.Item.BLOCK, pos, Direction.UP);
        assertEquals(9, up.size());
        // Inserting 70 potatofiers fills slot 0 to 64 and puts the other 6 in slot 1, so the whole
        // 70 is accepted.
        assertEquals(70, up.insert(potatofier, 70));
        assertEquals(64, mine.getItem(0).getCount());
        assertEquals(6, mine.getItem(1).getCount());
        assertSame(potatofier.item(), mine.getItem(1).getItem());
        var down = host.serverLevel.getCapability(Capabilities.Item.BLOCK, pos, Direction.DOWN);
        // No poisonous potatofier was stored, so extracting one yields 0.
        assertEquals(0, down.extract(ItemResource.of(get(BuiltInRegistries.ITEM, "poisonous_potatofier")), 5));
        // Extracting 66 takes all 64 from slot 0 and 2 from slot 1, leaving 4, and the up face
        // then reports those 4.
        assertEquals(66, down.extract(potatofier, 66));
        assertTrue(mine.getItem(0).isEmpty());
        assertEquals(4, mine.getItem(1).getCount());
        assertEquals(4, up.getAmountAsLong(1));
        // Asking for 10 when 4 remain returns 4 and leaves all nine slots empty.
        assertEquals(4, up.extract(potatofier, 10));
        for (int i = 0; i < 9; i++) assertTrue(mine.getItem(i).isEmpty());
    }

    @Test
    void potatoRenderers() {
        // The body baked here from Modelpotato's layer is the expected part for all three
        // renderers, which differ only in texture name and shadow.
        ModelPart body = host.layers.get(Modelpotato.LAYER_LOCATION).bakeRoot().getChild("body");
        renders("potato", PotatoRenderer.class, "potato", 0f, body);
        renders("potato_poison", PotatoPoisonRenderer.class, "potato_poison", 0.5f, body);
        renders("potato_baked", PotatoBakedRenderer.class, "potato_cook", 0.5f, body);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void renders(String id, Class<?> type, String tex, float shadow, ModelPart body) {
        // Creates the entity on the client level so the dispatcher returns the renderer registered
        // for that type.
        Entity e = ((EntityType<?>) get(BuiltInRegistries.ENTITY_TYPE, id)).create(host.clientLevel, EntitySpawnReason.COMMAND);
        var r = (LivingEntityRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(e);
        assertInstanceOf(type, r);
        Identifier t = r.getTextureLocation((LivingEntityRenderState) r.createRenderState(e, 0f));
        // The baked potato's texture is named potato_cook rather than after its entity id.
        assertEquals(Identifier.parse("potatoification:textures/entities/" + tex + ".png"), t);
        // The texture must also exist on the classpath under assets, not just be named.
        assertNotNull(getClass().getResource("/assets/" + t.getNamespace() + "/" + t.getPath()), t.toString());
        assertEquals(shadow, r.shadowRadius);
        // Each renderer's model must be a Modelpotato whose body equals the part baked above.
        assertEquals(body, assertInstanceOf(Modelpotato.class, r.getModel()).body);
    }

    @Test
    void modelLayersBake() {
        for (var loc : List.of(Modelpotato.LAYER_LOCATION, Modelpotatomine.LAYER_LOCATION)) {
            var layer = host.layers.get(loc);
            assertNotNull(layer, loc.toString());
            // Each layer must bake to a body with exactly one cube.
            assertEquals(1, layer.bakeRoot().getChild("body").cubes().size());
        }
        // Modelpotatomine's constructor must find a body child in its own baked layer.
        assertNotNull(new Modelpotatomine(host.layers.get(Modelpotatomine.LAYER_LOCATION).bakeRoot()).body);
    }
}
