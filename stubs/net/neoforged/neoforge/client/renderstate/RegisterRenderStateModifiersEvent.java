// Stand-in for NeoForge: modifiers run on render states built by renderers of the given type.
package net.neoforged.neoforge.client.renderstate;

import java.util.function.BiConsumer;
import com.google.common.reflect.TypeToken;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class RegisterRenderStateModifiersEvent extends Event {
    @SuppressWarnings("unchecked")
    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(TypeToken<? extends EntityRenderer<? extends E, ? extends S>> baseRenderer, BiConsumer<E, S> modifier) {
        EntityRenderer.MODIFIERS.add(new EntityRenderer.Modifier(baseRenderer.getRawType(), (BiConsumer<Entity, EntityRenderState>) modifier));
    }
}
