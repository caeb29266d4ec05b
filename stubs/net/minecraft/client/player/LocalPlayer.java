// Stand-in for Minecraft: the client's own player.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public ClientInput input = new ClientInput();
    public LocalPlayer(ClientLevel level, UUID uuid) { super(level, uuid); }
}
