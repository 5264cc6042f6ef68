/*
 * Checks the crafting table's grid buttons on the client. One pile of 9 planks is put in the
 * centre cell with two slot clicks. Each pressed button then spreads all the planks in the grid
 * over its own shape: the full 3x3, the top-left 2x2, or the eight cells around the centre. grid
 * reads cell counts back from the server menu.
 */
package com.galnetec.enginarium.crafting;

import static com.galnetec.enginarium.sorting.SortingU1Test.clickSlot;
import static com.galnetec.enginarium.sorting.SortingU1Test.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CraftingU3Test {
    /** The plank counts of the crafting grid, cells 1-9 of the server menu. */
    static List<Integer> grid(AbstractContainerMenu menu) {
        List<Integer> counts = new ArrayList<>();
        // Server menu slot 0 is the result, so the grid is slots 1 to 9 in row-major order.
        for (int i = 1; i <= 9; i++) {
            counts.add(menu.slots.get(i).getItem().getCount());
        }
        return counts;
    }

    @Test
    void gridButtonsSpreadOnePileOver3x3Then2x2ThenTheRing() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        BlockPos pos = new BlockPos(2, 100, 0);
        world.place(pos, Items.CRAFTING_TABLE, Direction.NORTH);
        world.player.getInventory().setItem(9, new ItemStack(Items.OAK_PLANKS, 9));
        world.use(pos);
        // Menu slot 10 is inventory slot 9, so this click lifts all 9 planks and the next one
        // drops them in the centre cell, slot 5.
        clickSlot(mc, 10, 0);
        clickSlot(mc, 5, 0);
        AbstractContainerMenu menu = world.player.containerMenu;
        assertEquals(List.of(0, 0, 0, 0, 9, 0, 0, 0, 0), grid(menu));

        press(mc, "NINE_DOTS");
        // Nine planks over nine cells gives 1 each.
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 1, 1), grid(menu));
        press(mc, "FOUR_DOTS");
        // Nine planks over the 2x2 cells 1, 2, 4 and 5 is 2 each with 1 left over, and the first
        // cell takes it: 3, 2, 2, 2.
        assertEquals(List.of(3, 2, 0, 2, 2, 0, 0, 0, 0), grid(menu));
        press(mc, "RING_DOTS");
        // Nine planks over the eight ring cells is 1 each with 1 left over for the first cell, so
        // the centre stays empty.
        assertEquals(List.of(2, 1, 1, 1, 0, 1, 1, 1, 1), grid(menu));
        // Every button keeps the whole pile in the grid, with nothing left on the cursor.
        assertTrue(menu.getCarried().isEmpty());
    }
}
