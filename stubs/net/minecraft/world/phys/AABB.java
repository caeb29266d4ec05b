// Stand-in for Minecraft: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public AABB(Vec3 a, Vec3 b) { this(a.x(), a.y(), a.z(), b.x(), b.y(), b.z()); }
    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }
    public AABB deflate(double d) { return inflate(-d); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
    public boolean contains(Vec3 p) { return p.x() >= minX && p.x() < maxX && p.y() >= minY && p.y() < maxY && p.z() >= minZ && p.z() < maxZ; }

    /** The point where the segment from start to end enters this box. */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        double enter = 0, leave = 1;
        for (int axis = 0; axis < 3; axis++) {
            double s = start.get(axis), d = end.get(axis) - s;
            if (Math.abs(d) < 1.0E-12) {
                if (s < min[axis] || s > max[axis]) return Optional.empty();
                continue;
            }
            double t1 = (min[axis] - s) / d, t2 = (max[axis] - s) / d;
            enter = Math.max(enter, Math.min(t1, t2));
            leave = Math.min(leave, Math.max(t1, t2));
        }
        // A start inside the box gives the start itself here, since enter stays 0, unlike
        // Minecraft, whose clip gives empty then.
        return enter <= leave ? Optional.of(start.add(end.subtract(start).scale(enter))) : Optional.empty();
    }
}
