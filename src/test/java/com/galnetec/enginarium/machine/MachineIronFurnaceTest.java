/*
 * Compares the iron furnace with the vanilla furnace by counting ticks until the first iron ingot
 * appears, each fed the same raw iron from the top and coal from the side. It then replaces the
 * player's connection with one that records the screen title, to check that the iron furnace opens
 * the vanilla furnace menu under its own title.
 */
package com.galnetec.enginarium.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.galnetec.enginarium.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class MachineIronFurnaceTest {
    @Test
    void smeltsRawIronFasterThanTheVanillaFurnaceAndOpensTheFurnaceMenu() {
        TestWorld world = new TestWorld();
        // Both furnaces stand in one world, at different positions.
        int iron = ticksToFirstIngot(world, new BlockPos(2, 99, 0), IronFurnaceContent.IRON_FURNACE_ITEM);
        int vanilla = ticksToFirstIngot(world, new BlockPos(-2, 99, 0), Items.FURNACE);
        assertEquals(200, vanilla);
        // One extra tick in every four makes it run 1.25 times as fast, so 200 / 1.25 = 160 ticks.
        assertEquals(160, iron, "one extra tick in every four");

        Component[] title = new Component[1];
        // The replacement connection keeps only the title passed to openScreen, so the title can
        // be checked after use.
        world.player.connection = new ServerGamePacketListenerImpl() {
            @Override
            public void openScreen(AbstractContainerMenu menu, Component shown, RegistryFriendlyByteBuf extraData) {
                title[0] = shown;
            }
        };
        world.use(new BlockPos(2, 99, 0));
        assertSame(MenuType.FURNACE, world.player.containerMenu.getType());
        assertEquals(Component.translatable("container.enginarium.iron_furnace"), title[0]);
    }

    /** Places the furnace, feeds raw iron from the top and coal from the side, and counts ticks to the first ingot. */
    private static int ticksToFirstIngot(TestWorld world, BlockPos pos, ItemLike furnace) {
        world.place(pos, furnace, Direction.NORTH);
        // Two raw iron go in, so the first ingot is produced while the second is still waiting.
        world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP).insertItem(0, new ItemStack(Items.RAW_IRON, 2), false);
        world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH).insertItem(0, new ItemStack(Items.COAL), false);
        IItemHandler bottom = world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        int ticks = 0;
        // The loop is capped at 400 ticks, twice the vanilla time, so a furnace that never smelts
        // fails the check below instead of hanging.
        while (bottom.getStackInSlot(0).isEmpty() && ticks < 400) {
            world.tick(1);
            ticks++;
        }
        assertEquals(Items.IRON_INGOT, bottom.getStackInSlot(0).getItem());
        return ticks;
    }
}
