/*
 * Client screen for the lava engine menu: each frame it draws a textured panel, two vertical
 * gauges that fill from the bottom, three centred status lines and hover tooltips. Every value
 * shown is read fresh from the menu on each draw, so the screen keeps no state of its own beyond
 * its position. extractBackground is the single per-frame entry point and calls the helpers in a
 * fixed order, so later fills and text overlay the texture. The tooltip hit boxes use the GAUGE
 * rectangles, while the bars use the smaller FILL rectangles inside them.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.lavaengine.LavaEngineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT limits this subscriber to the client, so registerScreen only runs there.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class LavaEngineScreen extends CompatContainerScreen<LavaEngineMenu> {

    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/guilavaengine.png");

    /**
     * The blit passes these as both the drawn size and the texture size, so the whole image is
     * drawn at 1:1 scale.
     */
    private static final int GUI_WIDTH = 137;
    private static final int GUI_HEIGHT = 81;

    /**
     * GAUGE values bound the tooltip hover area, and FILL values bound the coloured bar. All of
     * them are offsets from leftPos/topPos.
     */
    private static final int LAVA_GAUGE_X = 12;
    private static final int LAVA_GAUGE_Y = 15;
    private static final int LAVA_GAUGE_WIDTH = 18;
    private static final int LAVA_GAUGE_HEIGHT = 56;
    private static final int LAVA_FILL_X = 13;
    private static final int LAVA_FILL_Y = 16;
    private static final int LAVA_FILL_WIDTH = 16;
    private static final int LAVA_FILL_HEIGHT = 56;

    private static final int ENERGY_GAUGE_X = 103;
    private static final int ENERGY_GAUGE_Y = 18;
    private static final int ENERGY_GAUGE_WIDTH = 20;
    private static final int ENERGY_GAUGE_HEIGHT = 53;
    private static final int ENERGY_FILL_X = 107;
    private static final int ENERGY_FILL_Y = 23;
    private static final int ENERGY_FILL_WIDTH = 12;
    private static final int ENERGY_FILL_HEIGHT = 46;

    /**
     * The display strip runs from x 32 to 101, between the two gauges, and the status lines are
     * centred within it.
     */
    private static final int DISPLAY_X = 32;
    private static final int DISPLAY_Y = 30;
    private static final int DISPLAY_WIDTH = 69;

    /**
     * These are ARGB colours. The lava colours have partial alpha so the texture shows through,
     * while the energy colours are fully opaque.
     */
    private static final int LAVA_ORANGE = 0x99FF7800;
    private static final int LAVA_HIGHLIGHT = 0xAAFFB13B;
    private static final int ENERGY_BLUE = 0xFF2F79FF;
    private static final int ENERGY_HIGHLIGHT = 0xFF63ADFF;

    public LavaEngineScreen(LavaEngineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        // The default title and inventory labels are pushed far off screen, and drawTitle draws a
        // centred title instead.
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(LavaEngineMenu.TYPE, LavaEngineScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The parent draws first, so everything below is layered on top of it.
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0.0F, 0.0F, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
        drawTitle(graphics);
        drawLavaGauge(graphics);
        drawEnergyGauge(graphics);
        drawStatus(graphics);
        drawTooltips(graphics, mouseX, mouseY);
    }

    private void drawTitle(GuiGraphicsExtractor graphics) {
        int titleWidth = this.font.width(this.title);
        // The title is centred over the full panel width. For example, a 60 px title gives (137 -
        // 60) / 2 = 38 px from the left edge.
        int titleX = this.leftPos + (GUI_WIDTH - titleWidth) / 2;
        graphics.text(this.font, this.title, titleX, this.topPos + 5, 0xFF404040, false);
    }

    private void drawLavaGauge(GuiGraphicsExtractor graphics) {
        int fillHeight = this.menu.getLavaBarHeight(LAVA_FILL_HEIGHT);
        // A height of zero or less draws nothing, which also avoids fills with inverted
        // coordinates.
        if (fillHeight <= 0) {
            return;
        }

        // The bar's bottom edge is fixed at topPos + 72 and it grows upward. A fillHeight of 28
        // puts its top at topPos + 44.
        int top = this.topPos + LAVA_FILL_Y + LAVA_FILL_HEIGHT - fillHeight;
        graphics.fill(this.leftPos + LAVA_FILL_X, top, this.leftPos + LAVA_FILL_X + LAVA_FILL_WIDTH, this.topPos + LAVA_FILL_Y + LAVA_FILL_HEIGHT, LAVA_ORANGE);
        // A 2 px lighter strip covers columns 2–3 of the bar, for the same height.
        graphics.fill(this.leftPos + LAVA_FILL_X + 2, top, this.leftPos + LAVA_FILL_X + 4, this.topPos + LAVA_FILL_Y + LAVA_FILL_HEIGHT, LAVA_HIGHLIGHT);
    }

    private void drawEnergyGauge(GuiGraphicsExtractor graphics) {
        int fillHeight = this.menu.getEnergyBarHeight(ENERGY_FILL_HEIGHT);
        if (fillHeight <= 0) {
            return;
        }

        // Same bottom-anchored fill, with the bottom at topPos + 69. A fillHeight of 23 puts the
        // top at topPos + 46.
        int top = this.topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT - fillHeight;
        graphics.fill(this.leftPos + ENERGY_FILL_X, top, this.leftPos + ENERGY_FILL_X + ENERGY_FILL_WIDTH, this.topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT, ENERGY_BLUE);
        graphics.fill(this.leftPos + ENERGY_FILL_X + 2, top, this.leftPos + ENERGY_FILL_X + 4, this.topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT, ENERGY_HIGHLIGHT);
    }

    private void drawStatus(GuiGraphicsExtractor graphics) {
        // The three lines sit 11 px apart at y 31, 42 and 53, relative to topPos.
        drawCenteredDisplayLine(graphics, Component.literal("EJ: " + this.menu.getEnergyStored()), 31, 0xFFF2F2F2);
        drawCenteredDisplayLine(graphics, Component.literal("Lava: " + this.menu.getLavaStoredMb()), 42, 0xFFF2F2F2);
        Component output = Component.literal(this.menu.getGenerationRate() + " EJ/t " + (this.menu.isActive() ? "ON" : "OFF"));
        // The rate line is green when the engine reports active and red otherwise.
        drawCenteredDisplayLine(graphics, output, 53, this.menu.isActive() ? 0xFF55FF55 : 0xFFFF5555);
    }

    private void drawCenteredDisplayLine(GuiGraphicsExtractor graphics, Component text, int relativeY, int color) {
        int textWidth = this.font.width(text);
        // Math.max keeps text at least 1 px into the strip when it is wider than 69 px. A 40 px
        // text starts at offset 32 + 14 = 46, while an 80 px text would compute -5 and is clamped
        // to 33.
        int textX = this.leftPos + DISPLAY_X + Math.max(1, (DISPLAY_WIDTH - textWidth) / 2);
        graphics.text(this.font, text, textX, this.topPos + relativeY, color, false);
    }

    private void drawTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int relativeX = mouseX - this.leftPos;
        int relativeY = mouseY - this.topPos;
        // The bounds are inclusive on both ends, so the lava hover box covers x 12–30 and y 15–71.
        // The return stops the energy check once lava matched.
        if (relativeX >= LAVA_GAUGE_X && relativeX <= LAVA_GAUGE_X + LAVA_GAUGE_WIDTH
                && relativeY >= LAVA_GAUGE_Y && relativeY <= LAVA_GAUGE_Y + LAVA_GAUGE_HEIGHT) {
            graphics.setTooltipForNextFrame(this.font, Component.literal(this.menu.getLavaStoredMb() + " / " + this.menu.getLavaCapacityMb() + " mB Lava"), mouseX, mouseY);
            return;
        }
        if (relativeX >= ENERGY_GAUGE_X && relativeX <= ENERGY_GAUGE_X + ENERGY_GAUGE_WIDTH
                && relativeY >= ENERGY_GAUGE_Y && relativeY <= ENERGY_GAUGE_Y + ENERGY_GAUGE_HEIGHT) {
            graphics.setTooltipForNextFrame(this.font, Component.literal(this.menu.getEnergyStored() + " / " + this.menu.getEnergyCapacity() + " EJ"), mouseX, mouseY);
        }
    }
}
