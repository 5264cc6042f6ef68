/*
 * Checks the two arrow buttons of the container screen: the up arrow puts the player's items into
 * the container and the down arrow takes items out, each moving only kinds of item the other side
 * already holds. It also checks that a chest's stencil slots and a furnace's result slot do not
 * count as holding an item.
 */
package com.galnetec.enginarium.sorting;

import static com.galnetec.enginarium.sorting.SortingU1Test.count;
import static com.galnetec.enginarium.sorting.SortingU1Test.press;
import static com.galnetec.enginarium.sorting.SortingU1Test.slots;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.autocrafting.CraftingStencilData;
import com.galnetec.enginarium.registry.ModAttachments;
import com.galnetec.enginarium.registry.ModItems;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SortingU2Test {
    @Test
    void arrowsMoveOnlyItemsTheOtherSideHoldsAndLeaveTheStencilSlotsAlone() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        BlockPos pos = new BlockPos(2, 100, 0);
        world.place(pos, Items.CHEST, Direction.NORTH);
        Container chest = world.blockEntity(pos);
        // Nine empty entries, with oak planks set at indexes 0 and 3, make the pattern encoded
        // into a stencil that outputs 4 sticks.
        List<ItemStack> pattern = new java.util.ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        pattern.set(0, new ItemStack(Items.OAK_PLANKS));
        pattern.set(3, new ItemStack(Items.OAK_PLANKS));
        ItemStack stencil = CraftingStencilData.createEncodedStencil(new ItemStack(Items.STICK, 4), pattern);
        chest.setItem(0, new ItemStack(Items.DIRT, 10));
        // Separate copies keep chest slot 1 and the chest's attached stencil slot from sharing one
        // stack.
        chest.setItem(1, stencil.copy());
        world.level.getBlockEntity(pos).getData(ModAttachments.VANILLA_CHEST_STENCILS).setStackInSlot(0, stencil.copy());
        world.player.getInventory().setItem(9, new ItemStack(Items.DIRT, 5));
        world.player.getInventory().setItem(10, new ItemStack(Items.OAK_LOG, 4));
        world.use(pos);

        // Menu: chest 0-26, stencil slots 27-31, player 32-67.
        press(mc, "ARROW_UP");
        assertEquals(List.of("15 minecraft:dirt", "1 enginarium:crafting_stencil_frame"), slots(world.player.containerMenu, 0, 2));
        assertEquals("1 enginarium:crafting_stencil_frame", slots(world.player.containerMenu, 27, 28).get(0));
        // Counts are dirt, oak log, stencil: all 5 dirt went into the chest (10 + 5 = 15), the 4
        // logs stayed because the chest held none, and the player has no stencil.
        assertEquals(List.of(0, 4, 0), counts(world));

        // Logs are put into the chest only after the deposit, so the down arrow has something the
        // player already holds.
        chest.setItem(2, new ItemStack(Items.OAK_LOG, 6));
        world.tick(1);
        press(mc, "ARROW_DOWN");
        // Slot 2 empties as its 6 logs go to the player, making 4 + 6 = 10.
        assertEquals(List.of("15 minecraft:dirt", "1 enginarium:crafting_stencil_frame", ""), slots(world.player.containerMenu, 0, 3));
        assertEquals(List.of(0, 10, 0), counts(world), "only the logs come out: the player holds no dirt and no stencil");
    }

    @Test
    void depositPassesOverWhatAFurnaceHoldsOnlyAsItsResult() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        BlockPos pos = new BlockPos(2, 100, 0);
        world.place(pos, Items.FURNACE, Direction.NORTH);
        ((Container) world.blockEntity(pos)).setItem(2, new ItemStack(Items.IRON_INGOT, 3));
        world.player.getInventory().setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        world.use(pos);

        press(mc, "ARROW_UP");
        // The player's 5 ingots are not added to the result slot, which keeps its 3.
        assertEquals(List.of("3 minecraft:iron_ingot"), slots(world.player.containerMenu, 2, 3));
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_INGOT, 5), world.player.getInventory().getItem(1)), "left in the hotbar");
    }

    private static List<Integer> counts(TestWorld world) {
        // Returns the player's dirt, oak log and stencil frame counts in that fixed order,
        // matching the lists asserted above.
        return List.of(count(world.player, Items.DIRT), count(world.player, Items.OAK_LOG), count(world.player, ModItems.CRAFTING_STENCIL_FRAME.get()));
    }
}
