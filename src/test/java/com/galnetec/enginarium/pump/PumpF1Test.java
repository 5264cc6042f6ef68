/*
 * Builds four pumps over four fluid pools at y 66 and checks what each one drains into its tank.
 * One pump is over a 2 by 4 water lake, one over a single lava source, one over a 3 by 3 water
 * pool that keeps giving, and one without power over another 2 by 4 lake. The powered pumps are
 * driven by a redstone engine and push fluid through fluid pipes into a tank. The test also reads
 * the lake pump's menu on the client while it works.
 */
package com.galnetec.enginarium.pump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PumpF1Test {
    /** Fills x0..x0+w-1, z0..z0+d-1 at y 66 with the block, with stone under it. */
    private static void pool(TestWorld world, int x0, int w, int d, Block block) {
        // z always runs from 0, so each pool spans x0 to x0 + w - 1 and z 0 to d - 1.
        for (int x = x0; x < x0 + w; x++) {
            for (int z = 0; z < d; z++) {
                world.set(new BlockPos(x, 66, z), block);
                // The stone layer at y 65 gives each pool a bed.
                world.set(new BlockPos(x, 65, z), Blocks.STONE);
            }
        }
    }

    /** A pump at y 70 over x; a redstone engine west of it powered by a redstone block; pipe length before a tank on the east. */
    private static BlockPos pump(TestWorld world, int x, boolean powered, int pipes) {
        // The pump is at y 70, four blocks above the pool surface.
        BlockPos pump = new BlockPos(x, 70, 0);
        world.place(pump, PumpContent.PUMP_ITEM, Direction.NORTH);
        if (powered) {
            // The engine is west of the pump, and the redstone block two west of the pump powers
            // the engine.
            world.place(pump.west(), ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
            world.set(pump.west().west(), Blocks.REDSTONE_BLOCK);
        }
        // Pipes fill x + 1 to x + pipes, so with 0 pipes the tank sits directly against the pump.
        for (int i = 1; i <= pipes; i++) {
            world.place(pump.offset(i, 0, 0), ModItems.FLUID_PIPE.get(), Direction.NORTH);
        }
        // The tank is at x + pipes + 1, the same offset that tank() reads.
        world.place(pump.offset(pipes + 1, 0, 0), ModItems.FLUID_TANK.get(), Direction.NORTH);
        return pump;
    }

    /** Source blocks of the fluid left at y 66, a tube that took one in its place counted too. */
    private static int count(TestWorld world, int x0, int w, int d, Block block) {
        int n = 0;
        for (int x = x0; x < x0 + w; x++) {
            for (int z = 0; z < d; z++) {
                // Reading the fluid state rather than the block means a tube block holding water
                // still counts as a water source.
                n += world.level.getFluidState(new BlockPos(x, 66, z)).createLegacyBlock().is(block) ? 1 : 0;
            }
        }
        return n;
    }

    private static FluidTankBlockEntity tank(TestWorld world, BlockPos pump, int pipes) {
        return world.blockEntity(pump.offset(pipes + 1, 0, 0));
    }

    @Test
    void pumpDrainsLakeAndLavaButNotAnEndlessPoolOnlyWithEjAndItsMenuShowsIt() {
        TestWorld world = new TestWorld();
        pool(world, 0, 2, 4, Blocks.WATER);
        pool(world, 20, 1, 1, Blocks.LAVA);
        // The test expects all 9 sources of this pool to remain while its tank still gains at
        // least 8000 mB.
        pool(world, 40, 3, 3, Blocks.WATER);
        pool(world, 60, 2, 4, Blocks.WATER);
        BlockPos lake = pump(world, 0, true, 2);
        BlockPos lava = pump(world, 20, true, 0);
        BlockPos endless = pump(world, 40, true, 1);
        BlockPos unpowered = pump(world, 60, false, 1);

        // This places the player next to the lake pump at (0, 70, 0) before it is used.
        world.player.setPos(0.5, 71, 3.5);
        Minecraft minecraft = world.client();
        world.use(lake);
        PumpMenu menu = (PumpMenu) minecraft.player.containerMenu;
        boolean sawEnergy = false;
        boolean sawWater = false;
        boolean sawOutput = false;
        // The menu values change as the pump works, so each flag records whether its condition was
        // ever seen during the 100 ticks.
        for (int i = 0; i < 100; i++) {
            world.tick(1);
            sawEnergy |= menu.getEnergyStored() > 0;
            // 1000 mB is one source block's worth.
            sawWater |= menu.getFluidName().equals("Water") && menu.getStoredFluidAmountMb() == 1000;
            sawOutput |= menu.hasOutput();
        }
        assertTrue(sawEnergy && sawWater && sawOutput, "menu energy " + sawEnergy + ", water " + sawWater + ", output " + sawOutput);

        world.tick(400);
        // The tube reaches down to y 66, the level of the lake.
        assertTrue(world.state(new BlockPos(0, 66, 0)).is(PumpContent.PUMP_TUBE), "the tube grew down to the lake bed");
        assertEquals(0, count(world, 0, 2, 4, Blocks.WATER));
        // Eight sources at 1000 mB each, from the 2 by 4 lake, give 8000 mB.
        assertEquals(8000, tank(world, lake, 2).getNetworkFluidAmountMb());
        assertEquals(FluidTankBlockEntity.FLUID_WATER, tank(world, lake, 2).getNetworkFluidType());

        assertEquals(0, count(world, 20, 1, 1, Blocks.LAVA));
        assertEquals(FluidTankBlockEntity.FLUID_LAVA, tank(world, lava, 0).getNetworkFluidType());
        // The single lava source yields exactly 1000 mB.
        assertEquals(1000, tank(world, lava, 0).getNetworkFluidAmountMb());

        assertEquals(9, count(world, 40, 3, 3, Blocks.WATER));
        assertTrue(tank(world, endless, 1).getNetworkFluidAmountMb() >= 8000, "the endless pool keeps giving");

        // Without power, all 8 sources stay and the tank stays empty.
        assertEquals(8, count(world, 60, 2, 4, Blocks.WATER));
        assertEquals(0, tank(world, unpowered, 1).getNetworkFluidAmountMb());
    }
}
