/*
 * Overlays a 3 by 3 dot preview on stencil frame items that carry a recipe. The client event
 * handler registers one shared decorator for that item. For each rendered stack, the decorator
 * reads the stored pattern and fills a 2 by 2 pixel dot for every non-empty cell.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.autocrafting.CraftingStencilData;
import com.galnetec.enginarium.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class CraftingStencilDecorator implements IItemDecorator {
    private static final CraftingStencilDecorator INSTANCE = new CraftingStencilDecorator();
    private static final int DOT_COLOR = 0xFF6B4423;

    private CraftingStencilDecorator() {
    }

    @SubscribeEvent
    public static void register(RegisterItemDecorationsEvent event) {
        event.register(ModItems.CRAFTING_STENCIL_FRAME.get(), INSTANCE);
    }

    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        if (!CraftingStencilData.hasRecipe(stack)) {
            return false;
        }

        // Read in row-major order, so the list must hold at least nine entries.
        List<ItemStack> pattern = CraftingStencilData.getPattern(stack);
        // Dot offsets inside the 16-pixel item area: 5, 8 and 11 give a 3-pixel pitch, which
        // leaves a 1-pixel gap between 2-pixel dots.
        int[] x = {5, 8, 11};
        int[] y = {5, 8, 11};

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Example: row 1, column 2 gives index 5, drawn at (xOffset + 11, yOffset + 8).
                int index = row * 3 + column;
                if (!pattern.get(index).isEmpty()) {
                    int dotX = xOffset + x[column];
                    int dotY = yOffset + y[row];
                    graphics.fill(dotX, dotY, dotX + 2, dotY + 2, DOT_COLOR);
                }
            }
        }

        return false;
    }
}
