/*
 * Checks that a god power block feeding an energy core through wooden and diamond conductive pipes
 * keeps delivering past its own capacity without running dry.
 */
package com.galnetec.enginarium.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.energycore.EnergyCoreBlockEntity;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.godpower.GodPowerBlockEntity;
import com.galnetec.enginarium.godpower.GodPowerContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class EnergyE6Test {
    @Test
    void godPowerFeedsEnergyCoreMoreThanItHoldsWithoutRunningOut() {
        TestWorld world = new TestWorld();
        BlockPos source = new BlockPos(0, 64, 0);
        world.place(source, GodPowerContent.GOD_POWER_ITEM, Direction.NORTH);
        world.place(source.east(), ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(source.offset(2, 0, 0), ConductivePipeContent.DIAMOND_ITEM, Direction.NORTH);
        // The core is placed five blocks east of the source, with the pipes at one and two blocks
        // east.
        BlockPos corePos = source.offset(5, 0, 0);
        world.place(corePos, EnergyCoreContent.ENERGY_CORE_ITEM, Direction.NORTH);
        GodPowerBlockEntity godPower = world.blockEntity(source);
        EnergyCoreBlockEntity core = world.blockEntity(corePos);

        // The first term is how many ticks at the diamond rate it takes to move ENERGY_CAPACITY;
        // the extra 50 ticks push the total delivered well past it.
        int ticks = GodPowerBlockEntity.ENERGY_CAPACITY / ConductivePipeContent.PipeTier.DIAMOND.maxTransfer() + 50;
        world.tick(ticks);
        // The core gets the full diamond rate on every tick, from the first.
        assertEquals(ticks * ConductivePipeContent.PipeTier.DIAMOND.maxTransfer(), core.getEnergyStored());
        assertTrue(core.getEnergyStored() > GodPowerBlockEntity.ENERGY_CAPACITY);
        // Refilled each tick before the pipe draws at most one tick's worth.
        assertTrue(godPower.getEnergyStored() >= GodPowerBlockEntity.ENERGY_CAPACITY - GodPowerBlockEntity.OUTPUT_PER_TICK);
    }
}
