/*
 * Covers the wrench. A plain use rotates a redstone engine, and a sneaking use picks up a block as
 * an item. The first test picks up an iron chest and checks that its contents travel inside the
 * dropped item and come back when it is placed. The second test picks up a quarry and checks that
 * its output buffer is dropped as loose items and is not restored when the quarry is placed again.
 * The wrenchUp helper does the sneaking use, then collects and clears the dropped item entities,
 * so each call sees only its own drops.
 */
package com.galnetec.enginarium.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.chest.ChestTier;
import com.galnetec.enginarium.chest.EnginariumChestBlockEntity;
import com.galnetec.enginarium.engine.RedstoneEngineBlock;
import com.galnetec.enginarium.quarry.QuarryBlockEntity;
import com.galnetec.enginarium.quarry.QuarryContent;
import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ItemP7Test {
    /** Sneak-uses the wrench on pos and gathers (and removes) the item entities it left. */
    private static List<ItemStack> wrenchUp(TestWorld world, BlockPos pos) {
        // Sneaking is what makes the wrench pick the block up rather than turn it.
        world.player.setShiftKeyDown(true);
        assertTrue(world.use(pos, Direction.UP, new ItemStack(ModItems.WRENCH.get())).consumesAction());
        // Sneaking is cleared again so that later uses in the test are plain uses.
        world.player.setShiftKeyDown(false);
        assertTrue(world.state(pos).isAir());
        // The stacks are gathered before the entities are discarded, because discarding first
        // would leave nothing to collect.
        List<ItemStack> drops = world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance)
                .map(entity -> ((ItemEntity) entity).getItem()).toList();
        world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).forEach(entity -> entity.discard());
        return drops;
    }

    @Test
    void wrenchTurnsAnEngineAndCarriesAChestWithItsContents() {
        TestWorld world = new TestWorld();
        BlockPos engine = new BlockPos(1, 100, 3);
        world.place(engine, ModBlocks.REDSTONE_ENGINE.get(), Direction.NORTH);
        // The engine is placed facing up even though the placement is given north.
        assertEquals(Direction.UP, world.state(engine).getValue(RedstoneEngineBlock.FACING));
        world.use(engine, Direction.UP, new ItemStack(ModItems.WRENCH.get()));
        world.use(engine, Direction.UP, new ItemStack(ModItems.WRENCH.get()));
        // Two wrench uses take the engine from facing up to facing east.
        assertEquals(Direction.EAST, world.state(engine).getValue(RedstoneEngineBlock.FACING));

        BlockPos chestPos = new BlockPos(3, 100, 3);
        world.place(chestPos, ChestContent.getChestBlock(ChestTier.IRON, false), Direction.NORTH);
        EnginariumChestBlockEntity chest = world.blockEntity(chestPos);
        chest.setItem(0, new ItemStack(Items.DIAMOND, 7));
        chest.setItem(10, new ItemStack(Items.COBBLESTONE, 30));
        List<ItemStack> drops = wrenchUp(world, chestPos);
        // The chest's items must not drop as separate entities, so the dropped stack is the chest
        // alone.
        assertEquals(1, drops.size(), "only the chest drops, its contents ride inside it");
        ItemStack picked = drops.getFirst();
        // The picked-up chest keeps both its block-entity data and its container component.
        assertNotNull(picked.get(DataComponents.BLOCK_ENTITY_DATA));
        assertNotNull(picked.get(DataComponents.CONTAINER));

        // Placing the carried chest must put the diamonds and cobblestone back in slots 0 and 10.
        world.use(chestPos, Direction.UP, picked);
        EnginariumChestBlockEntity placed = world.blockEntity(chestPos);
        assertEquals("7 minecraft:diamond", placed.getItem(0).toString());
        assertEquals("30 minecraft:cobblestone", placed.getItem(10).toString());
    }

    @Test
    void wrenchedQuarryDropsItsBufferOnceAndDoesNotBringItBack() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(1, 100, 3);
        world.place(pos, QuarryContent.QUARRY, Direction.NORTH);
        QuarryBlockEntity quarry = world.blockEntity(pos);
        // The five diamonds go straight into buffer slot 0, as the quarry's own output would.
        quarry.getOutputBuffer().insertItem(0, new ItemStack(Items.DIAMOND, 5), false);

        List<ItemStack> drops = wrenchUp(world, pos);
        // The diamonds are summed across all dropped stacks, so it does not matter how they were
        // split.
        assertEquals(5, drops.stream().filter(stack -> stack.is(Items.DIAMOND)).mapToInt(ItemStack::getCount).sum());
        ItemStack picked = drops.stream().filter(stack -> stack.is(QuarryContent.QUARRY_ITEM)).findFirst().orElseThrow();

        world.use(pos, Direction.UP, picked);
        QuarryBlockEntity placed = world.blockEntity(pos);
        // The buffer of the replaced quarry must be empty, so the five diamonds are not
        // duplicated.
        assertTrue(placed.peekBufferedOutput(0).isEmpty(), "the buffer was dropped, not carried as well");
    }
}
