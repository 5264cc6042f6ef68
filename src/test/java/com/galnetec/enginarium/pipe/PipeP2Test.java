/*
 * Checks a wooden pipe pulling from a chest. While unpowered it takes nothing. Once a lever powers
 * it, it pulls one stack every 20 ticks: with a filter set it takes only matching items, and after
 * the filter is cleared it takes the rest. Pulled items travel through a cobblestone pipe into a
 * second chest. button reproduces a menu button press with an item carried on the cursor.
 */
package com.galnetec.enginarium.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class PipeP2Test {
    /** As the server does for a button packet; hotbar slot 0 (menu slot 27) holds what the cursor carries. */
    private static void button(TestWorld world, int id, ItemStack cursor) {
        AbstractContainerMenu menu = world.player.containerMenu;
        // The stack for the cursor is first put in hotbar slot 0.
        world.player.getInventory().setItem(0, cursor);
        // This pickup lifts the hotbar stack onto the cursor.
        menu.clicked(27, 0, ClickType.PICKUP, world.player);
        // The menu must still be valid before the button is pressed. The button id selects which
        // filter slot takes the cursor's item.
        assertTrue(menu.stillValid(world.player) && menu.clickMenuButton(world.player, id));
        // The second pickup puts the cursor stack back in slot 27, so the cursor is empty when the
        // helper returns.
        menu.clicked(27, 0, ClickType.PICKUP, world.player);
    }

    @Test
    void poweredWoodenPipePullsOneStackEvery20TicksThroughItsFilter() {
        TestWorld world = new TestWorld();
        BlockPos source = new BlockPos(0, 100, 2);
        BlockPos wooden = source.east();
        // The lever south of the wooden pipe is what powers it.
        BlockPos lever = wooden.south();
        world.place(source, Items.CHEST, Direction.NORTH);
        // The target chest is three blocks east, past the wooden and cobblestone pipes.
        world.place(source.offset(3, 0, 0), Items.CHEST, Direction.NORTH);
        world.place(wooden, ModBlocks.WOODEN_PIPE.get(), Direction.EAST);
        world.place(wooden.east(), ModBlocks.COBBLESTONE_PIPE.get(), Direction.EAST);
        world.place(lever, Items.LEVER, Direction.NORTH);
        ChestBlockEntity chest = world.blockEntity(source);
        ChestBlockEntity target = world.blockEntity(source.offset(3, 0, 0));
        chest.setItem(0, new ItemStack(Items.DIAMOND, 10));
        chest.setItem(1, new ItemStack(Items.COBBLESTONE, 5));

        // Over 40 unpowered ticks, neither the 10 diamonds nor the 5 cobblestone move.
        world.tick(40);
        assertEquals(10, chest.getItem(0).getCount());
        assertEquals(5, chest.getItem(1).getCount());

        world.use(wooden);
        assertInstanceOf(WoodenPipeMenu.class, world.player.containerMenu);
        // Button 0 sets the first filter slot to cobblestone.
        button(world, 0, new ItemStack(Items.COBBLESTONE));
        world.use(lever);
        // Within 20 ticks, one pull takes the whole stack of 5 cobblestone.
        world.tick(20);
        assertTrue(chest.getItem(1).isEmpty(), "the filtered cobblestone left");
        assertEquals(10, chest.getItem(0).getCount(), "diamonds are held back by the filter");

        // The clear button is pressed with an empty cursor, which removes the filter.
        button(world, WoodenPipeMenu.CLEAR_BUTTON_OFFSET, ItemStack.EMPTY);
        // The pull timer keeps counting from the last pull, so after 19 more ticks the diamonds
        // are still there and on the 20th they all leave.
        world.tick(19);
        assertEquals(10, chest.getItem(0).getCount());
        world.tick(1);
        assertTrue(chest.getItem(0).isEmpty(), "the next pull comes 20 ticks later");
        world.tick(60);
        // The cobblestone arrived first and sits in target slot 0, and the 10 diamonds are in slot
        // 1.
        assertEquals(5, target.getItem(0).getCount());
        assertEquals(10, target.getItem(1).getCount());

        world.player.closeContainer();
        // Using the lever again turns it off, and the chest is then refilled.
        world.use(lever);
        chest.setItem(0, new ItemStack(Items.DIAMOND, 10));
        world.tick(60);
        assertEquals(10, chest.getItem(0).getCount(), "unpowered, nothing moves");
    }
}
