/*
 * Checks the redstone engine: it makes energy only while a redstone signal reaches it, and passes
 * each EJ straight to the block its output faces. When that energy has nowhere to go, it heats up
 * and is destroyed. The first test drives one engine with a lever from idle, through feeding a
 * macerator, to overheating, and compares the open engine menu with the engine. The second test
 * compares two engines powered by repeaters facing in and away.
 */
package com.galnetec.enginarium.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.engine.RedstoneEngineBlock;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.engine.RedstoneEngineMenu;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class EnergyE1Test {
    @Test
    void leverPoweredEngineFeedsMaceratorThenHeatsAndExplodesWhenUndrained() {
        TestWorld world = new TestWorld();
        BlockPos enginePos = new BlockPos(0, 64, 0);
        BlockPos leverPos = enginePos.west();
        BlockPos maceratorPos = enginePos.east();
        // Using the engine item on the east face of the spot makes its output face east, toward
        // the macerator.
        world.use(enginePos, Direction.EAST, new ItemStack(ModItems.REDSTONE_ENGINE.get()));
        world.set(leverPos, Blocks.LEVER);
        world.place(maceratorPos, MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        RedstoneEngineBlockEntity engine = world.blockEntity(enginePos);
        MaceratorBlockEntity macerator = world.blockEntity(maceratorPos);
        assertEquals(Direction.EAST, engine.getOutputDirection());

        world.tick(40);
        assertEquals(0, engine.getEnergyStored());
        assertFalse(world.state(enginePos).getValue(RedstoneEngineBlock.ACTIVE));

        world.use(leverPos);
        world.tick(80);
        assertTrue(world.state(enginePos).getValue(RedstoneEngineBlock.ACTIVE));
        // One EJ every ENERGY_INTERVAL_TICKS goes straight on to the macerator, so nothing heats.
        assertEquals(80 / RedstoneEngineBlockEntity.ENERGY_INTERVAL_TICKS, macerator.getEnergyStored() + engine.getEnergyStored());
        // At least 19 of the 80 / ENERGY_INTERVAL_TICKS EJ made must already sit in the macerator
        // rather than the engine.
        assertTrue(macerator.getEnergyStored() >= 19);
        assertEquals(0, engine.getHeat());

        // The player stands three blocks south of the engine so its menu can be opened and stays
        // open through the long tick runs below.
        world.player.setPos(0.5, 65, 3.5);
        world.use(enginePos);
        RedstoneEngineMenu menu = assertInstanceOf(RedstoneEngineMenu.class, world.player.containerMenu);
        // With the macerator broken, the engine has no receiver. The run is ENERGY_CAPACITY ×
        // ENERGY_INTERVAL_TICKS ticks, the time to make a full store at one EJ per interval, plus
        // 300 more in which heat builds without reaching MAX_HEAT.
        world.breakBlock(maceratorPos, ItemStack.EMPTY);
        world.tick(RedstoneEngineBlockEntity.ENERGY_CAPACITY * RedstoneEngineBlockEntity.ENERGY_INTERVAL_TICKS + 300);
        assertEquals(RedstoneEngineBlockEntity.ENERGY_CAPACITY, engine.getEnergyStored());
        assertTrue(engine.getHeat() > 200 && engine.getHeat() < RedstoneEngineBlockEntity.MAX_HEAT, "heat " + engine.getHeat());
        // Each menu value must match the engine's own after the run, so the menu follows the live
        // state.
        assertEquals(engine.getEnergyStored(), menu.getEnergyStored());
        assertEquals(engine.getGenerationRate(), menu.getGenerationRate());
        assertEquals(engine.getHeat(), menu.getHeat());
        assertEquals(engine.getHeatStage(), menu.getHeatStage());
        assertTrue(menu.isActive());
        assertSame(menu, world.player.containerMenu, "still open");

        // MAX_HEAT more ticks take the heat to its limit, and the engine block is gone.
        world.tick(RedstoneEngineBlockEntity.MAX_HEAT);
        assertTrue(world.state(enginePos).isAir());
    }

    @Test
    void aPoweredRepeaterRunsTheEngineOnlyWhenItPointsIntoIt() {
        TestWorld world = new TestWorld();
        BlockPos into = new BlockPos(0, 64, 0);
        BlockPos away = new BlockPos(10, 64, 0);
        // Both repeaters share one powered state and differ only in FACING.
        BlockState repeater = Blocks.REPEATER.defaultBlockState().setValue(RepeaterBlock.POWERED, true);
        world.use(into, Direction.UP, new ItemStack(ModItems.REDSTONE_ENGINE.get()));
        world.use(away, Direction.UP, new ItemStack(ModItems.REDSTONE_ENGINE.get()));
        // West of each engine: the first sends its signal east into the engine, the second west, away from it.
        world.level.setBlockAndUpdate(into.west(), repeater.setValue(RepeaterBlock.FACING, Direction.WEST));
        world.level.setBlockAndUpdate(away.west(), repeater.setValue(RepeaterBlock.FACING, Direction.EAST));
        world.tick(40);
        // Forty ticks are enough for the engine fed by the inward repeater to store some energy,
        // while the other stays at zero.
        assertTrue(world.<RedstoneEngineBlockEntity>blockEntity(into).getEnergyStored() > 0);
        assertEquals(0, world.<RedstoneEngineBlockEntity>blockEntity(away).getEnergyStored());
    }
}
