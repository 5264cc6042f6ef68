/*
 * Checks that using a vanilla chest opens the mod's stencil menu, with five extra slots between
 * the chest and the player's inventory. It also checks that a stencil placed there makes the
 * vanilla chest craft from its own stack. The stencil from ChestC3Test turns 5 planks into sticks,
 * one craft of two planks at a time, until one plank is left.
 */
package com.galnetec.enginarium.chest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class ChestC4Test {
    @Test
    void vanillaChestOpensTheStencilMenuAndCraftsFromItsStencil() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(0, 100, 4);
        world.place(pos, Blocks.CHEST, Direction.NORTH);
        world.use(pos);
        VanillaStencilChestMenu menu = assertInstanceOf(VanillaStencilChestMenu.class, world.player.containerMenu);
        // The menu holds the vanilla chest's 27 slots, 5 stencil-menu slots and the player's 36
        // slots.
        assertEquals(27 + 5 + 36, menu.slots.size());
        world.player.getInventory().setItem(0, new ItemStack(Items.OAK_PLANKS, 5));
        world.player.getInventory().setItem(1, ChestC3Test.stickStencil());
        // The first hotbar slot comes after 27 chest slots, 5 extra slots and 27 main-inventory
        // slots, which is menu index 59.
        int hotbar = 27 + 5 + 27;
        menu.clicked(hotbar, 0, ClickType.QUICK_MOVE, world.player);
        menu.clicked(hotbar + 1, 0, ClickType.QUICK_MOVE, world.player);
        // Menu slot 27, the first slot after the chest's own, gets the shift-clicked stencil.
        assertTrue(ItemStack.matches(ChestC3Test.stickStencil(), menu.getSlot(27).getItem()));
        world.player.closeContainer();

        ChestBlockEntity chest = world.blockEntity(pos);
        world.tick(10);
        // After 10 ticks one craft has used 2 of the 5 planks and put 4 sticks in slot 1.
        assertTrue(ItemStack.matches(new ItemStack(Items.OAK_PLANKS, 3), chest.getItem(0)));
        assertTrue(ItemStack.matches(new ItemStack(Items.STICK, 4), chest.getItem(1)));
        world.tick(30);
        // After 30 more ticks a second craft leaves the last plank, which is too few for another.
        assertTrue(ItemStack.matches(new ItemStack(Items.OAK_PLANKS, 1), chest.getItem(0)));
        assertTrue(ItemStack.matches(new ItemStack(Items.STICK, 8), chest.getItem(1)));
    }
}
