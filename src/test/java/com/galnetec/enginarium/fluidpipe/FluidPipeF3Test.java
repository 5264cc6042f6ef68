/*
 * Sets up a pump over a water pool, powered by a redstone engine, whose water flows through a
 * fluid pipe into a liquid distribution pipe with a fluid tank on its north, south and east sides.
 * The player then opens the distribution pipe's menu on a client and, by carrying buckets and
 * pressing menu buttons, sets the filters. After 300 ticks only the north tank may hold water.
 */
package com.galnetec.enginarium.fluidpipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.pump.PumpContent;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class FluidPipeF3Test {
    /** Water from a pump over an endless pool enters a distribution pipe whose north side is filtered to water, south and east to lava. */
    @Test
    void waterFilterSetThroughTheMenuSendsWaterOnlyThere() {
        TestWorld world = new TestWorld();
        // A 3 by 3 water pool at y 66 over stone under the pump.
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                world.set(new BlockPos(x, 66, z), Blocks.WATER);
                world.set(new BlockPos(x, 65, z), Blocks.STONE);
            }
        }
        // The pump at (0,70,0) has the engine to its west and a redstone block west of that, so
        // the engine runs from the start.
        BlockPos pump = new BlockPos(0, 70, 0);
        world.place(pump, PumpContent.PUMP_ITEM, Direction.NORTH);
        world.place(pump.west(), ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
        world.set(pump.west().west(), Blocks.REDSTONE_BLOCK);
        world.place(pump.east(), ModItems.FLUID_PIPE.get(), Direction.NORTH);
        BlockPos d = pump.offset(2, 0, 0);
        world.place(d, ModItems.LIQUID_DISTRIBUTION_PIPE.get(), Direction.NORTH);
        Direction[] sides = {Direction.NORTH, Direction.SOUTH, Direction.EAST};
        for (Direction side : sides) {
            world.place(d.relative(side), ModItems.FLUID_TANK.get(), Direction.NORTH);
        }

        // The player stands beside the distribution pipe at (2,70,0), close enough to use it.
        world.player.setPos(2.5, 71, 3.5);
        Minecraft minecraft = world.client();
        // Inventory slots 9 and 10 hold the buckets whose fluids become the filters.
        world.player.getInventory().setItem(9, new ItemStack(Items.WATER_BUCKET));
        world.player.getInventory().setItem(10, new ItemStack(Items.LAVA_BUCKET));
        world.use(d);
        int id = minecraft.player.containerMenu.containerId;
        // Menu slot 0 holds inventory slot 9; picking it up puts the water bucket on the cursor.
        minecraft.gameMode.handleInventoryMouseClick(id, 0, 0, ClickType.PICKUP, minecraft.player);
        // With Direction ordinals NORTH 2, SOUTH 3 and EAST 5, this id falls in the north block of
        // FILTERS_PER_DIRECTION buttons and is pressed while the water bucket is carried.
        minecraft.gameMode.handleInventoryButtonClick(id, 2 * LiquidDistributionPipeMenu.FILTERS_PER_DIRECTION);
        // Clicking slot 1 swaps the water bucket for the lava bucket.
        minecraft.gameMode.handleInventoryMouseClick(id, 1, 0, ClickType.PICKUP, minecraft.player);
        // Pressed while the lava bucket is carried, this id falls in the south block.
        minecraft.gameMode.handleInventoryButtonClick(id, 3 * LiquidDistributionPipeMenu.FILTERS_PER_DIRECTION);
        // This id falls in the east block, at its fifth button, again with lava carried.
        minecraft.gameMode.handleInventoryButtonClick(id, 5 * LiquidDistributionPipeMenu.FILTERS_PER_DIRECTION + 4);

        world.tick(300);
        // The north tank has to gain at least 2000 mB, not a trace, within 300 ticks.
        assertTrue(amount(world, d.north()) >= 2000, "water went north: " + amount(world, d.north()));
        assertEquals(0, amount(world, d.south()));
        assertEquals(0, amount(world, d.east()));
    }

    /**
     * Reads the amount held by the tank's whole network, not only by this one block.
     */
    private static int amount(TestWorld world, BlockPos tank) {
        return ((FluidTankBlockEntity) world.blockEntity(tank)).getNetworkFluidAmountMb();
    }
}
