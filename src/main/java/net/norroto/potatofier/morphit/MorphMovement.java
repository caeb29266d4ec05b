package net.norroto.potatofier.morphit;

/** Pure flight movement rules used by the client. */
final class MorphMovement {
    private MorphMovement() {}

    /** The next dive boost: grows with the drop while diving forward, otherwise decays; within 0 to 1. */
    static double diveMomentum(double boost, double drop, boolean forward) {
        // For example, boost 0.5 with drop 0.4 forward gives 0.6; without forward it decays to
        // 0.45.
        double next = forward && drop > 0.0 ? boost + drop * 0.25 : boost * 0.9;
        return Math.clamp(next, 0.0, 1.0);
    }

    /**
     * Moves `vy` by the fraction `response` toward the pitch-steered target speed; 3 is the same
     * factor as the locked descent in MorphClient.
     */
    static double verticalVelocity(double vy, float pitch, float forward, float flyingSpeed, boolean sprinting,
                                   double altitude, double response) {
        // For example, pitch 30, forward 1, speed 0.05, no sprint, altitude 1: -0.5 × 0.05 × 3 =
        // -0.075, so the player descends.
        double target = -Math.sin(Math.toRadians(pitch)) * forward * flyingSpeed * 3.0
                * (sprinting ? 2.0 : 1.0) * altitude;
        return vy + (target - vy) * response;
    }

    /**
     * Bank angle in degrees into the turn, within ±30; negative for a right turn, since the roll
     * MorphClient applies lifts the right side.
     */
    static float bodyRoll(float turn, double sideways, double speed) {
        // Below 0.01 speed there is no bank.
        if (speed < 0.01) return 0.0F;
        // For example, turn 5 and sideways 0.1 give -(10 + 6) = -16 degrees.
        return (float) Math.clamp(-(turn * 2.0 + sideways * 60.0), -30.0, 30.0);
    }

    /**
     * Pitch in degrees along the flight path, within ±45; negative (nose down) when descending,
     * since the pitch MorphClient applies raises the nose.
     */
    static float bodyPitch(double dy, double speed) {
        if (Math.hypot(dy, speed) < 0.01) return 0.0F;
        // For example, dy -0.1 and speed 0.1 give -45 degrees.
        return (float) Math.clamp(Math.toDegrees(Math.atan2(dy, speed)), -45.0, 45.0);
    }
}
