/*
 * Shows the diamond pipe filter screen. A client event handler registers it for the diamond pipe
 * menu type. The background pass draws a 176 by 222 texture, then paints the filter grid from the
 * pipe block entity the menu holds. Clicks inside the grid become menu button ids sent through the
 * client game mode. The grid has one row per entry of the menu's direction list and one column per
 * filter slot, and each cell is 18 pixels square. Drawing and click hit-testing share FILTER_X,
 * FILTER_Y and SLOT_SIZE, so changing a constant moves both together.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.MouseButtonEvent;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.pipe.DiamondPipeMenu;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * GUI front for {@link DiamondPipeMenu}.
 *
 * The filter grid is drawn by hand: each filter stack is drawn directly
 * with {@code GuiGraphicsExtractor.item}, and clicks on the grid are sent
 * to the server as menu button presses.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class DiamondPipeScreen extends CompatContainerScreen<DiamondPipeMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "enginarium",
            "textures/gui/guipipefilters.png"
    );

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 222;
    private static final int FILTER_X = 7;
    private static final int FILTER_Y = 17;
    private static final int SLOT_SIZE = 18;
    /**
     * Semi-transparent white, alpha 0x55, drawn over the hovered cell.
     */
    private static final int SLOT_HOVER = 0x55FFFFFF;

    public DiamondPipeScreen(DiamondPipeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 128;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(ModMenus.DIAMOND_PIPE.get(), DiamondPipeScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                BACKGROUND,
                this.leftPos,
                this.topPos,
                0.0F,
                0.0F,
                GUI_WIDTH,
                GUI_HEIGHT,
                GUI_WIDTH,
                GUI_HEIGHT
        );
        // Filters are drawn in the background pass after the texture, so they sit on the panel
        // art.
        drawFilterItems(graphics, mouseX, mouseY);
    }

    private void drawFilterItems(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        PipeBlockEntity pipe = this.menu.getPipe();
        // Without a pipe, the method draws neither filters, hover highlights nor tooltips.
        if (pipe == null) {
            return;
        }

        for (int directionIndex = 0; directionIndex < DiamondPipeMenu.DIRECTIONS.length; directionIndex++) {
            Direction direction = DiamondPipeMenu.DIRECTIONS[directionIndex];
            for (int slot = 0; slot < DiamondPipeMenu.FILTERS_PER_DIRECTION; slot++) {
                ItemStack filter = pipe.getDiamondFilter(direction, slot);
                int slotX = this.leftPos + FILTER_X + slot * SLOT_SIZE;
                // Example: direction index 2, slot 1 lands at (leftPos + 25, topPos + 53).
                int slotY = this.topPos + FILTER_Y + directionIndex * SLOT_SIZE;

                if (isInside(mouseX, mouseY, slotX, slotY)) {
                    // The highlight and the item are inset by one pixel, so they cover the 16 by
                    // 16 interior of the 18-pixel cell.
                    graphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, SLOT_HOVER);
                }

                if (!filter.isEmpty()) {
                    graphics.item(filter, slotX + 1, slotY + 1);
                    if (isInside(mouseX, mouseY, slotX, slotY)) {
                        graphics.setTooltipForNextFrame(this.font, filter, mouseX, mouseY);
                    }
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The mouse position is truncated to ints and made relative to the panel, so the grid
        // bounds match the drawing offsets.
        int relativeX = (int) event.x() - this.leftPos;
        int relativeY = (int) event.y() - this.topPos;
        int gridWidth = SLOT_SIZE * DiamondPipeMenu.FILTERS_PER_DIRECTION;
        int gridHeight = SLOT_SIZE * DiamondPipeMenu.DIRECTIONS.length;

        if (relativeX >= FILTER_X && relativeX < FILTER_X + gridWidth
                && relativeY >= FILTER_Y && relativeY < FILTER_Y + gridHeight) {
            int column = (relativeX - FILTER_X) / SLOT_SIZE;
            int row = (relativeY - FILTER_Y) / SLOT_SIZE;
            // Example: a click at relative (30, 40) gives column 1 and row 1, so filterIndex is
            // FILTERS_PER_DIRECTION + 1.
            int filterIndex = row * DiamondPipeMenu.FILTERS_PER_DIRECTION + column;

            // Left click sets the filter, right click clears it.
            if (event.button() == 0) {
                sendFilterButton(filterIndex);
                return true;
            }
            if (event.button() == 1) {
                // A clear request reuses the cell index shifted by CLEAR_BUTTON_OFFSET. It stays
                // distinct from set requests only while that offset is larger than the largest
                // cell index.
                sendFilterButton(DiamondPipeMenu.CLEAR_BUTTON_OFFSET + filterIndex);
                return true;
            }
        }

        // Clicks outside the grid, and grid clicks with any other button, go to the superclass.
        return super.mouseClicked(event, doubleClick);
    }

    private void sendFilterButton(int buttonId) {
        // With no client or game mode, the click is dropped, yet mouseClicked still reports it as
        // handled.
        if (this.minecraft == null || this.minecraft.gameMode == null) {
            return;
        }
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y) {
        // Bounds are half-open: the pixel at x + 18 belongs to the next cell, so two adjacent
        // cells never both report a hover.
        return mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;
    }
}
