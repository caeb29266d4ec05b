// Stand-in for Minecraft: keeps what was submitted for drawing, with its pose (no drawing).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public record Model(EntityRenderState state, Matrix4f pose) {}
    public record NameTag(Component name, Vec3 attachment, Matrix4f pose) {}
    public final List<Model> models = new ArrayList<>();
    public final List<NameTag> nameTags = new ArrayList<>();

    public void submitModel(EntityRenderState state, PoseStack pose) { models.add(new Model(state, new Matrix4f(pose.last().pose()))); }
    /**
     * Keeps only the name, attachment and pose; offset, see-through flag, light, distance and
     * camera are ignored here.
     */
    public void submitNameTag(PoseStack pose, Vec3 attachment, int offset, Component name, boolean seeThrough, int light, double distanceSq, CameraRenderState camera) {
        nameTags.add(new NameTag(name, attachment, new Matrix4f(pose.last().pose())));
    }
}
