/*
 * Draws the macerator menu's client screen: a 176x166 background, a furnace-style progress arrow
 * that grows to the right, and a vertical energy gauge that fills from the bottom with a
 * stored/capacity tooltip. Both fill sizes come from the menu, already scaled to the pixel size
 * passed in, so the screen only places them.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.machine.MaceratorMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only screen for MaceratorMenu, registered against MaceratorMenu.TYPE through the event bus.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class MaceratorScreen extends CompatContainerScreen<MaceratorMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/guimacerator.png");

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;

    private static final int PROGRESS_X = 51;
    private static final int PROGRESS_Y = 36;
    private static final int PROGRESS_WIDTH = 24;
    private static final int PROGRESS_HEIGHT = 16;
    private static final ResourceLocation JOB_PROGRESS = ResourceLocation.withDefaultNamespace("container/furnace/burn_progress");

    /**
     * The gauge spans x 145 to 155 and y 20 to 66 inside the panel.
     */
    private static final int ENERGY_X = 145;
    private static final int ENERGY_Y = 20;
    private static final int ENERGY_WIDTH = 10;
    private static final int ENERGY_HEIGHT = 46;
    private static final int ENERGY_BLUE = 0xFF2F79FF;
    private static final int ENERGY_HIGHLIGHT = 0xFF63ADFF;

    public MaceratorScreen(MaceratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // The inventory label is pushed far off the panel so it is never seen.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(MaceratorMenu.TYPE, MaceratorScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0, 0, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);

        // Only the left progress pixels of the 24x16 sprite are drawn, so the arrow grows
        // rightward; at 0 nothing is drawn.
        int progress = menu.getProgressWidth(PROGRESS_WIDTH);
        if (progress > 0) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, JOB_PROGRESS, PROGRESS_WIDTH, PROGRESS_HEIGHT, 0, 0,
                    leftPos + PROGRESS_X, topPos + PROGRESS_Y, progress, PROGRESS_HEIGHT);
        }

        int fillHeight = menu.getEnergyHeight(ENERGY_HEIGHT);
        if (fillHeight > 0) {
            // The fill is anchored to the gauge bottom, e.g. a fillHeight of 23 gives fillTop =
            // topPos + 20 + (46 - 23) = topPos + 43, filling down to topPos + 66.
            int fillTop = topPos + ENERGY_Y + (ENERGY_HEIGHT - fillHeight);
            graphics.fill(leftPos + ENERGY_X, fillTop, leftPos + ENERGY_X + ENERGY_WIDTH, topPos + ENERGY_Y + ENERGY_HEIGHT, ENERGY_BLUE);
            // A 2 px lighter stripe, from x + 1 to x + 3, is laid over the blue fill at the same
            // height.
            graphics.fill(leftPos + ENERGY_X + 1, fillTop, leftPos + ENERGY_X + 3, topPos + ENERGY_Y + ENERGY_HEIGHT, ENERGY_HIGHLIGHT);
        }

        int gaugeLeft = leftPos + ENERGY_X;
        int gaugeTop = topPos + ENERGY_Y;
        int gaugeRight = gaugeLeft + ENERGY_WIDTH;
        int gaugeBottom = gaugeTop + ENERGY_HEIGHT;
        // The bounds are half-open and cover the whole gauge, so the tooltip shows even when the
        // gauge is empty.
        if (mouseX >= gaugeLeft && mouseX < gaugeRight && mouseY >= gaugeTop && mouseY < gaugeBottom) {
            graphics.setTooltipForNextFrame(font, Component.literal(menu.getEnergyStored() + "/" + menu.getEnergyCapacity() + " EJ"), mouseX, mouseY);
        }
    }
}
