// Stand-in for Minecraft: the game renderer, holding the frame's render state (no drawing).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.GameRenderState;

public class GameRenderer {
    private final GameRenderState state = new GameRenderState();
    public GameRenderState getGameRenderState() { return state; }
}
