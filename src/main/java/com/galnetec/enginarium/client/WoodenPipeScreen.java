/*
 * Shows a wooden pipe's filter row and turns clicks on it into menu button ids sent to the server.
 * Each background pass reads the filter stacks straight from the pipe entity behind the menu and
 * draws them by hand, one 18-pixel cell per filter, with a hover highlight and an item tooltip.
 * Left and right clicks inside the row are mapped to a cell index and sent through the game mode's
 * inventory button call, and every other click falls through to normal container handling.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.MouseButtonEvent;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.pipe.WoodenPipeMenu;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class WoodenPipeScreen extends CompatContainerScreen<WoodenPipeMenu> {
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/guiwoodpipe.png");
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    /**
     * Filter cell i has its top-left corner at (34 + 18·i, 34), measured from the window corner.
     */
    private static final int FILTER_X = 34;
    private static final int FILTER_Y = 34;
    private static final int SLOT_SIZE = 18;
    /**
     * The hover overlay is translucent white (alpha 0x55) laid over the cell.
     */
    private static final int SLOT_HOVER = 0x55FFFFFF;

    public WoodenPipeScreen(WoodenPipeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 72;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        // Unlike the steam engine, this menu type is fetched from a deferred registry holder when
        // the event fires.
        event.register(ModMenus.WOODEN_PIPE.get(), WoodenPipeScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, this.leftPos, this.topPos,
                0.0F, 0.0F, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
        drawFilters(graphics, mouseX, mouseY);
    }

    private void drawFilters(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Without a pipe entity no filters or hover highlights are drawn, and only the background
        // remains.
        PipeBlockEntity pipe = menu.getPipe();
        if (pipe == null) {
            return;
        }
        for (int index = 0; index < WoodenPipeMenu.FILTER_SLOT_COUNT; index++) {
            // For index 2, slotX is leftPos + 34 + 36 = leftPos + 70, so the cell spans x from 70
            // up to, but not including, 88.
            int slotX = leftPos + FILTER_X + index * SLOT_SIZE;
            int slotY = topPos + FILTER_Y;
            if (isInside(mouseX, mouseY, slotX, slotY)) {
                // The highlight is inset one pixel on every side, filling the 16×16 interior of
                // the 18-pixel cell.
                graphics.fill(slotX + 1, slotY + 1, slotX + SLOT_SIZE - 1, slotY + SLOT_SIZE - 1, SLOT_HOVER);
            }

            ItemStack filter = pipe.getWoodenFilter(index);
            if (!filter.isEmpty()) {
                // Items are drawn at +1 so the 16-pixel icon sits centred in the 18-pixel cell.
                graphics.item(filter, slotX + 1, slotY + 1);
                if (isInside(mouseX, mouseY, slotX, slotY)) {
                    graphics.setTooltipForNextFrame(font, filter, mouseX, mouseY);
                }
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Converting the click to window-relative coordinates lets the row test use the same
        // constants as drawing.
        int relativeX = (int) event.x() - leftPos;
        int relativeY = (int) event.y() - topPos;
        if (relativeX >= FILTER_X && relativeX < FILTER_X + WoodenPipeMenu.FILTER_SLOT_COUNT * SLOT_SIZE
                && relativeY >= FILTER_Y && relativeY < FILTER_Y + SLOT_SIZE) {
            // For a click at relativeX 75, the cell is (75 - 34) / 18 = 2, using integer division.
            int index = (relativeX - FILTER_X) / SLOT_SIZE;
            // Left click sends the slot index, right click sends it offset by the six filter slots.
            if (event.button() == 0) {
                sendButton(index);
                return true;
            }
            if (event.button() == 1) {
                sendButton(WoodenPipeMenu.CLEAR_BUTTON_OFFSET + index);
                return true;
            }
        }
        // Other buttons, such as the middle button, and clicks outside the filter row go to the
        // parent, so ordinary slot handling still works.
        return super.mouseClicked(event, doubleClick);
    }

    private void sendButton(int id) {
        // Without a connected game mode and player there is nowhere to send the click, so it is
        // silently dropped.
        if (minecraft == null || minecraft.gameMode == null || minecraft.player == null) {
            return;
        }
        // The vanilla game mode sends the container id and button id to the server, where the menu
        // decides what the id means.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    private static boolean isInside(int mouseX, int mouseY, int x, int y) {
        // The range is half-open, so a point on the right or bottom edge belongs to the next cell,
        // not this one.
        return mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;
    }
}
