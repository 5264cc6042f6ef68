/*
 * Drives the sorting controls through client screens in a test world and checks the resulting slot
 * contents. Buttons and slots are clicked by delivering mouse events at their screen coordinates,
 * and the R key by a key event, so each path runs as player input would. The public helpers press,
 * slots and count are also imported by the second sorting test. Assertions read menu slots as
 * "count item" strings, so one check covers both the order and the merged counts.
 */
package com.galnetec.enginarium.sorting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.client.LightBoxButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.ClientHooks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

public class SortingU1Test {
    /** Clicks the EnginariumButtons button showing the given glyph on the open screen. */
    public static void press(Minecraft mc, String glyph) {
        // Matches on the button's visible text, so a glyph must be unique on the screen; if no
        // button shows it, orElseThrow fails the test at once.
        LightBoxButton button = (LightBoxButton) mc.screen.children().stream()
                .filter(child -> child instanceof LightBoxButton b && b.getMessage().getString().equals(glyph)).findFirst().orElseThrow();
        // Clicks 4 pixels in from the button's top-left corner with mouse button 0, the left
        // button, so the click lands inside it.
        ClientHooks.deliverMouseClick(mc.screen, button.getX() + 4, button.getY() + 4, 0);
    }

    /** Clicks the slot with the given menu index on the open container screen. */
    public static void clickSlot(Minecraft mc, int index, int button) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
        var slot = screen.getMenu().slots.get(index);
        // Slot x and y are relative to the container's top-left corner, hence the gui offsets;
        // adding 8 aims at the middle of the 16-pixel slot.
        ClientHooks.deliverMouseClick(screen, screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, button);
    }

    /** The slots [from, to) of a menu as "count item" strings, "" for empty. */
    public static List<String> slots(AbstractContainerMenu menu, int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            // The item's string form is its registry id, giving entries such as "10
            // minecraft:dirt".
            list.add(stack.isEmpty() ? "" : stack.getCount() + " " + stack.getItem());
        }
        return list;
    }

    /** How many of the item the player's inventory holds. */
    public static int count(Player player, Item item) {
        int count = 0;
        // Walks every slot the inventory reports, not only the main grid, so the hotbar and any
        // other slots it reports all count.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            count += stack.is(item) ? stack.getCount() : 0;
        }
        return count;
    }

    private static void pressR(Minecraft mc) {
        // Scan code and modifiers are 0, so the key arrives with no Shift or Control held.
        ClientHooks.deliverKeyPress(mc.screen, GLFW.GLFW_KEY_R, 0, 0);
    }

    @Test
    void chestButtonsAndKeySortTheChestAndTheInventoryScreenSortsItsMainSlots() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        BlockPos pos = new BlockPos(2, 100, 0);
        world.place(pos, Items.CHEST, Direction.NORTH);
        Container chest = world.blockEntity(pos);
        chest.setItem(1, new ItemStack(Items.DIRT, 10));
        chest.setItem(3, new ItemStack(Items.STONE, 5));
        chest.setItem(5, new ItemStack(Items.COBBLESTONE, 64));
        chest.setItem(8, new ItemStack(Items.DIRT, 20));
        chest.setItem(20, new ItemStack(Items.STONE, 40));
        // The player's 3 dirt in main slot 9 must come through the chest sorts untouched.
        world.player.getInventory().setItem(9, new ItemStack(Items.DIRT, 3));
        world.use(pos);
        AbstractContainerMenu menu = world.player.containerMenu;

        // A chest has 27 slots; after sorting, the 3 merged stacks fill slots 0-2 and the other 24
        // must be empty.
        List<String> rest = java.util.Collections.nCopies(24, "");
        press(mc, "S");
        // Same items merge: dirt 10 + 20 = 30 and stone 5 + 40 = 45, while the 64 cobblestone stay
        // one stack; S puts them in the order stone, cobblestone, dirt.
        assertEquals(List.of("45 minecraft:stone", "64 minecraft:cobblestone", "30 minecraft:dirt"), slots(menu, 0, 3));
        assertEquals(rest, slots(menu, 3, 27));
        press(mc, "A");
        // A orders by name: cobblestone, dirt, stone.
        assertEquals(List.of("64 minecraft:cobblestone", "30 minecraft:dirt", "45 minecraft:stone"), slots(menu, 0, 3));
        press(mc, "N");
        // N orders by count, largest first: 64, 45, 30.
        assertEquals(List.of("64 minecraft:cobblestone", "45 minecraft:stone", "30 minecraft:dirt"), slots(menu, 0, 3));
        pressR(mc);
        // The R key gives the same order as the S button.
        assertEquals(List.of("45 minecraft:stone", "64 minecraft:cobblestone", "30 minecraft:dirt"), slots(menu, 0, 3));
        assertEquals(3, count(world.player, Items.DIRT), "the player's slots are not sorted into the chest");

        // Escape closes the chest screen before the player's own inventory is filled and opened.
        ClientHooks.deliverKeyPress(mc.screen, GLFW.GLFW_KEY_ESCAPE, 0, 0);
        var inventory = world.player.getInventory();
        inventory.setItem(0, new ItemStack(Items.DIRT, 2));
        inventory.setItem(20, new ItemStack(Items.STONE, 4));
        inventory.setItem(30, new ItemStack(Items.DIRT, 6));
        world.tick(1);
        mc.setScreen(new InventoryScreen(mc.player));
        press(mc, "S");
        // InventoryMenu: 9-35 the main inventory (inventory slots 9-35), 36-44 the hotbar.
        assertEquals(List.of("4 minecraft:stone", "9 minecraft:dirt", ""), slots(world.player.inventoryMenu, 9, 12));
        // Main slots 9-11 expect stone, then 3 + 6 = 9 dirt merged, then an empty slot; menu slot
        // 36 is inventory slot 0 in the hotbar, whose 2 dirt stay put and are not merged in.
        assertEquals("2 minecraft:dirt", slots(world.player.inventoryMenu, 36, 37).get(0));
    }

    @Test
    void alphabeticalSortExchangesTwoStacksOfOneItem() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        BlockPos pos = new BlockPos(2, 100, 0);
        world.place(pos, ChestContent.IRON_CHEST, Direction.NORTH);
        Container chest = world.blockEntity(pos);
        Item[] items = {Items.COBBLESTONE, Items.COBBLESTONE, Items.OAK_PLANKS, Items.REDSTONE, Items.STICK, Items.COAL, Items.DIAMOND};
        int[] counts = {64, 16, 64, 12, 40, 3, 1};
        // Seven stacks fill slots 0-6 in the given order, so both cobblestone stacks start side by
        // side with the 64 first.
        for (int i = 0; i < items.length; i++) chest.setItem(i, new ItemStack(items[i], counts[i]));
        world.use(pos);
        AbstractContainerMenu menu = world.player.containerMenu;
        press(mc, "A");
        // Alphabetical order puts coal first; 64 + 16 = 80 cobblestone is more than one stack
        // holds, so two stacks remain with the full one ahead of the 16, and slot 7 stays empty.
        assertEquals(List.of("3 minecraft:coal", "64 minecraft:cobblestone", "16 minecraft:cobblestone", "1 minecraft:diamond",
                "64 minecraft:oak_planks", "12 minecraft:redstone", "40 minecraft:stick", ""), slots(menu, 0, 8));
        // No stack may be left held on the cursor after the sort.
        assertTrue(menu.getCarried().isEmpty());
    }

    @Test
    void theKeyDoesNothingInTheCreativeInventoryOrWhileATextFieldHasFocus() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        world.player.getInventory().setItem(9, new ItemStack(Items.DIRT, 3));
        world.player.getInventory().setItem(10, new ItemStack(Items.STONE, 1));
        world.tick(1);

        CreativeModeInventoryScreen creative = new CreativeModeInventoryScreen(mc.player);
        mc.setScreen(creative);
        for (int i = 0; i < 18; i++) {
            // Even slots get cobblestone and odd slots stone, an alternating pattern across the
            // first 18 creative slots.
            creative.getMenu().slots.get(i).set(new ItemStack(i % 2 == 0 ? Items.COBBLESTONE : Items.STONE));
        }
        assertTrue(creative.children().isEmpty(), "no buttons in the creative inventory");
        pressR(mc);
        // R in the creative screen leaves the player's main slots 9-10 as they were: dirt, then
        // stone.
        assertEquals(List.of("3 minecraft:dirt", "1 minecraft:stone"), slots(world.player.inventoryMenu, 9, 11));

        mc.setScreen(new InventoryScreen(mc.player));
        // A focused text field takes the key, so R must not sort.
        mc.screen.setFocused(new EditBox(mc.font, 0, 0, 80, 12, Component.empty()));
        pressR(mc);
        assertEquals(List.of("3 minecraft:dirt", "1 minecraft:stone"), slots(world.player.inventoryMenu, 9, 11));
        mc.screen.setFocused(null);
        pressR(mc);
        // With focus cleared, R sorts: stone moves ahead of dirt, the same stone-before-dirt order
        // the S button gave the chest.
        assertEquals(List.of("1 minecraft:stone", "3 minecraft:dirt"), slots(world.player.inventoryMenu, 9, 11));
    }
}
