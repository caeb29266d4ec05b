// Stand-in for Minecraft: a baked model part: its boxes, pose and children.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;

public record ModelPart(List<Cube> cubes, PartPose pose, Map<String, ModelPart> children) {
    public record Cube(float x, float y, float z, float width, float height, float depth, int u, int v) {}
    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }
}
