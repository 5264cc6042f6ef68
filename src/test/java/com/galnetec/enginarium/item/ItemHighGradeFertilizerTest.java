/*
 * Checks that one high-grade fertilizer used on freshly planted wheat grows it straight to full
 * age 7 and uses up one item. Used on stone, it passes, leaves the stack and the block unchanged.
 */
package com.galnetec.enginarium.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

import org.junit.jupiter.api.Test;

class ItemHighGradeFertilizerTest {
    @Test
    void growsAYoungCropFullyAndIsUsedUpButNotOnStone() {
        TestWorld world = new TestWorld();
        BlockPos crop = new BlockPos(2, 99, 0), stone = new BlockPos(-2, 99, 0);
        world.place(crop.below(), Items.FARMLAND, Direction.NORTH);
        // Using the seeds on the farmland's top face plants age-0 wheat at the crop position.
        world.use(crop.below(), Direction.UP, new ItemStack(Items.WHEAT_SEEDS));
        world.place(stone, Items.STONE, Direction.NORTH);
        ItemStack fertilizer = new ItemStack(ModItems.HIGHGRADE_FERTILIZER.get(), 2);

        // One use takes the wheat from age 0 to the full-grown state and leaves 1 of the 2 items.
        world.use(crop, Direction.UP, fertilizer);
        assertEquals(((CropBlock) Blocks.WHEAT).getStateForAge(7), world.state(crop));
        assertEquals(1, fertilizer.getCount());

        // The same stack, now down to 1, is kept whole when used on stone.
        assertEquals(InteractionResult.PASS, world.use(stone, Direction.UP, fertilizer));
        assertEquals(1, fertilizer.getCount());
        assertEquals(Blocks.STONE, world.state(stone).getBlock());
    }
}
