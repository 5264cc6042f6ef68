/*
 * Checks the crafting table's auto-refill on the client. Once the UNCHECKED button is pressed,
 * taking the result empties the used cells, and the next client tick refills each one with a plank
 * from the player's inventory. Escape closes the screen and turns auto-refill off again. Two
 * crafts in a row show the refill repeats and that the sticks gather on the cursor.
 */
package com.galnetec.enginarium.crafting;

import static com.galnetec.enginarium.sorting.SortingU1Test.clickSlot;
import static com.galnetec.enginarium.sorting.SortingU1Test.count;
import static com.galnetec.enginarium.sorting.SortingU1Test.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.ClientHooks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CraftingU4Test {
    @Test
    void takingTheResultRefillsEachEmptiedCellUntilTheScreenCloses() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        BlockPos pos = new BlockPos(2, 100, 0);
        world.place(pos, Items.CRAFTING_TABLE, Direction.NORTH);
        world.player.getInventory().setItem(9, new ItemStack(Items.OAK_PLANKS, 10));
        world.use(pos);
        // Server menu: 0 result, 1-9 grid, 10-45 player (inventory slot 9 is menu slot 10).
        clickSlot(mc, 10, 0);
        // Right clicks put one plank in cell 1 and one in cell 4, the two left-column cells of a
        // stick recipe.
        clickSlot(mc, 1, 1);
        clickSlot(mc, 4, 1);
        // Clicking slot 10 again puts the other 8 planks back in inventory slot 9.
        clickSlot(mc, 10, 0);
        AbstractContainerMenu menu = world.player.containerMenu;

        press(mc, "UNCHECKED");
        assertTrue(CraftingAutoRefill.isEnabled());
        for (int craft = 1; craft <= 2; craft++) {
            // A left click on slot 0 takes the result and leaves both cells empty until the next
            // tick.
            clickSlot(mc, 0, 0);
            assertEquals(List.of(0, 0), List.of(menu.slots.get(1).getItem().getCount(), menu.slots.get(4).getItem().getCount()));
            // The refill happens during the client tick, which refills each emptied cell with one
            // plank.
            mc.tick();
            assertEquals(List.of(1, 1), List.of(menu.slots.get(1).getItem().getCount(), menu.slots.get(4).getItem().getCount()));
            // Each craft adds 4 sticks to the cursor. The stacks are compared through toString
            // because ItemStack does not compare by value with equals.
            assertEquals(new ItemStack(Items.STICK, 4 * craft).toString(), menu.getCarried().toString());
        }
        // The first 2 planks went into the grid by hand and each of the two refills took 2 more,
        // so 10 - 2 - 4 = 4 stay in the inventory.
        assertEquals(10 - 2 - 2 * 2, count(world.player, Items.OAK_PLANKS), "each refill takes one plank per cell from the inventory");

        ClientHooks.deliverKeyPress(mc.screen, GLFW.GLFW_KEY_ESCAPE, 0, 0);
        // Closing the screen with Escape switches auto-refill off.
        assertFalse(CraftingAutoRefill.isEnabled());
    }
}
