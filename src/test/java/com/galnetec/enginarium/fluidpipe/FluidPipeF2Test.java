package com.galnetec.enginarium.fluidpipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.pump.PumpContent;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineContent;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class FluidPipeF2Test {
    /** A powered pump at (x, 70, 0) over a w x w pool of the fluid at y 66. */
    private static BlockPos pump(TestWorld world, int x, int w, Block fluid) {
        for (int dx = 0; dx < w; dx++) {
            for (int z = 0; z < w; z++) {
                world.set(new BlockPos(x + dx, 66, z), fluid);
                world.set(new BlockPos(x + dx, 65, z), Blocks.STONE);
            }
        }
        BlockPos pump = new BlockPos(x, 70, 0);
        world.place(pump, PumpContent.PUMP_ITEM, Direction.NORTH);
        world.place(pump.west(), ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
        world.set(pump.west().west(), Blocks.REDSTONE_BLOCK);
        return pump;
    }

    private static void line(TestWorld world, BlockPos... pipes) {
        for (BlockPos pos : pipes) {
            world.place(pos, ModItems.FLUID_PIPE.get(), Direction.NORTH);
        }
    }

    @Test
    void waterReachesEngineAndTankAndALeverTapsALavaTank() {
        TestWorld world = new TestWorld();
        // Water: pump over an endless pool, pipes east, then an engine east and a tank south of the last pipe.
        BlockPos water = pump(world, 0, 3, Blocks.WATER);
        line(world, water.east(), water.offset(2, 0, 0), water.offset(3, 0, 0));
        world.place(water.offset(4, 0, 0), SteamEngineContent.STEAM_ENGINE_ITEM, Direction.NORTH);
        world.place(water.offset(3, 0, 1), ModItems.FLUID_TANK.get(), Direction.NORTH);
        // Lava: pump straight into tank t; a pipe south of t leads to tank u; a lever east of t.
        BlockPos lava = pump(world, 20, 2, Blocks.LAVA);
        BlockPos t = lava.east();
        world.place(t, ModItems.FLUID_TANK.get(), Direction.NORTH);
        line(world, t.south(), t.south().south());
        BlockPos u = t.offset(0, 0, 3);
        world.place(u, ModItems.FLUID_TANK.get(), Direction.NORTH);
        world.set(t.east(), Blocks.LEVER);

        world.tick(250);
        SteamEngineBlockEntity engine = world.blockEntity(water.offset(4, 0, 0));
        FluidTankBlockEntity waterTank = world.blockEntity(water.offset(3, 0, 1));
        assertTrue(engine.getWaterStoredMb() > 0, "water reached the steam engine");
        assertEquals(FluidTankBlockEntity.FLUID_WATER, waterTank.getNetworkFluidType());
        assertTrue(waterTank.getNetworkFluidAmountMb() > 0, "water reached the tank");
        assertEquals(4000, lavaIn(world, t));
        assertEquals(0, lavaIn(world, u), "no lever, no tap");

        world.use(t.east());
        world.tick(100);
        // The pipes pass on what they hold on every tick that brings more, so all of t is in u.
        assertEquals(List.of(0, 4000), List.of(lavaIn(world, t), lavaIn(world, u)), "the lever taps t into u");
        assertEquals(FluidTankBlockEntity.FLUID_LAVA, ((FluidTankBlockEntity) world.blockEntity(u)).getNetworkFluidType());
        assertEquals(4000, lavaIn(world, t) + lavaIn(world, u) + inPipe(world, t.south()) + inPipe(world, t.south().south()));
    }

    private static int lavaIn(TestWorld world, BlockPos tank) {
        return ((FluidTankBlockEntity) world.blockEntity(tank)).getNetworkFluidAmountMb();
    }

    private static int inPipe(TestWorld world, BlockPos pipe) {
        return ((FluidPipeBlockEntity) world.blockEntity(pipe)).getStoredAmountMb();
    }
}
