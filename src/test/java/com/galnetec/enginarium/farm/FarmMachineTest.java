/*
 * Drives the farm machine end to end in a test world. The first test plants ripe and young wheat,
 * powers the farm from a redstone engine through a wooden and a cobblestone conductive pipe, and
 * checks that only ripe wheat is harvested and replanted, that the farm opens its menu, and that
 * an item pipe above it moves the harvest into a chest. The second test fills the storage first
 * and checks that nothing is harvested while energy still arrives. The helpers plant wheat at a
 * set age, read a crop's age, and list a container's non-empty stacks as strings.
 */
package com.galnetec.enginarium.farm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.godpower.GodPowerContent;
import com.galnetec.enginarium.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class FarmMachineTest {
    @Test
    void harvestsRipeWheatWithEnginePowerThroughPipesIntoStorageThatAnItemPipeEmpties() {
        TestWorld world = new TestWorld();
        // With farm at (3,99,3), ripe is at (4,99,3), ripe2 at (-1,99,7), four blocks away on two
        // axes, and young at (2,99,3).
        BlockPos farm = new BlockPos(3, 99, 3), ripe = farm.east(), ripe2 = farm.offset(-4, 0, 4), young = farm.west();
        plant(world, ripe, 7);
        plant(world, ripe2, 7);
        plant(world, young, 3);
        world.place(farm, FarmContent.FARM_MACHINE_ITEM, Direction.NORTH);
        // The engine at (3,97,2) feeds a wooden pipe at (3,98,2), which leads into the cobblestone
        // pipe at (3,99,2) beside the farm.
        BlockPos engine = farm.north().below(2);
        world.place(engine, ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
        world.place(engine.above(), ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(farm.north(), ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        FarmMachineBlockEntity storage = world.blockEntity(farm);
        world.tick(100);
        // Unpowered, the engine sends no energy, so 100 ticks leave the ripe wheat at its top age
        // 7.
        assertEquals(7, age(world, ripe), "no energy, no harvest");

        // A redstone block beside the engine powers it.
        world.place(engine.east(), Items.REDSTONE_BLOCK, Direction.NORTH);
        world.tick(500);
        // Harvested wheat is replanted at age 0, while the age-3 crop is left alone.
        assertEquals(List.of(0, 0, 3), List.of(age(world, ripe), age(world, ripe2), age(world, young)), "ripe wheat replanted, young left");
        List<String> harvest = contents(storage);
        // ItemStack strings read as count then item id, so "2 minecraft:wheat" means both ripe
        // crops landed in one stack.
        assertTrue(harvest.contains("2 minecraft:wheat") && harvest.stream().anyMatch(s -> s.endsWith("minecraft:wheat_seeds")), harvest.toString());

        world.use(farm);
        assertInstanceOf(FarmMachineMenu.class, world.player.containerMenu);

        // The item pipe runs straight up from the farm into the chest three blocks above it.
        BlockPos chest = farm.above(3);
        world.place(farm.above(), ModItems.WOODEN_PIPE.get(), Direction.NORTH);
        world.place(farm.above(2), ModItems.COBBLESTONE_PIPE.get(), Direction.NORTH);
        world.place(chest, Items.CHEST, Direction.NORTH);
        world.tick(200);
        // The chest's non-empty stacks must match the harvest list in the same order.
        assertEquals(harvest, contents(world.blockEntity(chest)), "the powered wooden pipe emptied the storage");
        assertTrue(storage.isEmpty());
    }

    @Test
    void leavesRipeWheatStandingWhileTheStorageHasNoRoom() {
        TestWorld world = new TestWorld();
        BlockPos farm = new BlockPos(3, 99, 3), ripe = farm.east();
        plant(world, ripe, 7);
        world.place(farm, FarmContent.FARM_MACHINE_ITEM, Direction.NORTH);
        // The item handler seen from above exposes the farm storage; 27 slots of 64 stone fill
        // every slot.
        IItemHandler pipeSide = world.level.getCapability(Capabilities.ItemHandler.BLOCK, farm, Direction.UP);
        for (int slot = 0; slot < 27; slot++) {
            pipeSide.insertItem(slot, new ItemStack(Items.STONE, 64), false);
        }
        world.place(farm.north().below(2), GodPowerContent.GOD_POWER_ITEM, Direction.NORTH);
        world.place(farm.north().below(), ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(farm.north(), ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        world.tick(20);
        FarmMachineBlockEntity storage = world.blockEntity(farm);
        assertEquals(7, age(world, ripe));
        assertEquals(27, contents(storage).size());
        // 20 ticks at 16 EJ a tick give 320 EJ.
        assertEquals(16 * 20, storage.getEnergyStored(), "16 EJ a tick came in, none spent");
    }

    /** Farmland with wheat of the given age on it, the seed put in by the player. */
    private static void plant(TestWorld world, BlockPos pos, int age) {
        world.place(pos.below(), Items.FARMLAND, Direction.NORTH);
        // Using seeds on the farmland plants age-0 wheat above it, and the next line then sets the
        // age directly.
        world.use(pos.below(), Direction.UP, new ItemStack(Items.WHEAT_SEEDS));
        world.level.setBlockAndUpdate(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(age));
    }

    private static int age(TestWorld world, BlockPos pos) {
        return world.state(pos).getValue(CropBlock.AGE);
    }

    /**
     * Slots are read in index order and empty ones are skipped, so two containers compare equal
     * only if their stacks fill slots in the same order.
     */
    private static List<String> contents(Container container) {
        List<String> stacks = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                stacks.add(container.getItem(slot).toString());
            }
        }
        return stacks;
    }
}
