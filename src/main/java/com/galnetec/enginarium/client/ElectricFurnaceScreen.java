/*
 * Draws the electric furnace screen on the client after it is registered for the furnace menu
 * type. Each background pass draws the 176 by 166 panel texture, then a progress arrow whose width
 * the menu scales against 24 pixels. It then draws an energy bar that fills upward, with its
 * height scaled by the menu against 46 pixels. While the mouse is over the gauge, it sets a
 * tooltip with stored and maximum energy. Every changing value comes from the menu's getters; the
 * screen keeps only layout constants.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.machine.ElectricFurnaceMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * GUI front for {@link ElectricFurnaceMenu}.
 *
 * Extends {@link CompatContainerScreen} and uses the compatibility
 * wrappers (`RenderPipelines.GUI_TEXTURED`).
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class ElectricFurnaceScreen extends CompatContainerScreen<ElectricFurnaceMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "enginarium",
            "textures/gui/guilectricfurnace.png"
    );

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    /**
     * Sprite in the default namespace, so the arrow uses the game's own furnace progress art
     * rather than this screen's texture.
     */
    private static final ResourceLocation JOB_PROGRESS =
            ResourceLocation.withDefaultNamespace("container/furnace/burn_progress");
    private static final int PROGRESS_X = 66;
    private static final int PROGRESS_Y = 36;
    private static final int PROGRESS_WIDTH = 24;
    private static final int PROGRESS_HEIGHT = 16;

    private static final int ENERGY_X = 145;
    private static final int ENERGY_Y = 20;
    private static final int ENERGY_WIDTH = 10;
    private static final int ENERGY_HEIGHT = 46;
    private static final int ENERGY_BLUE = 0xFF2F79FF;
    private static final int ENERGY_HIGHLIGHT = 0xFF63ADFF;

    public ElectricFurnaceScreen(ElectricFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Hide the default "Inventory" label; our layout has no label for it.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(ElectricFurnaceMenu.TYPE, ElectricFurnaceScreen::new);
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

        // The menu gets the full arrow width and returns how many columns to show. Zero or less
        // draws nothing.
        int progressWidth = this.menu.getProgressWidth(PROGRESS_WIDTH);
        if (progressWidth > 0) {
            // The sprite is declared at its full 24 by 16 size, and only the leftmost
            // progressWidth columns from u 0 are drawn, so the arrow grows left to right.
            graphics.blitSprite(
                    RenderPipelines.GUI_TEXTURED,
                    JOB_PROGRESS,
                    PROGRESS_WIDTH,
                    PROGRESS_HEIGHT,
                    0,
                    0,
                    this.leftPos + PROGRESS_X,
                    this.topPos + PROGRESS_Y,
                    progressWidth,
                    PROGRESS_HEIGHT
            );
        }

        int energyHeight = this.menu.getEnergyHeight(ENERGY_HEIGHT);
        if (energyHeight > 0) {
            // The bar grows upward from a fixed bottom. With energyHeight 23, the fill starts at
            // topPos + 20 + 46 - 23 = topPos + 43.
            int fillTop = this.topPos + ENERGY_Y + ENERGY_HEIGHT - energyHeight;
            graphics.fill(
                    this.leftPos + ENERGY_X,
                    fillTop,
                    this.leftPos + ENERGY_X + ENERGY_WIDTH,
                    this.topPos + ENERGY_Y + ENERGY_HEIGHT,
                    ENERGY_BLUE
            );
            // A lighter strip 2 pixels wide, one pixel in from the gauge's left edge, spanning the
            // same height as the fill.
            graphics.fill(
                    this.leftPos + ENERGY_X + 1,
                    fillTop,
                    this.leftPos + ENERGY_X + 3,
                    this.topPos + ENERGY_Y + ENERGY_HEIGHT,
                    ENERGY_HIGHLIGHT
            );
        }

        // The hover test uses the whole gauge rectangle, not the filled part, so the tooltip still
        // shows when the bar is empty.
        int gaugeLeft = this.leftPos + ENERGY_X;
        int gaugeTop = this.topPos + ENERGY_Y;
        int gaugeRight = gaugeLeft + ENERGY_WIDTH;
        int gaugeBottom = gaugeTop + ENERGY_HEIGHT;
        if (mouseX >= gaugeLeft && mouseX < gaugeRight && mouseY >= gaugeTop && mouseY < gaugeBottom) {
            // The tooltip reads stored/capacity followed by the EJ unit, for example 1200/10000
            // EJ.
            graphics.setTooltipForNextFrame(
                    this.font,
                    Component.literal(this.menu.getEnergyStored() + "/" + this.menu.getEnergyCapacity() + " EJ"),
                    mouseX,
                    mouseY
            );
        }
    }
}
