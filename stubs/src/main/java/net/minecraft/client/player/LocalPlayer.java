// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level);
        this.minecraft = minecraft;
    }

    /** Asks the server to close the open menu; the server's answer closes the screen. */
    @Override
    public void closeContainer() {
        minecraft.gameMode.closeContainer();
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
