/*
 * Checks the electric furnace as it draws energy from a god-power block through a wooden and a
 * cobblestone conductive pipe. Its sided item handlers are used as the input: from below it takes
 * no input, from the top and side it does, and results come out below. The test checks that it
 * makes no progress without energy, shows the active state only while smelting, turns iron ingot,
 * steel dust and raw iron into their results, and opens its menu. smeltOut ticks until one result
 * appears below and takes it.
 */
package com.galnetec.enginarium.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.godpower.GodPowerContent;
import com.galnetec.enginarium.material.SteelDustContent;
import com.galnetec.enginarium.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class MachineElectricFurnaceTest {
    @Test
    void smeltsWithEnergyFromGodPowerThroughPipesAndItsSidedCapability() {
        TestWorld world = new TestWorld();
        // The wooden pipe is at (2,99,0), the cobblestone pipe above it, and the furnace east of
        // the cobblestone pipe.
        BlockPos wooden = new BlockPos(2, 99, 0), cobble = wooden.above(), furnace = cobble.east();
        world.place(wooden, ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(cobble, ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        world.place(furnace, ElectricFurnaceContent.ELECTRIC_FURNACE_ITEM, Direction.NORTH);
        IItemHandler top = world.level.getCapability(Capabilities.ItemHandler.BLOCK, furnace, Direction.UP);
        IItemHandler side = world.level.getCapability(Capabilities.ItemHandler.BLOCK, furnace, Direction.NORTH);
        IItemHandler bottom = world.level.getCapability(Capabilities.ItemHandler.BLOCK, furnace, Direction.DOWN);
        ElectricFurnaceBlockEntity entity = world.blockEntity(furnace);

        // An insert from below returns the whole one-item stack unchanged.
        assertEquals(1, bottom.insertItem(0, new ItemStack(Items.IRON_INGOT), false).getCount(), "no input from below");
        assertTrue(top.insertItem(0, new ItemStack(Items.IRON_INGOT), false).isEmpty());
        world.tick(40);
        assertEquals(0, entity.getProgress(), "no energy, no progress");
        assertFalse(world.state(furnace).getValue(ElectricFurnaceContent.ACTIVE));

        // The god-power block goes under the wooden pipe, the pipe's energy source in this layout.
        world.place(wooden.below(), GodPowerContent.GOD_POWER_ITEM, Direction.NORTH);
        world.tick(20);
        assertTrue(world.state(furnace).getValue(ElectricFurnaceContent.ACTIVE), "lit while working");
        // In this furnace an iron ingot smelts to refined iron, not to plain iron.
        assertEquals(ModItems.INGOT_REFINED_IRON.get(), smeltOut(world, bottom));

        assertTrue(side.insertItem(0, new ItemStack(SteelDustContent.DUST_STEEL), false).isEmpty());
        assertEquals(ModItems.INGOT_STEEL.get(), smeltOut(world, bottom));
        assertTrue(side.insertItem(0, new ItemStack(Items.RAW_IRON), false).isEmpty());
        assertEquals(Items.IRON_INGOT, smeltOut(world, bottom));
        // One tick after the last result, with no input left, the furnace shows as inactive.
        world.tick(1);
        assertFalse(world.state(furnace).getValue(ElectricFurnaceContent.ACTIVE));

        world.use(furnace);
        assertInstanceOf(ElectricFurnaceMenu.class, world.player.containerMenu);
    }

    /** Ticks until one result can be taken from below and takes it. */
    private static Item smeltOut(TestWorld world, IItemHandler bottom) {
        // The loop gives up after 200 ticks, and the count check below then fails.
        for (int tick = 0; tick < 200 && bottom.getStackInSlot(0).isEmpty(); tick++) {
            world.tick(1);
        }
        // Up to 64 items are taken, but only one may have been made.
        ItemStack out = bottom.extractItem(0, 64, false);
        assertEquals(1, out.getCount());
        return out.getItem();
    }
}
