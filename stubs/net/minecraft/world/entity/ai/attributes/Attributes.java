// Stand-in for Minecraft: the attributes the stand-in reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = holder(new Attribute("max_health", 20.0));
    private Attributes() {}
    private static Holder<Attribute> holder(Attribute attribute) { return () -> attribute; }
}
