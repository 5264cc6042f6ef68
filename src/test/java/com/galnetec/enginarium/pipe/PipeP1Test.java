/*
 * Tests items moving along a straight line of pipes between chests. It measures the travel time
 * with a quartz and with a gold middle pipe, and checks that items turn back to the source chest
 * when there is no receiver. It also checks what happens to items in transit when a pipe is broken
 * or taken by wrench. line builds the row and injects three diamonds into the first pipe, and
 * ticksToArrive counts ticks until they reach the end chest.
 */
package com.galnetec.enginarium.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.registry.ModItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PipeP1Test {
    /**
     * The source chest is at START, the pipes at x + 1 to x + 3, and the optional receiver chest
     * at x + 4.
     */
    private static final BlockPos START = new BlockPos(0, 100, 2);

    /** chest, cobblestone pipe, middle pipe, cobblestone pipe, and a chest at the end unless left out. */
    private static TestWorld line(Supplier<? extends Block> middle, boolean receiver) {
        TestWorld world = new TestWorld();
        world.place(START, Items.CHEST, Direction.NORTH);
        if (receiver) {
            world.place(START.offset(4, 0, 0), Items.CHEST, Direction.NORTH);
        }
        world.place(START.offset(1, 0, 0), ModBlocks.COBBLESTONE_PIPE.get(), Direction.EAST);
        world.place(START.offset(2, 0, 0), middle.get(), Direction.EAST);
        world.place(START.offset(3, 0, 0), ModBlocks.COBBLESTONE_PIPE.get(), Direction.EAST);
        PipeBlockEntity first = world.blockEntity(START.offset(1, 0, 0));
        // The diamonds enter through the first pipe's west face, the side toward the source chest.
        // tryInsertItem reports whether they were accepted.
        assertTrue(first.tryInsertItem(new ItemStack(Items.DIAMOND, 3), Direction.WEST));
        return world;
    }

    /**
     * Returns the first tick, from 1 to 200, at which slot 0 of the end chest holds anything. It
     * also requires that all three diamonds arrive together as one stack.
     */
    private static int ticksToArrive(Supplier<? extends Block> middle) {
        TestWorld world = line(middle, true);
        ChestBlockEntity end = world.blockEntity(START.offset(4, 0, 0));
        for (int tick = 1; tick <= 200; tick++) {
            world.tick(1);
            if (!end.getItem(0).isEmpty()) {
                assertEquals(3, end.getItem(0).getCount());
                return tick;
            }
        }
        // Fails the test if nothing arrives in 200 ticks.
        throw new AssertionError("never arrived through " + middle.get());
    }

    @Test
    void itemsCrossThePipeLineFasterThroughGoldAndTurnBackWithoutReceiver() {
        int quartz = ticksToArrive(ModBlocks.QUARTZ_PIPE);
        int gold = ticksToArrive(ModBlocks.GOLD_PIPE);
        // A quartz middle pipe takes exactly 58 ticks, and the gold line must beat it.
        assertEquals(58, quartz);
        assertTrue(gold < quartz, "gold " + gold + " quartz " + quartz);

        TestWorld world = line(ModBlocks.QUARTZ_PIPE, false);
        BlockState lastPipe = world.state(START.offset(3, 0, 0));
        // Without a receiver, the last pipe connects only west, which leaves its east end open.
        assertTrue(lastPipe.getValue(PipeBlock.WEST) && !lastPipe.getValue(PipeBlock.EAST));
        // 150 ticks give the diamonds time to reach the open end, reverse, and come back to the
        // chest at START.
        world.tick(150);
        ChestBlockEntity first = world.blockEntity(START);
        assertEquals(3, first.getItem(0).getCount(), "the item came back to the first chest");
    }

    @Test
    void aBrokenPipeDropsItsItemsInTransitAndAWrenchedOneKeepsThemInside() {
        TestWorld world = line(ModBlocks.COBBLESTONE_PIPE, true);
        // Breaking the first pipe by hand drops the pipe itself and the three diamonds it carries
        // as separate item entities.
        assertTrue(world.breakBlock(START.offset(1, 0, 0), ItemStack.EMPTY));
        List<String> drops = world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance)
                .map(entity -> ((ItemEntity) entity).getItem().toString()).sorted().toList();
        assertEquals(List.of("1 enginarium:cobblestone_pipe", "3 minecraft:diamond"), drops);

        world = line(ModBlocks.COBBLESTONE_PIPE, true);
        // Sneaking while using the wrench takes the pipe as a single item and leaves nothing else
        // on the ground.
        world.player.setShiftKeyDown(true);
        world.use(START.offset(1, 0, 0), Direction.UP, new ItemStack(ModItems.WRENCH.get()));
        List<ItemEntity> picked = world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        assertEquals(1, picked.size(), "only the pipe drops");
        world.player.setShiftKeyDown(false);
        // Using the dropped pipe item at the same spot puts the pipe back, and its stored stack of
        // 3 diamonds is travelling again.
        world.use(START.offset(1, 0, 0), Direction.UP, picked.getFirst().getItem());
        assertEquals(3, world.<PipeBlockEntity>blockEntity(START.offset(1, 0, 0)).getTravellingItems().getFirst().getStack().getCount());
    }
}
