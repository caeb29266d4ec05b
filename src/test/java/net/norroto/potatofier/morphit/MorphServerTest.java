/*
 * Exercises the server side of MorphAPI. A morph stores a MorphState under MorphState.KEY in the
 * player's persistent data, syncs it into CLIENT_STATES, and posts MorphStartEvent, which a static
 * listener collects in EVENTS. The tests cover refused morphs and refused growth into blocks, and
 * option setters that only work while morphed. They also cover clamping of numeric settings, save
 * and load by version, capture and restore of flight abilities, ceiling hanging, and hostile
 * targeting. The listener is registered once for the whole class because the event bus outlives
 * each fresh world.
 */
package net.norroto.potatofier.morphit;

import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.norroto.potatofier.morphit.MorphEvents.MorphStartEvent;
import net.norroto.potatofier.morphit.MorphState.Settings;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MorphServerTest {
    /**
     * Shared by all tests and cleared in boot, so each test sees only its own events.
     */
    static final List<Event> EVENTS = new ArrayList<>();
    /**
     * Without this guard, every test would add another listener and each event would be recorded
     * several times.
     */
    static boolean listening;
    ExampleHost host;
    ServerPlayer p;

    @BeforeEach
    void boot() throws Exception {
        host = ExampleHost.get();
        if (!listening) NeoForge.EVENT_BUS.addListener(MorphStartEvent.class, EVENTS::add);
        listening = true;
        host.newWorld();
        p = host.player;
        EVENTS.clear();
    }

    MorphState st() { return MorphAPI.state(p); }
    MorphState client() { return MorphAPI.CLIENT_STATES.get(p.getUUID()); }
    void set(int y, Block b) { host.serverLevel.setBlockAndUpdate(new BlockPos(0, y, 0), b.defaultBlockState()); }
    void ticks(int n) { for (int i = 0; i < n; i++) host.tick(); }
    /**
     * The mob is created but not added to the level, which is enough for the targeting checks.
     */
    Mob mob(EntityType<? extends Mob> t) { return t.create(host.serverLevel, EntitySpawnReason.COMMAND); }

    /**
     * A morph writes the target into persistent data and mirrors the state to the client.
     * MorphAPI.state on the local player reads that mirror. After the mirror is cleared, a new
     * watcher starting to track the player or a login resends it. Settings such as ignoring
     * hostiles survive a change of target, and target dimensions make both sides follow the
     * rabbit's 0.5 height.
     */
    @Test
    void morphStoresSyncsPostsAndKeepsSettings() {
        assertTrue(MorphAPI.morph(p, EntityType.BAT));
        assertEquals("minecraft:bat", p.getPersistentData().getCompoundOrEmpty(MorphState.KEY).getStringOr("target", ""));
        assertEquals(st(), client());
        assertEquals("minecraft:bat", MorphAPI.state(host.localPlayer).target());
        MorphAPI.CLIENT_STATES.clear();
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(new ServerPlayer(host.serverLevel, UUID.randomUUID()), p));
        assertEquals(st(), client());
        MorphAPI.CLIENT_STATES.clear();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(st(), client());
        MorphStartEvent e = (MorphStartEvent) EVENTS.getFirst();
        assertSame(p, e.getPlayer());
        // The first morph reports an empty previous target.
        assertEquals("", e.getPreviousTarget());
        assertEquals("minecraft:bat", e.getTarget());
        // Morphing to the current target succeeds but posts no second event.
        assertTrue(MorphAPI.morph(p, EntityType.BAT));
        assertEquals(1, EVENTS.size());
        MorphAPI.setHostileMobsIgnore(p, true);
        MorphAPI.setUseTargetDimensions(p, true);
        assertEquals(0.9f, p.getBbHeight());
        assertTrue(MorphAPI.morphByRegistryName(p, "minecraft:rabbit"));
        assertEquals("minecraft:bat", ((MorphStartEvent) EVENTS.get(1)).getPreviousTarget());
        assertTrue(st().settings().ignoreHostiles());
        assertEquals(0.5f, p.getBbHeight());
        assertEquals(0.5f, host.localPlayer.getBbHeight());
    }

    /**
     * Refused are the player, ender dragon, wither, giant, boat, a custom dragon-based type and
     * null. Unknown, malformed and null ids are refused too, as are types that are too large (5 by
     * 5) or too thin (0.05 wide). Morphing the client-side player is refused. None of these leaves
     * state, persistent data or an event behind.
     */
    @Test
    void morphRefusals() {
        // This type is only 1 by 1, so its refusal does not rest on size or on being the vanilla
        // dragon type. The registered attributes let the Mob be created.
        EntityType<EnderDragon> parts = new EntityType<>(EnderDragon::new, EntityDimensions.scalable(1, 1));
        DefaultAttributes.put(parts, Mob.createMobAttributes().build());
        for (EntityType<?> t : new EntityType<?>[] {EntityType.PLAYER, EntityType.ENDER_DRAGON, EntityType.WITHER,
                EntityType.GIANT, EntityType.BOAT, parts, null})
            assertFalse(MorphAPI.morph(p, t));
        for (String id : new String[] {"minecraft:nope", "Not An Id", null})
            assertFalse(MorphAPI.morphByRegistryName(p, id));
        assertFalse(MorphAPI.supported(new EntityType<>(Bat::new, EntityDimensions.scalable(5, 5))));
        assertFalse(MorphAPI.supported(new EntityType<>(Bat::new, EntityDimensions.scalable(0.05f, 1))));
        assertFalse(MorphAPI.morph(host.localPlayer, EntityType.BAT));
        assertFalse(MorphAPI.isMorphed(p));
        assertFalse(p.getPersistentData().contains(MorphState.KEY));
        assertTrue(EVENTS.isEmpty());
    }

    /**
     * A bat with target dimensions is 0.9 high, with stone placed at y 65 above it. Growing into a
     * skeleton, or back to the 1.8 player size, is refused and leaves the state unchanged. A
     * smaller rabbit is still allowed.
     */
    @Test
    void growthThatCollidesIsRefused() {
        MorphAPI.morph(p, EntityType.BAT);
        MorphAPI.setUseTargetDimensions(p, true);
        set(65, Blocks.STONE);
        assertFalse(MorphAPI.morph(p, EntityType.SKELETON));
        assertFalse(MorphAPI.setUseTargetDimensions(p, false));
        assertEquals("minecraft:bat", st().target());
        assertTrue(st().dimensions());
        assertEquals(0.9f, p.getBbHeight());
        assertTrue(MorphAPI.morph(p, EntityType.RABBIT));
    }

    /**
     * resolve accepts "bat" without a namespace and returns null for malformed or unknown ids.
     * dimensions gives the player's size unless the dimensions option is on. On the server the
     * display entity is the player itself, and a mob's state is EMPTY.
     */
    @Test
    void queries() {
        assertEquals(MorphState.EMPTY, st());
        assertFalse(MorphAPI.isMorphed(p));
        MorphAPI.morph(p, EntityType.BAT);
        assertTrue(MorphAPI.isMorphed(p));
        assertTrue(MorphAPI.isMorphedAs(p, EntityType.BAT));
        assertFalse(MorphAPI.isMorphedAs(p, EntityType.RABBIT));
        assertFalse(MorphAPI.isMorphedAs(p, null));
        assertEquals("minecraft:bat", MorphAPI.getRegistryName(p));
        assertFalse(MorphAPI.isHanging(p));
        assertSame(EntityType.BAT, MorphAPI.resolve("bat"));
        assertNull(MorphAPI.resolve("Bad Id"));
        assertNull(MorphAPI.resolve("minecraft:nope"));
        assertTrue(MorphAPI.supported(EntityType.SKELETON));
        assertEquals(EntityType.PLAYER.getDimensions(), MorphAPI.dimensions(p, st()));
        assertEquals(EntityType.BAT.getDimensions(), MorphAPI.dimensions(p, st().option("dimensions", true)));
        assertSame(p, MorphAPI.getDisplayEntity(p));
        assertEquals(MorphState.EMPTY, MorphAPI.state(mob(EntityType.BAT)));
    }

    /**
     * Unmorph also works while hanging with flight enabled. It resets the state and persistent
     * data, takes away mayfly, ends hanging, and removes the client mirror. A second unmorph still
     * returns true; only the client-side player is refused.
     */
    @Test
    void unmorphClearsEverything() {
        p.setPos(0.5, 64.2, 0.5);
        set(66, Blocks.STONE);
        MorphAPI.morph(p, EntityType.BAT);
        MorphAPI.setFlightEnabled(p, true);
        ticks(10);
        assertTrue(MorphAPI.isHanging(p));
        assertTrue(MorphAPI.unmorph(p));
        assertEquals(MorphState.EMPTY, st());
        assertFalse(p.getPersistentData().contains(MorphState.KEY));
        assertFalse(p.getAbilities().mayfly);
        assertFalse(MorphAPI.isHanging(p));
        assertNull(client());
        assertTrue(MorphAPI.unmorph(p));
        assertFalse(MorphAPI.unmorph(host.localPlayer));
    }

    /**
     * Before a morph, all seven boolean setters return false and store nothing. After it they
     * accept both values and sync them. The box top of 64.9 is the player's y 64 plus the bat's
     * 0.9, and the client copy takes the bat's 0.5 width.
     */
    @Test
    void optionsOnlyWhileMorphed() {
        List<BiFunction<Entity, Boolean, Boolean>> all = List.of(MorphAPI::setNameplateVisible,
                MorphAPI::setUseTargetDimensions, MorphAPI::setFlightEnabled, MorphAPI::setHeldItemsVisible,
                MorphAPI::setArmourVisible, MorphAPI::setLookFlightEnabled, MorphAPI::setCeilingHangingEnabled);
        all.forEach(o -> assertFalse(o.apply(p, true)));
        assertFalse(p.getPersistentData().contains(MorphState.KEY));
        MorphAPI.morph(p, EntityType.BAT);
        all.forEach(o -> assertTrue(o.apply(p, false)));
        MorphState s = st();
        assertFalse(s.nameplate() || s.dimensions() || s.flight() || s.heldItems() || s.armour() || s.lookFlight()
                || s.ceilingHanging());
        all.forEach(o -> assertTrue(o.apply(p, true)));
        s = st();
        assertTrue(s.nameplate() && s.dimensions() && s.flight() && s.heldItems() && s.armour() && s.lookFlight()
                && s.ceilingHanging());
        assertEquals(s, client());
        assertEquals(64.9, p.getBoundingBox().maxY, 1e-6);
        assertEquals(0.5f, host.localPlayer.getBbWidth());
        MorphAPI.setUseTargetDimensions(p, false);
        assertEquals(1.8f, p.getBbHeight());
    }

    @Test
    void settingsRulesAndSanitising() {
        // These setters also refuse to work before a morph.
        assertFalse(MorphAPI.setFlightLocked(p, true));
        assertFalse(MorphAPI.setBaseFlightSpeed(p, 0.1));
        MorphAPI.morph(p, EntityType.BAT);
        // NaN and infinite values are refused with false, while finite values out of range are
        // clamped instead.
        assertFalse(MorphAPI.setAltitudeSensitivity(p, Double.NaN));
        assertFalse(MorphAPI.setFlightResponse(p, Double.POSITIVE_INFINITY));
        assertFalse(MorphAPI.setBaseFlightSpeed(p, Double.NEGATIVE_INFINITY));
        // -3 is held at -1 here, -1 altitude becomes 0, a response of 0 becomes 0.01, and
        // perspective -5 becomes -1.
        MorphAPI.setBaseFlightSpeed(p, -3);
        assertEquals(-1, st().settings().flightSpeed());
        MorphAPI.setAltitudeSensitivity(p, -1);
        assertEquals(0, st().settings().altitude());
        MorphAPI.setFlightResponse(p, 0);
        assertEquals(0.01, st().settings().response());
        MorphAPI.setPerspective(p, -5);
        assertEquals(-1, st().settings().perspective());
        List<BiFunction<Entity, Boolean, Boolean>> flags = List.of(MorphAPI::setFlightLocked, MorphAPI::setFlightTilt,
                MorphAPI::setFlightRoll, MorphAPI::setHostileMobsIgnore, MorphAPI::setGravitationalMomentum,
                MorphAPI::setLookSwimmingEnabled, MorphAPI::setUnderwaterHoverEnabled, MorphAPI::setAllMobSounds);
        flags.forEach(f -> assertTrue(f.apply(p, true)));
        assertTrue(MorphAPI.setBaseFlightSpeed(p, 0.5));
        MorphAPI.setAltitudeSensitivity(p, 9);
        MorphAPI.setFlightResponse(p, 5);
        MorphAPI.setPerspective(p, 7);
        // Large inputs are compared against the whole Settings record, which also checks that
        // every flag above was stored.
        assertEquals(new Settings(true, true, 4, 1, 2, true, true, true, 0.2, true, true, true, true, true, true, true,
                true), st().settings());
        assertEquals(st(), client());
        List.<BiFunction<Entity, Boolean, Boolean>>of(MorphAPI::setMobStepSounds, MorphAPI::setMobHurtSounds,
                MorphAPI::setMobDeathSounds, MorphAPI::setMobMovementSounds, MorphAPI::setMobAttackSounds,
                MorphAPI::setMobFlightSounds).forEach(f -> f.apply(p, false));
        // Turning off the six mob sound flags gives a record equal to the 11-argument Settings, so
        // that constructor leaves those flags false.
        assertEquals(new Settings(true, true, 4, 1, 2, true, true, true, 0.2, true, true), st().settings());
    }

    /**
     * A saved state loads back equal except that hanging comes back false. Only versions 1 to 5
     * load; 0 and 6 give EMPTY, and so does an empty tag. Missing fields take the defaults in the
     * expected Settings.
     */
    @Test
    void saveAndLoad() {
        MorphState s = new MorphState("minecraft:bat", false, true, true, true, true, true, false, true, true, true,
                true, new Settings(true, true, 2, 0.5, 1, true, true, true, 0.1, true, true, true, true, true, true,
                        true, true));
        assertEquals(s.hanging(false), MorphState.load(s.save()));
        for (int v = 0; v <= 6; v++) {
            boolean ok = v > 0 && v < 6;
            CompoundTag t = new CompoundTag();
            t.putInt("version", v);
            t.putString("target", "minecraft:bat");
            t.putDouble("flightSpeed", 0.5);
            assertEquals(ok ? MorphState.EMPTY.target("minecraft:bat").settings(new Settings(false, false, 1, 0.7, -1,
                    false, false, false, 0.2)) : MorphState.EMPTY, MorphState.load(t));
            // The target "a:" plus 255 b's is 257 characters long and is rejected as an empty
            // target.
            t.putString("target", "a:" + "b".repeat(255));
            assertEquals("", MorphState.load(t).target());
            // At 256 characters the target is kept whenever the version itself is accepted.
            t.putString("target", "a:" + "b".repeat(254));
            assertEquals(ok ? 256 : 0, MorphState.load(t).target().length());
        }
        assertEquals(MorphState.EMPTY, MorphState.load(new CompoundTag()));
    }

    /**
     * Enabling flight grants mayfly, and disabling it takes away both mayfly and flying without
     * capturing anything. When mayfly is already set before the lock, locking captures mayfly true
     * and flying false. Unmorph restores exactly those values, even though flying was turned on in
     * between.
     */
    @Test
    void flightCapturedAndRestored() {
        MorphAPI.morph(p, EntityType.BAT);
        MorphAPI.setFlightEnabled(p, true);
        assertTrue(p.getAbilities().mayfly);
        p.getAbilities().flying = true;
        MorphAPI.setFlightEnabled(p, false);
        assertFalse(p.getAbilities().mayfly || p.getAbilities().flying);
        assertFalse(st().flightCaptured());
        p.getAbilities().mayfly = true;
        MorphAPI.setFlightLocked(p, true);
        assertTrue(st().flightCaptured() && st().previousMayFly() && !st().previousFlying());
        p.getAbilities().flying = true;
        MorphAPI.unmorph(p);
        assertTrue(p.getAbilities().mayfly);
        assertFalse(p.getAbilities().flying);
    }

    /**
     * The player stands at y 64.2 under stone at y 66. The hang starts on the tenth tick, and jump
     * input ends it at once. After ten idle ticks it starts again. Removing the ceiling ends it on
     * the next tick, and disabling ceiling hanging ends it immediately. Changing to a rabbit ends
     * it, and the rabbit never hangs.
     */
    @Test
    void hangingUnderCeiling() {
        p.setPos(0.5, 64.2, 0.5);
        set(66, Blocks.STONE);
        MorphAPI.morph(p, EntityType.BAT);
        ticks(9);
        assertFalse(MorphAPI.isHanging(p));
        ticks(1);
        assertTrue(MorphAPI.isHanging(p));
        assertTrue(client().hanging());
        p.setLastClientInput(new Input(false, false, false, false, true, false, false));
        ticks(1);
        assertFalse(MorphAPI.isHanging(p));
        assertFalse(client().hanging());
        p.setLastClientInput(Input.EMPTY);
        ticks(10);
        assertTrue(client().hanging());
        set(66, Blocks.AIR);
        ticks(1);
        assertFalse(client().hanging());
        set(66, Blocks.STONE);
        ticks(10);
        MorphAPI.setCeilingHangingEnabled(p, false);
        assertFalse(client().hanging());
        MorphAPI.setCeilingHangingEnabled(p, true);
        ticks(10);
        assertTrue(MorphAPI.morph(p, EntityType.RABBIT));
        assertFalse(client().hanging());
        ticks(10);
        assertFalse(MorphAPI.isHanging(p));
    }

    /**
     * Without moving the player from its start position, stone at y 66 is enough for a bat to hang
     * within ten ticks.
     */
    @Test
    void hangingInTwoHighGap() {
        set(66, Blocks.STONE);
        MorphAPI.morph(p, EntityType.BAT);
        ticks(10);
        assertTrue(MorphAPI.isHanging(p));
    }

    /**
     * While hostiles ignore the player, a skeleton's setTarget on it does not take but a rabbit's
     * does. Once the option is off, the skeleton can target the player again.
     */
    @Test
    void hostilesIgnoreMorphedPlayer() {
        Mob skeleton = mob(EntityType.SKELETON), rabbit = mob(EntityType.RABBIT);
        MorphAPI.morph(p, EntityType.BAT);
        MorphAPI.setHostileMobsIgnore(p, true);
        skeleton.setTarget(p);
        rabbit.setTarget(p);
        assertNull(skeleton.getTarget());
        assertSame(p, rabbit.getTarget());
        MorphAPI.setHostileMobsIgnore(p, false);
        skeleton.setTarget(p);
        assertSame(p, skeleton.getTarget());
    }
}
