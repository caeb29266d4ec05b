// Stand-in for Minecraft: math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    private Mth() {}
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
}
