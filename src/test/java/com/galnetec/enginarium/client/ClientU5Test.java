/*
 * Renders the player's inventory screen to check the dots drawn on encoded stencils. Each filled
 * pattern cell puts a 2x2 dot at a fixed place in the item icon. A blank stencil frame shows none.
 * The dots helper scans a slot's 16x16 icon in the rendered image and reports the top-left corner
 * of each dot it finds.
 */
package com.galnetec.enginarium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.autocrafting.CraftingStencilData;
import com.galnetec.enginarium.registry.ModItems;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ClientU5Test {
    @Test
    void anEncodedStencilShowsOneDotPerPatternCellAndABlankOneNone() {
        TestWorld world = new TestWorld();
        Minecraft mc = world.client();
        // Cells 0, 4 and 8 run down the diagonal of the row-major 3x3 pattern.
        List<ItemStack> pattern = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        pattern.set(0, new ItemStack(Items.OAK_PLANKS));
        pattern.set(4, new ItemStack(Items.OAK_PLANKS));
        pattern.set(8, new ItemStack(Items.STICK));
        world.player.getInventory().setItem(9, CraftingStencilData.createEncodedStencil(new ItemStack(Items.STICK), pattern));
        world.player.getInventory().setItem(10, new ItemStack(ModItems.CRAFTING_STENCIL_FRAME.get()));
        // One tick passes before the screen is built from the client player mc.player.
        world.tick(1);
        InventoryScreen screen = new InventoryScreen(mc.player);
        mc.setScreen(screen);
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // The mouse is at (0, 0), away from the slots, so no hover highlight or tooltip covers the
        // icons.
        screen.render(graphics, 0, 0, 0.0F);

        // Inventory menu slot 9 is inventory slot 9. Cell i draws at (5 + 3 * column, 5 + 3 *
        // row), so cell 4 is at (8, 8) and cell 8 at (11, 11).
        assertEquals(List.of("5,5", "8,8", "11,11"), dots(graphics.getImage(), screen, screen.getMenu().slots.get(9)));
        assertEquals(List.of(), dots(graphics.getImage(), screen, screen.getMenu().slots.get(10)));
    }

    /** The top-left corners of the 2x2 dots drawn in the slot's icon, relative to the icon. */
    private static List<String> dots(BufferedImage image, InventoryScreen screen, Slot slot) {
        // Slot positions are relative to the panel, so the panel's screen offset is added to reach
        // image pixels.
        int x0 = screen.getGuiLeft() + slot.x;
        int y0 = screen.getGuiTop() + slot.y;
        List<String> dots = new ArrayList<>();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                boolean dot = image.getRGB(x0 + x, y0 + y) == 0xFF6B4423;
                // A dot pixel counts as a corner only when its left and upper neighbours are not
                // dot-coloured. At x or y 0 those neighbours lie just outside the icon.
                boolean corner = image.getRGB(x0 + x - 1, y0 + y) != 0xFF6B4423 && image.getRGB(x0 + x, y0 + y - 1) != 0xFF6B4423;
                // The diagonal pixel must also have the dot colour, so a lone pixel of that colour
                // is not reported.
                if (dot && corner && image.getRGB(x0 + x + 1, y0 + y + 1) == 0xFF6B4423) {
                    dots.add(x + "," + y);
                }
            }
        }
        return dots;
    }
}
