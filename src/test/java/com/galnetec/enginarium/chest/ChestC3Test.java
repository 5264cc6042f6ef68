/*
 * Checks that an iron chest holding an encoded stencil crafts on its own ticks, using the stack it
 * holds. Planks and the stencil are shift-clicked in from the hotbar. The plank count then shows
 * one craft after 20 ticks and a second within the next 60, and crafting stops when too few planks
 * are left. stickStencil is shared with the vanilla chest test.
 */
package com.galnetec.enginarium.chest;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.autocrafting.CraftingStencilData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ChestC3Test {
    /** A stencil encoded for sticks: two planks in a column give four sticks. */
    static ItemStack stickStencil() {
        // The pattern is a row-major 3x3 grid, so indices 0 and 3 are the top two cells of the
        // left column.
        List<ItemStack> pattern = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        pattern.set(0, new ItemStack(Items.OAK_PLANKS));
        pattern.set(3, new ItemStack(Items.OAK_PLANKS));
        return CraftingStencilData.createEncodedStencil(new ItemStack(Items.STICK, 4), pattern);
    }

    @Test
    void modChestCraftsItsStencilFromItsContentsOverTicks() {
        TestWorld world = new TestWorld();
        BlockPos pos = new BlockPos(0, 100, 2);
        world.place(pos, ChestContent.IRON_CHEST, Direction.NORTH);
        world.use(pos);
        EnginariumChestMenu menu = assertInstanceOf(EnginariumChestMenu.class, world.player.containerMenu);
        world.player.getInventory().setItem(0, new ItemStack(Items.OAK_PLANKS, 5));
        world.player.getInventory().setItem(1, stickStencil());
        // With iron's 54 storage slots and 5 extra slots, the first hotbar slot sits after 27
        // main-inventory slots: 54 + 5 + 27 = 86.
        int hotbar = 54 + 5 + 27;
        menu.clicked(hotbar, 0, ClickType.QUICK_MOVE, world.player);
        // The shift-clicked stencil lands in chest slot 54, the first slot after storage, as the
        // next check confirms.
        menu.clicked(hotbar + 1, 0, ClickType.QUICK_MOVE, world.player);
        world.player.closeContainer();
        EnginariumChestBlockEntity chest = world.blockEntity(pos);
        assertTrue(CraftingStencilData.hasRecipe(chest.getItem(54)));

        world.tick(20);
        // After 20 ticks exactly one craft has run: 5 planks minus 2 leaves 3, and the 4 sticks
        // fill the next slot.
        assertTrue(ItemStack.matches(new ItemStack(Items.OAK_PLANKS, 3), chest.getItem(0)));
        assertTrue(ItemStack.matches(new ItemStack(Items.STICK, 4), chest.getItem(1)));
        world.tick(60);
        // One plank is too few for another craft.
        assertTrue(ItemStack.matches(new ItemStack(Items.OAK_PLANKS, 1), chest.getItem(0)));
        // Over the next 60 ticks a second craft leaves 1 plank and 8 sticks.
        assertTrue(ItemStack.matches(new ItemStack(Items.STICK, 8), chest.getItem(1)));
    }
}
