/*
 * Checks the energy core's multiblock. Placing it builds a shell with a panel; it then charges
 * from a god power line and lights, and the panel reports its store in chat. Breaking a shell
 * block removes the whole structure and drops one core item that keeps its energy, and placement
 * fails where a block is in the way.
 */
package com.galnetec.enginarium.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.energycore.EnergyCoreBlockEntity;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.godpower.GodPowerContent;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EnergyE7Test {
    @Test
    void energyCoreBuildsShellChargesReportsAndKeepsEnergyInItsItem() {
        TestWorld world = new TestWorld();
        BlockPos corePos = new BlockPos(0, 64, 0);
        world.place(corePos, EnergyCoreContent.ENERGY_CORE_ITEM, Direction.NORTH);
        // Counting every block state in the level by block gives exact part counts, because the
        // assertion requires the level to hold only the core structure.
        Map<Block, Long> parts = world.level.getBlockStates().values().stream()
                .collect(Collectors.groupingBy(state -> state.getBlock(), Collectors.counting()));
        assertEquals(Map.of(EnergyCoreContent.ENERGY_CORE, 1L, EnergyCoreContent.ENERGY_CORE_CASING, 90L,
                EnergyCoreContent.ENERGY_CORE_GLASS, 6L, EnergyCoreContent.ENERGY_CORE_PANEL, 1L), parts);
        BlockPos panelPos = corePos.offset(0, 0, 2).above(2);
        assertTrue(world.state(panelPos).is(EnergyCoreContent.ENERGY_CORE_PANEL));

        BlockPos source = corePos.offset(-5, 0, 0);
        world.place(source, GodPowerContent.GOD_POWER_ITEM, Direction.NORTH);
        world.place(source.east(), ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(source.offset(2, 0, 0), ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        EnergyCoreBlockEntity core = world.blockEntity(corePos);
        world.tick(10);
        // Ten ticks through the cobblestone pipe at 16 EJ per tick give 160 EJ.
        assertEquals(160, core.getEnergyStored());
        assertTrue(world.state(panelPos).getValue(EnergyCoreContent.ACTIVE));
        // Breaking the source stops further charging, so 160 EJ holds for the checks below.
        world.breakBlock(source, ItemStack.EMPTY);

        world.use(panelPos);
        assertEquals("Energy Core: 160 / 10,000,000 EJ", world.player.receivedMessages().getLast().getString());

        // Breaking one shell block four above the core with a pickaxe removes every core part and
        // drops the core as an item.
        world.breakBlock(corePos.above(4), new ItemStack(Items.IRON_PICKAXE));
        assertTrue(world.level.getBlockStates().values().stream().noneMatch(state -> EnergyCoreContent.isCorePart(state.getBlock())));
        ItemEntity drop = (ItemEntity) world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).findFirst().orElseThrow();
        assertTrue(drop.getItem().is(EnergyCoreContent.ENERGY_CORE_ITEM));

        BlockPos again = new BlockPos(20, 64, 0);
        // Placing the dropped item elsewhere builds a new core that starts with the 160 EJ it
        // held.
        world.use(again, Direction.UP, drop.getItem());
        assertEquals(160, world.<EnergyCoreBlockEntity>blockEntity(again).getEnergyStored());

        BlockPos crowded = new BlockPos(40, 64, 0);
        // A stone block four up and two east of the spot is enough to stop the placement, leaving
        // neither a block nor a block entity.
        world.set(crowded.above(4).offset(2, 0, 0), Blocks.STONE);
        world.place(crowded, EnergyCoreContent.ENERGY_CORE_ITEM, Direction.NORTH);
        assertTrue(world.state(crowded).isAir());
        assertNull(world.level.getBlockEntity(crowded));
    }
}
