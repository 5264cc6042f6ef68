/*
 * Checks that shift-using an upgrade item on a chest swaps it in place for the next tier. The swap
 * spends one upgrade and keeps every stack, stencils included, in its slot. The facing is asserted
 * to come out opposite, and an upgrade that does not fit the chest's tier passes. The same path is
 * checked for a vanilla chest raised to iron, and the test confirms nothing was dropped as item
 * entities.
 */
package com.galnetec.enginarium.chest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.autocrafting.CraftingStencilData;

import java.util.Collections;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ChestC2Test {
    @Test
    void upgradesRaiseChestsInPlaceKeepingContentsAndFacing() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(0, 100, 2);
        world.place(pos, ChestContent.IRON_CHEST, Direction.WEST);
        EnginariumChestBlockEntity iron = world.blockEntity(pos);
        // Slot 53 is the last of the iron chest's 54 storage slots, so it tests the upper end of
        // storage.
        iron.setItem(0, new ItemStack(Items.DIAMOND, 5));
        iron.setItem(53, new ItemStack(Items.STICK, 64));
        ItemStack stencil = CraftingStencilData.createEncodedStencil(new ItemStack(Items.STICK, 4),
                Collections.nCopies(9, new ItemStack(Items.OAK_PLANKS)));
        // The stencil goes into the third of the slots that follow storage, so a change of offset
        // after the upgrade would show.
        iron.setItem(iron.getStencilStart() + 2, stencil.copy());

        // The upgrade only applies while the player is sneaking.
        world.player.setShiftKeyDown(true);
        ItemStack upgrades = new ItemStack(ChestContent.IRON_GOLD_UPGRADE, 3);
        assertEquals(InteractionResult.SUCCESS, world.use(pos, Direction.UP, upgrades));
        assertEquals(ChestContent.GOLD_CHEST, world.state(pos).getBlock());
        // Facing is asserted to flip, here from WEST to EAST.
        assertEquals(Direction.EAST, world.state(pos).getValue(EnginariumChestBlock.FACING));
        // One upgrade is spent, so the stack of 3 drops to 2.
        assertEquals(2, upgrades.getCount());
        EnginariumChestBlockEntity gold = world.blockEntity(pos);
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 5), gold.getItem(0)));
        assertTrue(ItemStack.matches(new ItemStack(Items.STICK, 64), gold.getItem(53)));
        // The stencil keeps its offset within the stencil slots, which begin at 81 on the gold
        // chest.
        assertTrue(ItemStack.matches(stencil, gold.getItem(81 + 2)));

        // The iron-to-gold upgrade on the gold chest does nothing.
        assertEquals(InteractionResult.PASS, world.use(pos, Direction.UP, upgrades));
        assertEquals(ChestContent.GOLD_CHEST, world.state(pos).getBlock());
        // On PASS no upgrade is spent, so the count stays at 2.
        assertEquals(2, upgrades.getCount());
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 5), gold.getItem(0)));

        BlockPos vanilla = new BlockPos(0, 100, 4);
        // Sneaking is released to place the vanilla chest and is pressed again before the upgrade
        // is used.
        world.player.setShiftKeyDown(false);
        world.place(vanilla, Blocks.CHEST, Direction.EAST);
        ChestBlockEntity chest = world.blockEntity(vanilla);
        // Each slot gets a different count, from 1 to 27, so any reordering of stacks during the
        // swap would fail the check below.
        for (int i = 0; i < 27; i++) {
            chest.setItem(i, new ItemStack(Items.OAK_PLANKS, i + 1));
        }
        world.player.setShiftKeyDown(true);
        ItemStack wood = new ItemStack(ChestContent.WOOD_IRON_UPGRADE, 2);
        assertEquals(InteractionResult.SUCCESS, world.use(vanilla, Direction.UP, wood));
        assertEquals(ChestContent.IRON_CHEST, world.state(vanilla).getBlock());
        // The vanilla chest placed facing EAST comes out of the upgrade facing WEST.
        assertEquals(Direction.WEST, world.state(vanilla).getValue(EnginariumChestBlock.FACING));
        assertEquals(1, wood.getCount());
        EnginariumChestBlockEntity raised = world.blockEntity(vanilla);
        for (int i = 0; i < 27; i++) {
            assertTrue(ItemStack.matches(new ItemStack(Items.OAK_PLANKS, i + 1), raised.getItem(i)));
        }
        // Slot 27 lies past vanilla's 27 slots, so it must start empty in the raised iron chest.
        assertTrue(raised.getItem(27).isEmpty());
        // Nothing was spilled on the ground by either swap.
        assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(5)).isEmpty());
    }
}
