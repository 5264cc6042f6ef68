/*
 * Checks how conductive pipes route energy. A line of four pipe tiers carries god power to a
 * macerator at the rate of its slowest tier, and the pipes light while energy flows and go dark
 * once the source is removed. A wooden pipe draws from an engine whose output faces it, but not
 * from one placed facing north, and also draws from an energy core. The line helper builds a
 * wooden pipe, a cobblestone pipe and a macerator east of a source.
 */
package com.galnetec.enginarium.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.energycore.EnergyCoreBlockEntity;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.godpower.GodPowerContent;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EnergyE4Test {
    @Test
    void woodenPipeRoutesGodPowerToMaceratorCappedByLowestTier() {
        TestWorld world = new TestWorld();
        BlockPos source = new BlockPos(0, 64, 0);
        world.place(source, GodPowerContent.GOD_POWER_ITEM, Direction.NORTH);
        List<Item> line = List.of(ConductivePipeContent.WOODEN_ITEM, ConductivePipeContent.QUARTZ_ITEM,
                ConductivePipeContent.COBBLESTONE_ITEM, ConductivePipeContent.GOLD_ITEM);
        for (int i = 0; i < line.size(); i++) {
            world.place(source.offset(i + 1, 0, 0), line.get(i), Direction.NORTH);
        }
        // The macerator sits right after the gold pipe, five blocks east of the source.
        BlockPos maceratorPos = source.offset(line.size() + 1, 0, 0);
        world.place(maceratorPos, MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        MaceratorBlockEntity macerator = world.blockEntity(maceratorPos);
        macerator.setItem(MaceratorBlockEntity.SLOT_INPUT, new ItemStack(Items.RAW_IRON));
        // The gold pipe next to the macerator connects east to it.
        assertTrue(world.state(maceratorPos.west()).getValue(ConductivePipeContent.EAST));

        // Ten ticks let the flow settle before a single tick is measured.
        world.tick(10);
        int energy = macerator.getEnergyStored();
        world.tick(1);
        // Cobblestone carries 16 EJ a tick; the macerator spends 2 of them.
        assertEquals(ConductivePipeContent.PipeTier.COBBLESTONE.maxTransfer() - MaceratorBlockEntity.ENERGY_PER_TICK,
                macerator.getEnergyStored() - energy);
        for (int i = 1; i <= line.size(); i++) {
            assertTrue(world.state(source.offset(i, 0, 0)).getValue(ConductivePipeContent.ACTIVE), "pipe " + i + " lit");
        }

        world.tick(MaceratorBlockEntity.PROCESS_TIME);
        assertTrue(macerator.getItem(MaceratorBlockEntity.SLOT_PRIMARY_OUTPUT).is(ModItems.DUST_IRON.get()));

        // With the source broken, five ticks are enough for every pipe in the line to go dark.
        world.breakBlock(source, ItemStack.EMPTY);
        world.tick(5);
        for (int i = 1; i <= line.size(); i++) {
            assertFalse(world.state(source.offset(i, 0, 0)).getValue(ConductivePipeContent.ACTIVE), "pipe " + i + " dark");
        }
    }

    @Test
    void woodenPipeDrawsFromEngineFacingItAndFromEnergyCore() {
        TestWorld world = new TestWorld();
        BlockPos facing = new BlockPos(0, 64, 0);
        BlockPos away = new BlockPos(0, 64, 10);
        // The first engine is placed by using its item on the east face, so its output faces the
        // wooden pipe. The second is placed facing north.
        world.use(facing, Direction.EAST, new ItemStack(ModItems.REDSTONE_ENGINE.get()));
        world.place(away, ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
        MaceratorBlockEntity fed = line(world, facing);
        MaceratorBlockEntity unfed = line(world, away);
        world.set(facing.west(), Blocks.REDSTONE_BLOCK);
        world.set(away.west(), Blocks.REDSTONE_BLOCK);
        // Both engines are powered by redstone blocks, but only the one facing the wooden pipe
        // feeds its macerator, one EJ per interval.
        world.tick(40);
        assertEquals(40 / RedstoneEngineBlockEntity.ENERGY_INTERVAL_TICKS, fed.getEnergyStored());
        assertEquals(0, unfed.getEnergyStored());

        BlockPos corePos = new BlockPos(0, 64, 30);
        world.place(corePos, EnergyCoreContent.ENERGY_CORE_ITEM, Direction.NORTH);
        EnergyCoreBlockEntity core = world.blockEntity(corePos);
        core.receiveEnergy(1000, false);
        // The line starts two blocks east of the core, which puts the wooden pipe three blocks
        // east of it.
        MaceratorBlockEntity fromCore = line(world, corePos.offset(2, 0, 0));
        world.tick(10);
        // Ten ticks at the cobblestone pipe's 16 EJ per tick give 160 EJ, all taken from the
        // core's 1000.
        assertEquals(160, fromCore.getEnergyStored());
        assertEquals(1000 - 160, core.getEnergyStored());
    }

    /** Wooden and cobblestone conductive pipes east of the source, then a macerator. */
    private static MaceratorBlockEntity line(TestWorld world, BlockPos source) {
        world.place(source.offset(1, 0, 0), ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(source.offset(2, 0, 0), ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        world.place(source.offset(3, 0, 0), MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        return world.blockEntity(source.offset(3, 0, 0));
    }
}
