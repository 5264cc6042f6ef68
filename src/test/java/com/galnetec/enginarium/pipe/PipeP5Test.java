/*
 * Checks that an obsidian pipe pulls item entities near its open west face into the pipe line,
 * which carries them east to a chest. An item farther west is left alone.
 */
package com.galnetec.enginarium.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class PipeP5Test {
    @Test
    void obsidianPipeSucksItemsAtItsOpenFaceIntoTheLine() {
        TestWorld world = new TestWorld();
        BlockPos obsidian = new BlockPos(2, 100, 3);
        world.place(obsidian.east(), ModBlocks.COBBLESTONE_PIPE.get(), Direction.EAST);
        world.place(obsidian.east().east(), Items.CHEST, Direction.NORTH);
        world.place(obsidian, ModBlocks.OBSIDIAN_PIPE.get(), Direction.EAST);
        // This entity is in block x = 1, directly west of the pipe at x = 2.
        ItemEntity near = new ItemEntity(world.level, 1.5, 100.5, 3.5, new ItemStack(Items.DIAMOND, 4));
        // This entity is in block x = 0, two blocks west of the pipe, and should still be taken.
        ItemEntity alsoNear = new ItemEntity(world.level, 0.8, 100.2, 3.8, new ItemStack(Items.COBBLESTONE, 2));
        // At x = -2.0, this entity is four blocks from the pipe's west face and should stay.
        ItemEntity far = new ItemEntity(world.level, -2.0, 100.2, 3.5, new ItemStack(Items.STICK));
        world.level.addFreshEntity(near);
        world.level.addFreshEntity(alsoNear);
        world.level.addFreshEntity(far);

        world.tick(1);
        // After a single tick, both near entities are gone.
        assertFalse(near.isAlive() || alsoNear.isAlive());
        assertTrue(far.isAlive());
        world.tick(60);
        ChestBlockEntity chest = world.blockEntity(obsidian.east().east());
        // The chest keeps the pickup order and the counts: 4 diamonds in slot 0 and 2 cobblestone
        // in slot 1.
        assertEquals("4 minecraft:diamond", chest.getItem(0).toString());
        assertEquals("2 minecraft:cobblestone", chest.getItem(1).toString());
    }
}
