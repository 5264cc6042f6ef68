// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class FurnaceMenu extends AbstractFurnaceMenu {
    /** Client side: empty slots and data that menu sync fills. */
    public FurnaceMenu(int containerId, Inventory playerInventory) {
        super(MenuType.FURNACE, RecipeType.SMELTING, containerId, playerInventory);
    }

    public FurnaceMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(MenuType.FURNACE, RecipeType.SMELTING, containerId, playerInventory, container, data);
    }
}
