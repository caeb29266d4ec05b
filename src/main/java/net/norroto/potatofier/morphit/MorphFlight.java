package net.norroto.potatofier.morphit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

/** Grants morph flight and puts the player's own flight back afterwards. */
final class MorphFlight {
    private MorphFlight() {}

    /** The state to store: `next` with the flight baseline captured, kept or released. */
    static MorphState transition(ServerPlayer player, MorphState old, MorphState next) {
        // The requested state may be EMPTY, so the baseline comes from the old state.
        next = next.baseline(old.previousMayFly(), old.previousFlying(), old.flightCaptured());
        // Flight is granted while the morph is active and either has flight or is locked.
        boolean grants = next.active() && (next.flight() || next.settings().locked());
        Abilities abilities = player.getAbilities();
        // The player's own flight is captured only once. Later grants keep that first baseline
        // instead of recording morph flight.
        if (grants && !next.flightCaptured()) {
            next = next.baseline(abilities.mayfly, abilities.flying, true);
            abilities.mayfly = true;
            player.onUpdateAbilities();
        } else if (!grants && next.flightCaptured()) {
            abilities.mayfly = next.previousMayFly();
            abilities.flying = next.previousFlying();
            next = next.baseline(false, false, false);
            player.onUpdateAbilities();
        }
        return next;
    }
}
