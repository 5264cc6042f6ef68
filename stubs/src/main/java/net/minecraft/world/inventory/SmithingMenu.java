// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** Shell: the mod only tests for the type. */
public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int containerId, Inventory playerInventory) {
        super(null, containerId, playerInventory, ContainerLevelAccess.NULL);
    }
}
