/*
 * Checks the pure math in MorphMovement with fixed numbers: dive momentum, look-steered vertical
 * velocity, and the body roll and pitch used for drawing, including their clamps and the zero
 * result when barely moving.
 */
package net.norroto.potatofier.morphit;

import static net.norroto.potatofier.morphit.MorphMovement.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MorphMovementTest {
    /**
     * A forward dive grows momentum, 0 with 2 giving 0.5, capped at 1. Otherwise it decays by a
     * tenth, 0.5 giving 0.45, and a negative start clamps to 0.
     */
    @Test
    void diveMomentumGrowsDivingForwardElseDecaysWithin0And1() {
        assertEquals(0.5, diveMomentum(0, 2, true), 1e-9);
        assertEquals(1.0, diveMomentum(0.9, 1, true));
        assertEquals(0.45, diveMomentum(0.5, 2, false), 1e-9);
        assertEquals(0.45, diveMomentum(0.5, -1, true), 1e-9);
        assertEquals(0.0, diveMomentum(-1, 0, false));
    }

    @Test
    void verticalVelocityEasesTowardPitchSteeredSpeed() {
        assertEquals(0.105, verticalVelocity(0, -90, 1, 0.05F, false, 1, 0.7), 1e-6);
        assertEquals(-0.3, verticalVelocity(0, 90, 1, 0.05F, true, 1, 1), 1e-6);
        assertEquals(0.1, verticalVelocity(0.2, -90, 1, 0.05F, false, 0, 0.5), 1e-6);
    }

    /**
     * Roll stays within ±30 and is 0 for a movement of 0.009. Inputs of 10 and 0.1 with 1 give
     * -26.
     */
    @Test
    void bodyRollBanksWithin30AndIsZeroWhenBarelyMoving() {
        assertEquals(0, bodyRoll(10, 0, 0.009));
        assertEquals(-26, bodyRoll(10, 0.1, 1), 1e-5);
        assertEquals(-30, bodyRoll(100, 0, 1));
        assertEquals(30, bodyRoll(-100, 0, 1));
    }

    /**
     * Pitch follows the path, with bodyPitch(-0.1, 1) equal to -atan(0.1), about -5.71 degrees. It
     * is clamped to ±45 and is 0 for 0.005 and 0.005.
     */
    @Test
    void bodyPitchFollowsPathWithin45AndIsZeroWhenBarelyMoving() {
        assertEquals(0, bodyPitch(0.005, 0.005));
        assertEquals(-Math.toDegrees(Math.atan(0.1)), bodyPitch(-0.1, 1), 1e-4);
        assertEquals(-45, bodyPitch(-1, 0));
        assertEquals(45, bodyPitch(1, 0));
    }
}
