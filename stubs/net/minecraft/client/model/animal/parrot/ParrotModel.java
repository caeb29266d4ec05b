// Stand-in for Minecraft: the parrot model's poses.
package net.minecraft.client.model.animal.parrot;

public class ParrotModel {
    public enum Pose { FLYING, STANDING, SITTING, PARTY, ON_SHOULDER }
}
