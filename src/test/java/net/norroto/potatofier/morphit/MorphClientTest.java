/*
 * Drives the client side of the morph feature through MorphAPI and checks what the local player
 * sees, hears and how it moves once a morph state has been synced into MorphAPI.CLIENT_STATES.
 * Each test gets a fresh world from boot and morphs or configures the server player sp through the
 * API. It then advances the game with host.tick() or posts NeoForge events directly. Finally it
 * reads camera type, vertical velocity, flying speed, submitted render models and name tags, or
 * played sounds back from the local player lp. The small helpers build the conditions those checks
 * need, and render switches to third-person-back so that the player's own morph is drawn at all.
 */
package net.norroto.potatofier.morphit;

import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.util.UUID;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.animal.parrot.ParrotModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.*;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MorphClientTest {
    /**
     * Only the first flag of the Input record is set, which is the forward key; JUMP below sets
     * only the fifth, the jump key.
     */
    static final Input FORWARD = new Input(true, false, false, false, false, false, false);
    static final Input JUMP = new Input(false, false, false, false, true, false, false);
    /**
     * Client singleton whose options hold the camera type that the perspective and render helpers
     * read and set.
     */
    final Minecraft mc = Minecraft.getInstance();
    ExampleHost host;
    ServerPlayer sp;
    LocalPlayer lp;

    @BeforeEach
    void boot() throws Exception {
        // newWorld replaces the levels and players, so sp and lp are read again afterwards rather
        // than kept from an earlier test.
        host = ExampleHost.get();
        host.newWorld();
        sp = host.player;
        lp = host.localPlayer;
    }

    /**
     * Asserting here makes a refused morph fail at the call instead of surfacing later as a
     * confusing null client state.
     */
    void morph(ServerPlayer p, EntityType<?> type) { assertTrue(MorphAPI.morph(p, type)); }
    /**
     * Returns the client-side copy of the state, keyed by player UUID; it is null when the player
     * is not morphed, as the unmorph check relies on.
     */
    MorphState client() { return MorphAPI.CLIENT_STATES.get(lp.getUUID()); }
    /**
     * Puts the player in mid-air on the centre of block column (0, 0) with flying already on,
     * which is the starting point of the flight tests.
     */
    void fly(double y) { lp.setPos(0.5, y, 0.5); lp.setOnGround(false); lp.getAbilities().flying = true; }
    double vy() { return lp.getDeltaMovement().y; }
    /**
     * The water is placed only in the client level because the client-side movement code is what
     * reacts to it here.
     */
    void water() { host.clientLevel.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.WATER.defaultBlockState()); }
    CameraType camera() { return mc.options.getCameraType(); }
    /**
     * The camera is forced to third-person-back because in first person the player's own morph
     * submits no model or name tag.
     */
    SubmitNodeCollector render(float partial) {
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        return host.renderPlayer(lp, partial);
    }
    /**
     * The event is posted as the game would post it, so listeners that adjust flying speed during
     * input handling run. The value after a plain tick can differ; for example it is 0.05 after
     * the tick but 0.1 after this event in the flight speed test.
     */
    float inputSpeed() {
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(lp, lp.input));
        return lp.getAbilities().getFlyingSpeed();
    }
    /**
     * Counts matching entries in the client level's sound record, so repeated flaps show up as a
     * higher number.
     */
    long heard(SoundEvent sound) { return host.clientLevel.sounds.stream().filter(h -> h.sound() == sound).count(); }

    /**
     * After a morph is synced, the state appears in CLIENT_STATES and a preview display entity is
     * built. Turning on target dimensions resizes lp to 0.9 high but keeps the same preview.
     * Switching to a parrot and back to a bat builds a new one. Unmorphing removes the client
     * state and restores the 1.8 player height.
     */
    @Test
    void syncStoresStateRefreshesSizeAndDropsCachesOnNewTarget() {
        morph(sp, EntityType.BAT);
        assertEquals("minecraft:bat", client().target());
        Entity preview = MorphAPI.getDisplayEntity(lp);
        assertTrue(MorphAPI.setUseTargetDimensions(sp, true));
        assertEquals(0.9F, lp.getBbHeight());
        // A settings change on its own must not rebuild the display entity.
        assertSame(preview, MorphAPI.getDisplayEntity(lp));
        morph(sp, EntityType.PARROT);
        // The target is back to bat, but because it changed in between, the earlier bat preview
        // must not be reused.
        morph(sp, EntityType.BAT);
        assertNotSame(preview, MorphAPI.getDisplayEntity(lp));
        assertTrue(MorphAPI.unmorph(sp));
        assertNull(client());
        assertEquals(1.8F, lp.getBbHeight());
    }

    /**
     * Perspective 1 forces third-person-back at once and keeps it across ticks, 0 forces first
     * person on the next tick, and 2 forces third-person-front. A value of -1, or an unmorph,
     * hands the camera back to the view the user chose themselves.
     */
    @Test
    void perspectiveForcesCameraAndUsersViewComesBack() {
        mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        morph(sp, EntityType.BAT);
        assertTrue(MorphAPI.setPerspective(sp, 1));
        assertEquals(CameraType.THIRD_PERSON_BACK, camera());
        host.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, camera());
        MorphAPI.setPerspective(sp, 0);
        host.tick();
        assertEquals(CameraType.FIRST_PERSON, camera());
        MorphAPI.setPerspective(sp, -1);
        // Restoring needs no tick and returns the front view that was set before the morph.
        assertEquals(CameraType.THIRD_PERSON_FRONT, camera());
        // A view picked by the user while nothing is forced becomes the one restored after
        // unmorph, even though perspective 2 forces front in between.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        MorphAPI.setPerspective(sp, 2);
        host.tick();
        assertEquals(CameraType.THIRD_PERSON_FRONT, camera());
        MorphAPI.unmorph(sp);
        host.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, camera());
    }

    /**
     * With flight locked, one tick turns flying on and leaves a vertical velocity of 0.08. Once
     * the player is in water, the lock no longer turns flying back on.
     */
    @Test
    void lockedFlightKeepsFlyingAboveTheFloorButNotInWater() {
        morph(sp, EntityType.BAT);
        assertTrue(MorphAPI.setFlightLocked(sp, true));
        host.tick();
        assertTrue(lp.getAbilities().flying);
        assertEquals(0.08, vy(), 1e-9);
        // Flying is cleared by hand so that the next tick shows whether the lock would set it
        // again.
        lp.getAbilities().flying = false;
        water();
        host.tick();
        assertFalse(lp.getAbilities().flying);
    }

    /**
     * After a tick the abilities hold 0.05, but once the input event runs the speed is the base
     * 0.1. Dropping two blocks while holding forward with gravitational momentum raises it to
     * 0.15, and touching the ground brings it back to 0.1.
     */
    @Test
    void flightSpeedSettingAndDiveBoostSetFlyingSpeed() {
        morph(sp, EntityType.BAT);
        MorphAPI.setFlightEnabled(sp, true);
        MorphAPI.setBaseFlightSpeed(sp, 0.1);
        MorphAPI.setGravitationalMomentum(sp, true);
        fly(70);
        lp.input.keyPresses = FORWARD;
        host.tick();
        assertEquals(0.05F, lp.getAbilities().getFlyingSpeed());
        assertEquals(0.1F, inputSpeed(), 1e-6);
        // Moving from y 70 to 68 with forward held counts as a forward dive, which is what makes
        // the boost grow.
        lp.setPos(0.5, 68, 0.5);
        host.tick();
        assertEquals(0.15F, inputSpeed(), 1e-6);
        lp.setOnGround(true);
        host.tick();
        assertEquals(0.1F, inputSpeed(), 1e-6);
    }

    /**
     * With forward input and pitch -90, which is looking straight up, one tick gives an upward
     * velocity of 0.105. This is the same value verticalVelocity(0, -90, 1, 0.05F, false, 1, 0.7)
     * gives in MorphMovementTest. With jump held, pitch steering does not apply and the velocity
     * stays 0.
     */
    @Test
    void lookFlightSteersClimbByPitchUnlessJumpHeld() {
        morph(sp, EntityType.BAT);
        MorphAPI.setFlightEnabled(sp, true);
        MorphAPI.setLookFlightEnabled(sp, true);
        fly(70);
        lp.input.moveVector = new Vec2(0, 1);
        lp.setXRot(-90);
        host.tick();
        assertEquals(0.105, vy(), 1e-6);
        lp.setDeltaMovement(0, 0, 0);
        lp.input.keyPresses = JUMP;
        host.tick();
        assertEquals(0, vy());
    }

    /**
     * An axolotl in water, looking straight down (pitch 90) with forward input, gets a vertical
     * velocity of -0.1 and the vanilla swimming flag is cleared. With no input, hover holds the
     * velocity at 0. Holding jump leaves an existing upward 0.3 untouched.
     */
    @Test
    void lookSwimmingAndUnderwaterHover() {
        morph(sp, EntityType.AXOLOTL);
        MorphAPI.setLookSwimmingEnabled(sp, true);
        MorphAPI.setUnderwaterHoverEnabled(sp, true);
        water();
        lp.setSwimming(true);
        lp.setXRot(90);
        lp.input.moveVector = new Vec2(0, 1);
        host.tick();
        assertEquals(-0.1, vy(), 1e-6);
        assertFalse(lp.isSwimming());
        lp.input.moveVector = Vec2.ZERO;
        host.tick();
        assertEquals(0, vy());
        lp.setDeltaMovement(0, 0.3, 0);
        lp.input.keyPresses = JUMP;
        host.tick();
        assertEquals(0.3, vy());
    }

    /**
     * The first-person hand draws normally before a morph, is hidden while morphed, and returns
     * once held items are made visible.
     */
    @Test
    void handHiddenUnlessHeldItemsShown() {
        assertTrue(host.renderHand());
        morph(sp, EntityType.BAT);
        assertFalse(host.renderHand());
        MorphAPI.setHeldItemsVisible(sp, true);
        assertTrue(host.renderHand());
    }

    /**
     * In first person the local morph submits nothing. A second player is added on both sides so
     * that morphing its server copy reaches the client copy. In third person the local player
     * becomes exactly one parrot model with a "player" name tag at height 0.9, and the tag goes
     * away when the nameplate is turned off.
     */
    @Test
    void morphModelReplacesPlayerWithNameTagButNotInFirstPerson() {
        morph(sp, EntityType.PARROT);
        SubmitNodeCollector first = host.renderPlayer(lp, 0);
        assertTrue(first.models.isEmpty() && first.nameTags.isEmpty());
        // The client and server copies share one UUID because client states are looked up by UUID.
        UUID id = UUID.randomUUID();
        RemotePlayer other = new RemotePlayer(host.clientLevel, id);
        host.clientLevel.addFreshEntity(other);
        ServerPlayer otherServer = new ServerPlayer(host.serverLevel, id);
        host.serverLevel.addFreshEntity(otherServer);
        morph(otherServer, EntityType.BAT);
        assertEquals(EntityType.BAT, host.renderPlayer(other, 0).models.getFirst().state().entityType);
        SubmitNodeCollector c = render(0);
        assertEquals(1, c.models.size());
        assertEquals(EntityType.PARROT, c.models.getFirst().state().entityType);
        assertEquals("player", c.nameTags.getFirst().name().getString());
        assertEquals(0.9, c.nameTags.getFirst().attachment().y, 1e-6);
        MorphAPI.setNameplateVisible(sp, false);
        assertTrue(render(0).nameTags.isEmpty());
    }

    @Test
    void hangingBatIsDrawnAgainstTheCeiling() {
        // Stone is set in both levels so the server, which decides hanging, and the client, which
        // draws it, see the same ceiling.
        host.serverLevel.setBlockAndUpdate(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
        host.clientLevel.setBlockAndUpdate(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
        morph(sp, EntityType.BAT);
        MorphAPI.setUseTargetDimensions(sp, true);
        // Ten ticks are used because MorphServerTest shows the hang starting on the tenth tick and
        // not the ninth.
        for (int i = 0; i < 10; i++) host.tick();
        assertTrue(client().hanging());
        // m31 is the translation y of the submitted pose, expected to be 0.1 while hanging.
        assertEquals(0.1, render(0).models.getFirst().pose().m31(), 1e-5);
    }

    /**
     * With tilt and roll on, a parrot flying forward and down while turning right is drawn nose
     * down and banked. The check transforms the facing and right-hand directions through the
     * submitted pose and compares their heights.
     */
    @Test
    void flightTiltAndRollDrawADiveNoseDownAndBankIntoTheTurn() {
        morph(sp, EntityType.PARROT);
        MorphAPI.setFlightEnabled(sp, true);
        MorphAPI.setFlightTilt(sp, true);
        MorphAPI.setFlightRoll(sp, true);
        lp.setYRot(30);
        fly(70);
        host.tick();
        // Turn right to yaw 42 while flying one block forward and one down: targets -45 and -24, eased by 0.4.
        double yaw = Math.toRadians(42);
        lp.setYRot(42);
        lp.setPos(0.5 - Math.sin(yaw), 69, 0.5 + Math.cos(yaw));
        host.tick();
        // A partial tick of 1 makes the pose use the values of the latest tick.
        Matrix4f pose = render(1).models.getFirst().pose();
        // For Minecraft yaw, the facing direction is (-sin, 0, cos) and the right-hand side is
        // (-cos, 0, -sin).
        Vector3f nose = pose.transformDirection(new Vector3f((float) -Math.sin(yaw), 0, (float) Math.cos(yaw)));
        Vector3f right = pose.transformDirection(new Vector3f((float) -Math.cos(yaw), 0, (float) -Math.sin(yaw)));
        // Pitch target -45 eased by 0.4 gives -18 degrees, so the nose's height is -sin 18°.
        assertEquals(-Math.sin(Math.toRadians(18)), nose.y, 1e-4);
        // Roll target -24 eased by 0.4 gives -9.6 degrees. The pitch of 18° also scales the right
        // vector's height, giving -sin 9.6° times cos 18°.
        assertEquals(-Math.sin(Math.toRadians(9.6)) * Math.cos(Math.toRadians(18)), right.y, 1e-4);
    }

    /**
     * A crossbow sits in the main hand and in the head slot. While hidden, the skeleton render
     * state has no right-hand item and the display entity's head slot is empty. Once held items
     * and armour are visible, both show the crossbow.
     */
    @Test
    void heldItemsAndArmourShownOnlyAsSet() {
        lp.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
        // Any item in the head slot is enough to see whether that slot is copied onto the display
        // entity.
        lp.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CROSSBOW));
        morph(sp, EntityType.SKELETON);
        var hidden = (SkeletonRenderState) render(0).models.getFirst().state();
        assertTrue(hidden.rightHandItemStack.isEmpty());
        assertTrue(((LivingEntity) MorphAPI.getDisplayEntity(lp)).getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        MorphAPI.setHeldItemsVisible(sp, true);
        MorphAPI.setArmourVisible(sp, true);
        var shown = (SkeletonRenderState) render(0).models.getFirst().state();
        assertSame(Items.CROSSBOW, shown.rightHandItemStack.getItem());
        assertSame(Items.CROSSBOW, ((LivingEntity) MorphAPI.getDisplayEntity(lp)).getItemBySlot(EquipmentSlot.HEAD).getItem());
    }

    /**
     * A boat target is written straight into CLIENT_STATES, since the server refuses boats. It
     * renders as the normal player avatar on two renders in a row, and the display entity stays
     * the player.
     */
    @Test
    void failingTargetFallsBackToPlayerModel() {
        MorphAPI.CLIENT_STATES.put(lp.getUUID(), MorphState.EMPTY.target("minecraft:oak_boat"));
        assertInstanceOf(AvatarRenderState.class, render(0).models.getFirst().state());
        assertInstanceOf(AvatarRenderState.class, render(0).models.getFirst().state());
        assertSame(lp, MorphAPI.getDisplayEntity(lp));
    }

    /**
     * Unmorphed, the display entity is the player itself. As a parrot morph, it copies the
     * player's ground state: an airborne player gives the FLYING pose and a grounded one STANDING.
     * A freshly created parrot stands, showing the pose comes from the player.
     */
    @Test
    void previewIsTheMorphTakingThePlayersAnimation() {
        assertSame(lp, MorphAPI.getDisplayEntity(lp));
        morph(sp, EntityType.PARROT);
        Entity preview = MorphAPI.getDisplayEntity(lp);
        Entity wild = EntityType.PARROT.create(host.clientLevel, null);
        assertEquals(EntityType.PARROT, preview.getType());
        lp.setOnGround(false);
        assertEquals(ParrotModel.Pose.FLYING, pose(preview));
        assertEquals(ParrotModel.Pose.STANDING, pose(wild));
        lp.setOnGround(true);
        assertEquals(ParrotModel.Pose.STANDING, pose(preview));
    }

    /**
     * Builds a render state at partial tick 0 through the entity's own renderer; the cast only
     * works for parrots.
     */
    ParrotModel.Pose pose(Entity e) {
        return ((ParrotRenderState) mc.getEntityRenderDispatcher().getRenderer(e).createRenderState(e, 0)).pose;
    }

    /**
     * With mob flight sounds on, a bee on the ground plays nothing. After two airborne ticks
     * exactly one new sound has started: a tickable BEE_LOOP that is on the ticking list. Landing
     * stops it and removes it from that list. Taking off starts a new loop, which stops when the
     * target changes.
     */
    @Test
    void beeLoopRunsWhileAirborneAndStopsOnLandingOrNewTarget() {
        var sounds = mc.getSoundManager();
        morph(sp, EntityType.BEE);
        assertTrue(MorphAPI.setMobFlightSounds(sp, true));
        // Sounds already played are counted so that later checks only look at new ones.
        int n = sounds.played.size();
        host.tick();
        assertEquals(n, sounds.played.size());
        lp.setOnGround(false);
        host.tick();
        host.tick();
        assertEquals(n + 1, sounds.played.size());
        var loop = (AbstractTickableSoundInstance) sounds.played.get(n);
        assertEquals(SoundEvents.BEE_LOOP, loop.getSound());
        assertTrue(sounds.ticking.contains(loop));
        lp.setOnGround(true);
        host.tick();
        assertTrue(loop.isStopped());
        assertFalse(sounds.ticking.contains(loop));
        lp.setOnGround(false);
        host.tick();
        var again = (AbstractTickableSoundInstance) sounds.played.getLast();
        assertFalse(again.isStopped());
        morph(sp, EntityType.PARROT);
        assertTrue(again.isStopped());
    }

    /**
     * Parrot flaps stay silent until mob flight sounds are on; then flap ticks 16 and 17 together
     * give exactly one PARROT_FLY. A phantom flying for 49 ticks flaps once or twice, and 49 ticks
     * on the ground add none.
     */
    @Test
    void parrotAndPhantomFlapOnlyWhileFlightIsAudible() {
        morph(sp, EntityType.PARROT);
        lp.setOnGround(false);
        flapTick(16);
        assertEquals(0, heard(SoundEvents.PARROT_FLY));
        MorphAPI.setMobFlightSounds(sp, true);
        flapTick(16);
        flapTick(17);
        assertEquals(1, heard(SoundEvents.PARROT_FLY));
        morph(sp, EntityType.PHANTOM);
        for (int i = 0; i < 49; i++) host.tick();
        long flaps = heard(SoundEvents.PHANTOM_FLAP);
        // One or two flaps are both accepted over 49 ticks instead of an exact count.
        assertTrue(flaps == 1 || flaps == 2, "flaps " + flaps);
        lp.setOnGround(true);
        for (int i = 0; i < 49; i++) host.tick();
        assertEquals(flaps, heard(SoundEvents.PHANTOM_FLAP));
    }

    /**
     * Sets the tick counter and moves xOld back half a block after host.tick, so the tick does not
     * overwrite them. The player then appears to move sideways on the chosen tick when
     * ClientTickEvent.Post reaches the flap logic.
     */
    void flapTick(int tick) {
        host.tick();
        lp.tickCount = tick;
        lp.xOld -= 0.5;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
