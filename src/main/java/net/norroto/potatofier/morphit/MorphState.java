/*
 * Immutable morph state for one player: a target string, seven display toggles, a transient
 * hanging flag, a captured flight baseline and a nested Settings record. Every modifier returns a
 * new instance that copies all other components unchanged, so callers must keep the returned
 * value. save writes every component except hanging into a CompoundTag marked version 5. load
 * accepts versions 1 to 5, fills absent keys with the same defaults as EMPTY and Settings.DEFAULT,
 * and always starts with hanging cleared. Numeric settings are range-checked in Settings' compact
 * constructor, so both built and loaded values end up in range.
 */
package net.norroto.potatofier.morphit;

import net.minecraft.nbt.CompoundTag;

public record MorphState(
        String target,
        boolean nameplate, boolean dimensions, boolean flight,
        boolean heldItems, boolean armour, boolean lookFlight, boolean ceilingHanging,
        boolean hanging,
        boolean previousMayFly, boolean previousFlying, boolean flightCaptured,
        Settings settings) {

    public static final String KEY = "potatoification:morphit";

    /** Gameplay settings, persisted with the morph state. */
    public record Settings(
            boolean locked, boolean tilt, double altitude, double response, int perspective,
            boolean roll, boolean ignoreHostiles, boolean momentum, double flightSpeed,
            boolean lookSwimming, boolean underwaterHover,
            boolean stepSounds, boolean hurtSounds, boolean deathSounds, boolean movementSounds,
            boolean attackSounds, boolean flightSounds) {

        /**
         * Built through the five-argument chain, so every later boolean is false and flightSpeed
         * is -1.0, the value the compact constructor keeps for "no speed set".
         */
        public static final Settings DEFAULT =
                new Settings(false, false, 1.0D, 0.7D, -1);

        /**
         * Each shorter constructor appends one default (false, or -1.0 for flightSpeed) and
         * delegates to the next longer one. The chain ends at the canonical constructor, so the
         * clamping below runs for every instance; attackSounds and flightSounds are always false
         * through this chain.
         */
        public Settings(boolean locked, boolean tilt, double altitude, double response, int perspective) {
            this(locked, tilt, altitude, response, perspective, false);
        }

        public Settings(boolean locked, boolean tilt, double altitude, double response, int perspective,
                        boolean roll) {
            this(locked, tilt, altitude, response, perspective, roll, false);
        }

        public Settings(boolean locked, boolean tilt, double altitude, double response, int perspective,
                        boolean roll, boolean ignoreHostiles) {
            this(locked, tilt, altitude, response, perspective, roll, ignoreHostiles, false);
        }

        public Settings(boolean locked, boolean tilt, double altitude, double response, int perspective,
                        boolean roll, boolean ignoreHostiles, boolean momentum) {
            this(locked, tilt, altitude, response, perspective, roll, ignoreHostiles, momentum, -1.0D);
        }

        public Settings(boolean locked, boolean tilt, double altitude, double response, int perspective,
                        boolean roll, boolean ignoreHostiles, boolean momentum, double flightSpeed) {
            this(locked, tilt, altitude, response, perspective, roll, ignoreHostiles, momentum,
                    flightSpeed, false, false);
        }

        public Settings(boolean locked, boolean tilt, double altitude, double response, int perspective,
                        boolean roll, boolean ignoreHostiles, boolean momentum, double flightSpeed,
                        boolean lookSwimming, boolean underwaterHover) {
            this(locked, tilt, altitude, response, perspective, roll, ignoreHostiles, momentum,
                    flightSpeed, lookSwimming, underwaterHover, false, false, false, false);
        }

        public Settings(boolean locked, boolean tilt, double altitude, double response, int perspective,
                        boolean roll, boolean ignoreHostiles, boolean momentum, double flightSpeed,
                        boolean lookSwimming, boolean underwaterHover, boolean stepSounds,
                        boolean hurtSounds, boolean deathSounds, boolean movementSounds) {
            this(locked, tilt, altitude, response, perspective, roll, ignoreHostiles, momentum,
                    flightSpeed, lookSwimming, underwaterHover, stepSounds, hurtSounds, deathSounds,
                    movementSounds, false, false);
        }

        /**
         * Reassigns the parameters before the fields are set. A negative, NaN or infinite
         * flightSpeed becomes -1.0, and any other value is clamped to 0..0.2, so 0.5 becomes 0.2
         * and -0.3 becomes -1.0. A non-finite altitude becomes 1.0, otherwise it is limited to
         * 0..4, so 9 becomes 4. A non-finite response becomes 0.7, otherwise it is limited to
         * 0.01..1, so 0 becomes 0.01. perspective is limited to -1..2, so 7 becomes 2.
         */
        public Settings {
            flightSpeed = Double.isFinite(flightSpeed) && flightSpeed >= 0.0D
                    ? Math.clamp(flightSpeed, 0.0D, 0.2D) : -1.0D;
            altitude = Double.isFinite(altitude) ? Math.clamp(altitude, 0.0D, 4.0D) : 1.0D;
            response = Double.isFinite(response) ? Math.clamp(response, 0.01D, 1.0D) : 0.7D;
            perspective = Math.clamp(perspective, -1, 2);
        }
    }

    /**
     * Convenience form for callers without settings; it attaches Settings.DEFAULT.
     */
    public MorphState(String target, boolean nameplate, boolean dimensions, boolean flight,
                      boolean heldItems, boolean armour, boolean lookFlight, boolean ceilingHanging,
                      boolean hanging, boolean previousMayFly, boolean previousFlying,
                      boolean flightCaptured) {
        this(target, nameplate, dimensions, flight, heldItems, armour, lookFlight, ceilingHanging,
                hanging, previousMayFly, previousFlying, flightCaptured, Settings.DEFAULT);
    }

    public MorphState settings(Settings value) {
        return new MorphState(target, nameplate, dimensions, flight, heldItems, armour, lookFlight,
                ceilingHanging, hanging, previousMayFly, previousFlying, flightCaptured, value);
    }

    /**
     * An empty target marks the state inactive through active(). nameplate and ceilingHanging
     * start true, which matches the defaults load uses for missing keys.
     */
    public static final MorphState EMPTY =
            new MorphState("", true, false, false, false, false, false, true, false,
                    false, false, false);

    public boolean active() { return !target.isEmpty(); }

    /**
     * Keeps hanging only when the new target equals the current one. For example, with hanging
     * true and target "a", target("a") keeps hanging true, while target("b") clears it.
     */
    public MorphState target(String value) {
        return new MorphState(value, nameplate, dimensions, flight, heldItems, armour, lookFlight,
                ceilingHanging, value.equals(target) && hanging, previousMayFly, previousFlying,
                flightCaptured, settings);
    }

    /**
     * Matches exact option names against the seven display toggles only. An unknown name returns
     * an identical copy. hanging, the flight baseline and the settings are changed through their
     * own methods.
     */
    public MorphState option(String option, boolean value) {
        return new MorphState(target,
                option.equals("nameplate") ? value : nameplate,
                option.equals("dimensions") ? value : dimensions,
                option.equals("flight") ? value : flight,
                option.equals("heldItems") ? value : heldItems,
                option.equals("armour") ? value : armour,
                option.equals("lookFlight") ? value : lookFlight,
                option.equals("ceilingHanging") ? value : ceilingHanging,
                hanging, previousMayFly, previousFlying, flightCaptured, settings);
    }

    public MorphState hanging(boolean value) {
        return new MorphState(target, nameplate, dimensions, flight, heldItems, armour, lookFlight,
                ceilingHanging, value, previousMayFly, previousFlying, flightCaptured, settings);
    }

    /**
     * Overwrites all three baseline components at once; every other component is copied.
     */
    public MorphState baseline(boolean mayFly, boolean flying, boolean captured) {
        return new MorphState(target, nameplate, dimensions, flight, heldItems, armour, lookFlight,
                ceilingHanging, hanging, mayFly, flying, captured, settings);
    }

    /**
     * hanging is deliberately not written, so a saved and reloaded state always has hanging false.
     * The version number written here must stay inside the range load accepts, or the reloaded
     * state will be EMPTY.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("version", 5);
        tag.putBoolean("stepSounds", settings.stepSounds());
        tag.putBoolean("hurtSounds", settings.hurtSounds());
        tag.putBoolean("deathSounds", settings.deathSounds());
        tag.putBoolean("movementSounds", settings.movementSounds());
        tag.putBoolean("attackSounds", settings.attackSounds());
        tag.putBoolean("flightSounds", settings.flightSounds());
        tag.putBoolean("lookSwimming", settings.lookSwimming());
        tag.putBoolean("underwaterHover", settings.underwaterHover());
        tag.putDouble("flightSpeed", settings.flightSpeed());
        tag.putBoolean("momentum", settings.momentum());
        tag.putBoolean("ignoreHostiles", settings.ignoreHostiles());
        tag.putBoolean("roll", settings.roll());
        tag.putBoolean("locked", settings.locked());
        tag.putBoolean("tilt", settings.tilt());
        tag.putDouble("altitude", settings.altitude());
        tag.putDouble("response", settings.response());
        tag.putInt("perspective", settings.perspective());
        tag.putString("target", target);
        tag.putBoolean("nameplate", nameplate);
        tag.putBoolean("dimensions", dimensions);
        tag.putBoolean("flight", flight);
        tag.putBoolean("heldItems", heldItems);
        tag.putBoolean("armour", armour);
        tag.putBoolean("lookFlight", lookFlight);
        tag.putBoolean("ceilingHanging", ceilingHanging);
        tag.putBoolean("previousMayFly", previousMayFly);
        tag.putBoolean("previousFlying", previousFlying);
        tag.putBoolean("flightCaptured", flightCaptured);
        return tag;
    }

    public static MorphState load(CompoundTag tag) {
        // A missing version reads as 0 and any value outside 1..5 returns EMPTY, discarding every
        // stored field. Tags from earlier accepted versions that lack newer keys get defaults from
        // the getXOr fallbacks.
        int version = tag.getIntOr("version", 0);
        if (version != 1 && version != 2 && version != 3 && version != 4 && version != 5)
            return EMPTY;
        String target = tag.getStringOr("target", "");
        // A target longer than 256 characters is dropped to empty, which makes the state inactive
        // while the stored toggles and settings are still restored.
        if (target.length() > 256)
            target = "";
        // The stored numbers pass through the Settings compact constructor, so out-of-range data
        // is corrected on load. For example, a stored altitude of 10 loads as 4, and a stored
        // flightSpeed of -5 loads as -1.0.
        return new MorphState(target,
                tag.getBooleanOr("nameplate", true),
                tag.getBooleanOr("dimensions", false),
                tag.getBooleanOr("flight", false),
                tag.getBooleanOr("heldItems", false),
                tag.getBooleanOr("armour", false),
                tag.getBooleanOr("lookFlight", false),
                tag.getBooleanOr("ceilingHanging", true),
                false,
                tag.getBooleanOr("previousMayFly", false),
                tag.getBooleanOr("previousFlying", false),
                tag.getBooleanOr("flightCaptured", false),
                new Settings(tag.getBooleanOr("locked", false),
                        tag.getBooleanOr("tilt", false),
                        tag.getDoubleOr("altitude", 1.0D),
                        tag.getDoubleOr("response", 0.7D),
                        tag.getIntOr("perspective", -1),
                        tag.getBooleanOr("roll", false),
                        tag.getBooleanOr("ignoreHostiles", false),
                        tag.getBooleanOr("momentum", false),
                        tag.getDoubleOr("flightSpeed", -1.0D),
                        tag.getBooleanOr("lookSwimming", false),
                        tag.getBooleanOr("underwaterHover", false),
                        tag.getBooleanOr("stepSounds", false),
                        tag.getBooleanOr("hurtSounds", false),
                        tag.getBooleanOr("deathSounds", false),
                        tag.getBooleanOr("movementSounds", false),
                        tag.getBooleanOr("attackSounds", false),
                        tag.getBooleanOr("flightSounds", false)));
    }
}
