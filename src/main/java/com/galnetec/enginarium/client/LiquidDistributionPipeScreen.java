/*
 * Client screen for a pipe's fluid filter grid: one row per direction in DIRECTIONS and
 * FILTERS_PER_DIRECTION columns of 18 px slots. Each frame it reads the filter type of every slot
 * from the menu's pipe block entity and draws a water or lava bucket, a hover highlight and a
 * tooltip. A click inside the grid becomes a row-major slot index, which is sent with the menu's
 * containerId through the game mode's inventory button click. A right click adds
 * CLEAR_BUTTON_OFFSET to that index, so set and clear actions share one channel.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.MouseButtonEvent;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.galnetec.enginarium.fluidpipe.LiquidDistributionPipeMenu;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class LiquidDistributionPipeScreen extends CompatContainerScreen<LiquidDistributionPipeMenu> {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/guipipefilters.png");
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 222;

    private static final int FILTER_X = 7;
    private static final int FILTER_Y = 17;
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_HOVER = 0x55FFFFFF;

    public LiquidDistributionPipeScreen(LiquidDistributionPipeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        // The inventory label's y of 222 - 94 = 128 is the same offset from the panel bottom that
        // vanilla container screens use.
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = GUI_HEIGHT - 94;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(ModMenus.LIQUID_DISTRIBUTION_PIPE.get(), LiquidDistributionPipeScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0.0F, 0.0F, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
        drawFluidFilters(graphics, mouseX, mouseY);
    }

    private void drawFluidFilters(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        FluidPipeBlockEntity pipe = this.menu.getPipe();
        // Without a pipe, only the background is drawn and no slots are shown.
        if (pipe == null) {
            return;
        }

        for (int directionIndex = 0; directionIndex < LiquidDistributionPipeMenu.DIRECTIONS.length; directionIndex++) {
            Direction direction = LiquidDistributionPipeMenu.DIRECTIONS[directionIndex];
            for (int slot = 0; slot < LiquidDistributionPipeMenu.FILTERS_PER_DIRECTION; slot++) {
                // 0 = no filter, 1 = water, 2 = lava
                int filterType = pipe.getDistributionFilter(direction, slot);
                // Columns are filter slots and rows are directions. For example, slot 2 in
                // direction row 3 sits at (leftPos + 43, topPos + 71).
                int slotX = leftPos + FILTER_X + slot * SLOT_SIZE;
                int slotY = topPos + FILTER_Y + directionIndex * SLOT_SIZE;
                if (isInside(mouseX, mouseY, slotX, slotY)) {
                    // The highlight covers the inner 16×16 area, leaving the slot's 1 px frame
                    // untouched.
                    graphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, SLOT_HOVER);
                }
                if (filterType == FluidPipeBlockEntity.FLUID_WATER) {
                    graphics.item(new ItemStack(Items.WATER_BUCKET), slotX + 1, slotY + 1);
                } else if (filterType == FluidPipeBlockEntity.FLUID_LAVA) {
                    graphics.item(new ItemStack(Items.LAVA_BUCKET), slotX + 1, slotY + 1);
                }
                // Any filter type other than empty and water is labelled Lava.
                if (filterType != FluidPipeBlockEntity.FLUID_EMPTY && isInside(mouseX, mouseY, slotX, slotY)) {
                    graphics.setTooltipForNextFrame(this.font, Component.literal(filterType == FluidPipeBlockEntity.FLUID_WATER ? "Water" : "Lava"), mouseX, mouseY);
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The double mouse coordinates are truncated to ints before they are compared with the
        // grid.
        int relativeX = (int) event.x() - leftPos;
        int relativeY = (int) event.y() - topPos;
        int gridWidth = SLOT_SIZE * LiquidDistributionPipeMenu.FILTERS_PER_DIRECTION;
        int gridHeight = SLOT_SIZE * LiquidDistributionPipeMenu.DIRECTIONS.length;
        // These bounds are half-open like isInside, so the pixel just past the last slot falls
        // through to super.
        if (relativeX >= FILTER_X && relativeX < FILTER_X + gridWidth && relativeY >= FILTER_Y && relativeY < FILTER_Y + gridHeight) {
            int column = (relativeX - FILTER_X) / SLOT_SIZE;
            int row = (relativeY - FILTER_Y) / SLOT_SIZE;
            // The index is row-major: row × FILTERS_PER_DIRECTION + column, where row is the
            // direction index. The server side must decode it the same way.
            int filterIndex = row * LiquidDistributionPipeMenu.FILTERS_PER_DIRECTION + column;
            // Button 1 is the right mouse button. Shifting the index by CLEAR_BUTTON_OFFSET marks
            // the click as a clear rather than a set.
            if (event.button() == 1) {
                filterIndex += LiquidDistributionPipeMenu.CLEAR_BUTTON_OFFSET;
            }
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, filterIndex);
            }
            // Any click inside the grid is consumed, even when nothing could be sent, so it never
            // reaches the parent's slot handling.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * The check is a half-open 18 px square, so adjacent slots never both match a point.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;
    }
}
