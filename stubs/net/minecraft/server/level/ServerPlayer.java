// Stand-in for Minecraft: the server's player, with the input its client last sent.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private Input lastClientInput = Input.EMPTY;

    public ServerPlayer(ServerLevel level, UUID uuid) { super(level, uuid); }
    public Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(Input input) { lastClientInput = input; }
}
