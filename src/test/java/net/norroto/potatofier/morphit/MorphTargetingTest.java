/*
 * Tests MorphTargeting's trace from a player's eyes: which entity it hits, at what distance and
 * point, and the type and UUID helpers built on it. Each test starts a fresh world in the shared
 * ExampleHost and clears SEEN, which one bus listener fills with LookingAtEntityEvent. The tests
 * check that short, NaN or zero ranges, a blocking block and an unloaded chunk give null, and a
 * host tick then shows whether the event fired.
 */
package net.norroto.potatofier.morphit;

import static net.norroto.potatofier.morphit.MorphTargeting.*;
import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MorphTargetingTest {
    /**
     * Static so the single listener on the shared bus keeps filling one list across tests;
     * listening stops a second registration, which would record every event twice.
     */
    static final List<LookingAtEntityEvent> SEEN = new ArrayList<>();
    static boolean listening;
    ExampleHost host;
    ServerPlayer p;

    @BeforeEach
    void boot() throws Exception {
        host = ExampleHost.get();
        host.newWorld();
        p = host.player;
        if (!listening) NeoForge.EVENT_BUS.addListener(LookingAtEntityEvent.class, SEEN::add);
        listening = true;
        SEEN.clear();
    }

    Entity skeleton(double z) {
        Entity e = EntityType.SKELETON.create(host.serverLevel, EntitySpawnReason.COMMAND);
        e.setPos(0.5, 64, z);
        host.serverLevel.addFreshEntity(e);
        return e;
    }

    @Test
    void traceFindsEntityAndPostsEvent() {
        Entity s = skeleton(2.5);
        Target t = trace(p, 3);
        assertSame(s, t.entity());
        // With the eye at z 0.5 and the skeleton's front face at 2.5 minus half its 0.6 width,
        // which is 2.2, the distance is 1.7.
        assertEquals(1.7, t.distance(), 1e-6);
        assertEquals(2.2, t.point().z(), 1e-6);
        assertSame(s, lookedAt(p, 3));
        assertEquals("minecraft:skeleton", lookedAtType(p, 3));
        assertEquals(s.getStringUUID(), lookedAtUUID(p, 3));
        // A range of 1.5 falls short of the 1.7 hit, so nothing is found.
        assertNull(trace(p, 1.5));
        assertNull(trace(p, Double.NaN));
        assertNull(trace(p, 0));
        assertNull(trace(s, 3));
        host.tick();
        // The test expects exactly one event after the tick, though trace ran several times before
        // it.
        assertEquals(1, SEEN.size());
        assertSame(p, SEEN.getFirst().getPlayer());
        assertSame(s, SEEN.getFirst().getTarget());
        assertEquals("minecraft:skeleton", SEEN.getFirst().getTargetType());
        assertEquals(s.getStringUUID(), SEEN.getFirst().getTargetUUID());
    }

    @Test
    void blockedByBlockOrUnloadedChunk() {
        skeleton(2.5);
        host.serverLevel.setBlockAndUpdate(new BlockPos(0, 65, 1), Blocks.STONE.defaultBlockState());
        assertNull(trace(p, 3));
        assertEquals("", lookedAtType(p, 3));
        assertEquals("", lookedAtUUID(p, 3));
        host.tick();
        assertTrue(SEEN.isEmpty());
        // The skeleton at z 16.5 lies in chunk (0, 1), which spans z 16 to 31, so unloading that
        // chunk hides the hit 2.7 blocks away.
        p.setPos(0.5, 64, 13.5);
        skeleton(16.5);
        assertNotNull(trace(p, 3));
        host.serverLevel.unloadChunk(0, 1);
        assertNull(trace(p, 3));
    }
}
