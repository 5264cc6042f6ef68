/*
 * Checks that an iron pipe sends items only out of its output face. Placed between a north and a
 * south chest, it starts with output north; using it switches the output to south, and the next
 * items go only there. send feeds two single items 5 ticks apart and then waits 50 ticks for them
 * to arrive.
 */
package com.galnetec.enginarium.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class PipeP4Test {
    private static void send(TestWorld world, BlockPos feedPos, ItemStack stack) {
        PipeBlockEntity feed = world.blockEntity(feedPos);
        for (int i = 0; i < 2; i++) {
            // Each insert gets its own copy, so two separate items go in.
            feed.tryInsertItem(stack.copy(), Direction.WEST);
            world.tick(5);
        }
        world.tick(50);
    }

    @Test
    void usingTheIronPipeMovesItsOutputAndItemsLeaveOnlyThere() {
        TestWorld world = new TestWorld();
        BlockPos iron = new BlockPos(1, 100, 3);
        world.place(iron.north(), Items.CHEST, Direction.NORTH);
        world.place(iron.south(), Items.CHEST, Direction.NORTH);
        world.place(iron.west(), ModBlocks.COBBLESTONE_PIPE.get(), Direction.EAST);
        world.place(iron, ModBlocks.IRON_PIPE.get(), Direction.EAST);
        ChestBlockEntity north = world.blockEntity(iron.north());
        ChestBlockEntity south = world.blockEntity(iron.south());
        // The output starts north even though the pipe was placed facing east.
        assertEquals(Direction.NORTH, world.state(iron).getValue(IronPipeBlock.OUTPUT));

        send(world, iron.west(), new ItemStack(Items.DIAMOND));
        // Both diamonds reach the north chest and the south chest stays empty.
        assertEquals("2 minecraft:diamond", north.getItem(0).toString());
        assertTrue(south.getItem(0).isEmpty());

        world.use(iron);
        // One use turns the output from NORTH to SOUTH.
        assertEquals(Direction.SOUTH, world.state(iron).getValue(IronPipeBlock.OUTPUT));
        send(world, iron.west(), new ItemStack(Items.COBBLESTONE));
        assertEquals("2 minecraft:cobblestone", south.getItem(0).toString());
        // The north chest's slot 1 stays empty, so no cobblestone went north.
        assertTrue(north.getItem(1).isEmpty());
    }
}
