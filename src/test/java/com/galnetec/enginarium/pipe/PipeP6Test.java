/*
 * Checks that a redstone pipe gives signal 15 while it holds a travelling item and 0 otherwise.
 * For each of 60 ticks, it also checks that the block north of the pipe senses the signal and that
 * a lamp to the south lights with it. One diamond passing through should keep the pipe signalling
 * for 19 ticks before it reaches the chest.
 */
package com.galnetec.enginarium.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class PipeP6Test {
    @Test
    void redstonePipeSignalsOnlyWhileAnItemIsInItAndTellsItsNeighbours() {
        TestWorld world = new TestWorld();
        BlockPos redstone = new BlockPos(1, 100, 3);
        world.place(redstone.east(), Items.CHEST, Direction.NORTH);
        world.place(redstone.west(), ModBlocks.COBBLESTONE_PIPE.get(), Direction.EAST);
        world.place(redstone, ModBlocks.REDSTONE_PIPE.get(), Direction.EAST);
        PipeBlockEntity feed = world.blockEntity(redstone.west());
        PipeBlockEntity pipe = world.blockEntity(redstone);
        // The lamp is set directly south of the pipe.
        world.set(redstone.south(), Blocks.REDSTONE_LAMP);
        feed.tryInsertItem(new ItemStack(Items.DIAMOND), Direction.WEST);

        int signalled = 0;
        for (int tick = 0; tick < 60; tick++) {
            world.tick(1);
            int signal = world.level.getSignal(redstone, Direction.SOUTH);
            // The signal must be 15 exactly while the pipe holds an item, and 0 otherwise.
            assertEquals(pipe.hasTravellingItems() ? 15 : 0, signal);
            // The north neighbour reports a signal on exactly the same ticks, so the pipe updates
            // its neighbours both when the signal starts and when it stops.
            assertEquals(signal > 0, world.level.hasNeighborSignal(redstone.north()));
            assertEquals(signal > 0, world.state(redstone.south()).getValue(RedstoneLampBlock.LIT), "the lamp follows the signal");
            signalled += signal > 0 ? 1 : 0;
        }
        // Nineteen ticks is how long the single diamond stays inside the redstone pipe.
        assertEquals(19, signalled);
        assertFalse(pipe.hasTravellingItems());
        // Afterwards the pipe is empty and the diamond is in the chest.
        assertTrue(((ChestBlockEntity) world.blockEntity(redstone.east())).getItem(0).is(Items.DIAMOND));
    }
}
