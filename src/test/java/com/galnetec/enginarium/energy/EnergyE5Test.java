/*
 * Checks that a solar panel charges only by day under an open, dry sky, and that a wooden pipe
 * line draws its stored energy into a macerator. assertNoGain ticks 10 times and requires the
 * panel's energy to stay the same.
 */
package com.galnetec.enginarium.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.solar.SolarPanelBlockEntity;
import com.galnetec.enginarium.solar.SolarPanelContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EnergyE5Test {
    @Test
    void solarPanelChargesOnlyUnderOpenDaySkyAndFeedsWoodenPipe() {
        TestWorld world = new TestWorld();
        BlockPos panelPos = new BlockPos(0, 64, 0);
        world.place(panelPos, SolarPanelContent.SOLAR_PANEL_ITEM, Direction.NORTH);
        SolarPanelBlockEntity panel = world.blockEntity(panelPos);

        // Day time 6000 with nothing overhead gives ENERGY_PER_TICK each tick.
        world.level.setDayTime(6000);
        world.tick(10);
        assertEquals(10 * SolarPanelBlockEntity.ENERGY_PER_TICK, panel.getEnergyStored());
        assertTrue(world.state(panelPos).getValue(SolarPanelContent.ACTIVE));

        // Night, rain and a stone block three above the panel each stop charging. The stone stays,
        // so the panel makes nothing for the rest of the test.
        world.level.setDayTime(18000);
        assertNoGain(world, panel);
        world.level.setDayTime(6000);
        world.level.setRaining(true);
        assertNoGain(world, panel);
        world.level.setRaining(false);
        world.set(panelPos.above(3), Blocks.STONE);
        assertNoGain(world, panel);

        BlockPos maceratorPos = panelPos.offset(3, 0, 0);
        world.place(panelPos.east(), ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(panelPos.offset(2, 0, 0), ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        world.place(maceratorPos, MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        MaceratorBlockEntity macerator = world.blockEntity(maceratorPos);
        // With the panel covered, whatever reaches the macerator comes out of its store: five
        // ticks move 5 × ENERGY_PER_TICK, and the panel loses exactly what the macerator holds.
        int stored = panel.getEnergyStored();
        world.tick(5);
        assertEquals(5 * SolarPanelBlockEntity.ENERGY_PER_TICK, macerator.getEnergyStored());
        assertEquals(stored - macerator.getEnergyStored(), panel.getEnergyStored());
    }

    private static void assertNoGain(TestWorld world, SolarPanelBlockEntity panel) {
        int energy = panel.getEnergyStored();
        world.tick(10);
        assertEquals(energy, panel.getEnergyStored());
    }
}
