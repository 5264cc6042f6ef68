/*
 * Checks that paired ender pipes carry items, fluid and energy across 40 blocks only when their
 * three dye channel slots match. Each test places source and target blocks around a pipe pair and
 * sets each pipe's channel and mode through its menu with configure. It then ticks the world and
 * reads the amounts held at both ends. The first test starts with mismatched channels and later
 * aligns them; the others check that items a block keeps stay put, and that two pipes in the
 * default mode send at once.
 */
package com.galnetec.enginarium.enderpipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineContent;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class EnderPipeChannelTest {
    /**
     * Dye items for the three channel slots, in slot order. OTHER matches CHANNEL in its first two
     * dyes and differs only in the third, so a pair set to CHANNEL and OTHER shares no channel.
     */
    private static final Item[] CHANNEL = {Items.RED_DYE, Items.BLUE_DYE, Items.GREEN_DYE};
    private static final Item[] OTHER = {Items.RED_DYE, Items.BLUE_DYE, Items.YELLOW_DYE};

    /** Places two ender pipes of a kind 40 blocks apart: the first in INPUT mode on CHANNEL, the second in OUTPUT mode on OTHER. */
    private static void placePair(TestWorld world, BlockPos in, BlockPos out, Item pipe) {
        world.place(in, pipe, Direction.NORTH);
        world.place(out, pipe, Direction.NORTH);
        configure(world, in, 1, CHANNEL);
        configure(world, out, 2, OTHER);
    }

    /** Opens the pipe's menu, sets its channel slots from dyes picked up in the menu, and cycles the mode (both -> input -> output). */
    private static void configure(TestWorld world, BlockPos pipe, int modeClicks, Item[] dyes) {
        world.use(pipe);
        EnderPipeMenu menu = (EnderPipeMenu) world.player.containerMenu;
        // The loop index is both the dye's position and the menu button id, so channel slot k gets
        // dyes[k]. Each button press sits between two pickup clicks on the same menu slot, so the
        // second click sets down what the first picked up and the cursor is empty for the next
        // round.
        for (int slot = 0; slot < 3; slot++) {
            world.player.getInventory().setItem(0, new ItemStack(dyes[slot]));
            menu.clicked(27, 0, ClickType.PICKUP, world.player);
            menu.clickMenuButton(world.player, slot);
            menu.clicked(27, 0, ClickType.PICKUP, world.player);
        }
        // Zero clicks keep whatever mode the pipe already has, so calling configure with 0 changes
        // only the channel.
        for (int i = 0; i < modeClicks; i++) {
            menu.clickMenuButton(world.player, 6);
        }
        world.player.closeContainer();
    }

    @Test
    void itemsFluidAndEnergyCrossOnlyBetweenPipesOfTheSameChannel() {
        TestWorld world = new TestWorld();
        BlockPos in = new BlockPos(0, 64, 0), out = new BlockPos(40, 64, 0);
        world.set(in.west(), Blocks.CHEST);
        world.set(out.east(), Blocks.CHEST);
        ChestBlockEntity source = world.blockEntity(in.west()), target = world.blockEntity(out.east());
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        source.setItem(1, new ItemStack(Items.DIRT, 10));
        placePair(world, in, out, EnderPipeContent.ITEM_PIPE_ITEM);
        EnderPipeBlockEntity sender = world.blockEntity(in);
        // The single mode click took the pipe from the default to input, and channel slot 2 holds
        // the third CHANNEL dye.
        assertEquals(EnderPipeBlockEntity.MODE_INPUT, sender.getMode());
        assertEquals(13, sender.getChannelColor(2)); // green's DyeColor index

        BlockPos fluidIn = new BlockPos(0, 64, 10), fluidOut = new BlockPos(40, 64, 10);
        world.place(fluidIn.west(), ModItems.FLUID_TANK.get(), Direction.NORTH);
        world.place(fluidOut.east(), SteamEngineContent.STEAM_ENGINE_ITEM, Direction.NORTH);
        FluidTankBlockEntity tank = world.blockEntity(fluidIn.west());
        SteamEngineBlockEntity steam = world.blockEntity(fluidOut.east());
        tank.fillNetwork(1, 3000);
        placePair(world, fluidIn, fluidOut, EnderPipeContent.FLUID_PIPE_ITEM);

        BlockPos energyIn = new BlockPos(0, 64, 20), energyOut = new BlockPos(40, 64, 20);
        world.place(energyIn.west(), ModItems.REDSTONE_ENGINE.get(), Direction.NORTH);
        // The redstone block west of the engine keeps it powered for the whole test, including the
        // 40 ticks with mismatched channels.
        world.set(energyIn.west().west(), Blocks.REDSTONE_BLOCK);
        world.place(energyOut.east(), MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        MaceratorBlockEntity macerator = world.blockEntity(energyOut.east());
        placePair(world, energyIn, energyOut, EnderPipeContent.CONDUCTIVE_PIPE_ITEM);

        // With the third channel dye differing, none of the three pairs moves anything in 40
        // ticks.
        world.tick(40);
        assertTrue(target.isEmpty());
        assertEquals(0, steam.getWaterStoredMb());
        assertEquals(0, macerator.getEnergyStored());

        // Only the output pipes are given a new channel. Zero mode clicks leave them in output
        // mode, so each pair now shares CHANNEL, with input at one end and output at the other.
        for (BlockPos pipe : new BlockPos[] {out, fluidOut, energyOut}) {
            configure(world, pipe, 0, CHANNEL);
        }
        // One tick moves the full 64 cobblestone but not yet the dirt in the next source slot.
        world.tick(1);
        assertEquals(64, target.getItem(0).getCount(), "one stack per tick");
        assertTrue(target.getItem(1).isEmpty());
        world.tick(40);
        assertEquals(new ItemStack(Items.DIRT, 10).toString(), target.getItem(1).toString());
        assertTrue(source.isEmpty());
        assertEquals(0, tank.getNetworkFluidAmountMb());
        assertEquals(3000, steam.getWaterStoredMb());
        assertEquals(10, macerator.getEnergyStored()); // the engine makes 1 EJ every 4 ticks
    }

    @Test
    void itemsASourceKeepsAreNotCopiedIntoANormalPipe() {
        // The input pipe draws from a macerator holding raw iron in its input slot and iron dust
        // in its output slot. The output pipe hands on to a cobblestone pipe that ends at a chest.
        TestWorld world = new TestWorld();
        BlockPos in = new BlockPos(0, 64, 0), out = new BlockPos(40, 64, 0);
        world.place(in.west(), MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        world.place(out.east(), ModItems.COBBLESTONE_PIPE.get(), Direction.NORTH);
        world.set(out.east().east(), Blocks.CHEST);
        MaceratorBlockEntity macerator = world.blockEntity(in.west());
        macerator.setItem(MaceratorBlockEntity.SLOT_INPUT, new ItemStack(Items.RAW_IRON, 10)); // not extractable from the side
        macerator.setItem(MaceratorBlockEntity.SLOT_PRIMARY_OUTPUT, new ItemStack(ModItems.DUST_IRON.get(), 3));
        world.place(in, EnderPipeContent.ITEM_PIPE_ITEM, Direction.NORTH);
        world.place(out, EnderPipeContent.ITEM_PIPE_ITEM, Direction.NORTH);
        configure(world, in, 1, CHANNEL);
        configure(world, out, 2, CHANNEL);

        world.tick(60);

        ChestBlockEntity chest = world.blockEntity(out.east().east());
        // The raw iron count is unchanged, the chest holds exactly the three dust, and the
        // cobblestone pipe carries nothing more. So the items the macerator keeps were neither
        // moved nor duplicated.
        assertEquals(10, macerator.getItem(MaceratorBlockEntity.SLOT_INPUT).getCount());
        assertEquals(new ItemStack(ModItems.DUST_IRON.get(), 3).toString(), chest.getItem(0).toString());
        assertTrue(chest.getItem(1).isEmpty());
        assertTrue(world.<PipeBlockEntity>blockEntity(out.east()).getTravellingItems().isEmpty());
    }

    @Test
    void pipesInBothModesSendBeforeAnythingHasReachedThem() {
        TestWorld world = new TestWorld();
        BlockPos one = new BlockPos(0, 64, 0), other = new BlockPos(40, 64, 0);
        world.set(one.west(), Blocks.CHEST);
        world.set(other.east(), Blocks.CHEST);
        ChestBlockEntity source = world.blockEntity(one.west()), target = world.blockEntity(other.east());
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        world.place(one, EnderPipeContent.ITEM_PIPE_ITEM, Direction.NORTH);
        world.place(other, EnderPipeContent.ITEM_PIPE_ITEM, Direction.NORTH);
        // Zero mode clicks keep both pipes in the default mode, the first in the cycle, so each
        // can both send and receive.
        configure(world, one, 0, CHANNEL);
        configure(world, other, 0, CHANNEL);

        // One tick empties the source chest into the target, so a pipe in this mode sends without
        // first receiving anything.
        world.tick(1);
        assertTrue(source.isEmpty());
        assertEquals(64, target.getItem(0).getCount());
    }
}
