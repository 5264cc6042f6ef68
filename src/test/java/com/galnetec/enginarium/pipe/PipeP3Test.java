/*
 * Sets a diamond pipe's filter through its menu so that diamonds go north. It then feeds
 * alternating diamonds and cobblestone from a pipe on the west. The three diamonds must end in the
 * north chest and the three cobblestones in the south chest, each as a single stack.
 */
package com.galnetec.enginarium.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class PipeP3Test {
    @Test
    void diamondPipeSendsFilteredItemsToTheirSideAndOthersToTheUnfilteredSide() {
        TestWorld world = new TestWorld();
        BlockPos diamond = new BlockPos(1, 100, 3);
        world.place(diamond.north(), Items.CHEST, Direction.NORTH);
        world.place(diamond.south(), Items.CHEST, Direction.NORTH);
        world.place(diamond.west(), ModBlocks.COBBLESTONE_PIPE.get(), Direction.EAST);
        world.place(diamond, ModBlocks.DIAMOND_PIPE.get(), Direction.EAST);

        world.use(diamond);
        DiamondPipeMenu menu = assertInstanceOf(DiamondPipeMenu.class, world.player.containerMenu);
        world.player.getInventory().setItem(0, new ItemStack(Items.DIAMOND));
        // Menu slot 27 is hotbar slot 0, so this lifts the diamond onto the cursor.
        menu.clicked(27, 0, ClickType.PICKUP, world.player);
        // Row 2 of the grid is NORTH; its fifth filter slot.
        assertTrue(menu.stillValid(world.player) && menu.clickMenuButton(world.player, 2 * 9 + 4));
        // Putting the cursor back empties it before the menu is closed.
        menu.clicked(27, 0, ClickType.PICKUP, world.player);
        world.player.closeContainer();

        PipeBlockEntity feed = world.blockEntity(diamond.west());
        for (int i = 0; i < 6; i++) {
            // Even values of i give diamonds and odd values give cobblestone, so i = 0 to 5 sends
            // three of each, 5 ticks apart.
            feed.tryInsertItem(new ItemStack(i % 2 == 0 ? Items.DIAMOND : Items.COBBLESTONE), Direction.WEST);
            world.tick(5);
        }
        // Sixty more ticks let every item reach a chest.
        world.tick(60);
        ChestBlockEntity north = world.blockEntity(diamond.north());
        ChestBlockEntity south = world.blockEntity(diamond.south());
        // All three diamonds stack in slot 0, and slot 1 stays empty, so no cobblestone went
        // north.
        assertEquals("3 minecraft:diamond", north.getItem(0).toString());
        assertTrue(north.getItem(1).isEmpty());
        assertEquals("3 minecraft:cobblestone", south.getItem(0).toString());
        assertTrue(south.getItem(1).isEmpty());
    }
}
