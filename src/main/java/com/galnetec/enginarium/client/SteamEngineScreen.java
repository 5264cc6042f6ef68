/*
 * Draws the steam engine's window: a fixed 176×166 background, then water, lava fuel and energy
 * columns that fill upward, a heat bar that grows rightward and changes colour, a furnace flame
 * while burning, and hover tooltips with exact numbers. All values come from the menu on each
 * background pass, so the screen keeps no state of its own beyond layout constants. Everything is
 * drawn in order, with the background first so the gauges sit on top of it, and tooltips are
 * queued last. The screen is bound to the menu type by a client-only event listener.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * The client-only subscription keeps registerScreen, and with it this class, from being wired up
 * on a dedicated server.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class SteamEngineScreen extends CompatContainerScreen<SteamEngineMenu> {
    /**
     * The whole texture is blitted 1:1 at GUI_WIDTH by GUI_HEIGHT, so the image must be exactly
     * 176×166 or it will be scaled.
     */
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/guisteamengine.png");
    /**
     * This is a sprite id in the vanilla GUI atlas, drawn with blitSprite rather than as a plain
     * texture.
     */
    private static final ResourceLocation VANILLA_FURNACE_FLAME =
            ResourceLocation.fromNamespaceAndPath("minecraft", "container/furnace/lit_progress");
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    /**
     * The outer box (X/Y/WIDTH/HEIGHT) is the tooltip hover area, while the FILL box sits one
     * pixel inside it on each side, giving 16×58 of coloured fill inside an 18×60 frame.
     */
    private static final int WATER_X = 12;
    private static final int WATER_Y = 15;
    private static final int WATER_WIDTH = 18;
    private static final int WATER_HEIGHT = 60;
    private static final int WATER_FILL_X = 13;
    private static final int WATER_FILL_Y = 16;
    private static final int WATER_FILL_WIDTH = 16;
    private static final int WATER_FILL_HEIGHT = 58;
    private static final int LAVA_X = 30;
    private static final int LAVA_Y = 15;
    private static final int LAVA_WIDTH = 18;
    private static final int LAVA_HEIGHT = 60;
    private static final int LAVA_FILL_X = 31;
    private static final int LAVA_FILL_Y = 16;
    private static final int LAVA_FILL_WIDTH = 16;
    private static final int LAVA_FILL_HEIGHT = 58;
    /**
     * Unlike the fluid columns, the energy fill is inset 3 pixels horizontally and 5 vertically
     * from its hover box, so the 12×47 fill sits inside a 19×55 frame.
     */
    private static final int ENERGY_X = 130;
    private static final int ENERGY_Y = 15;
    private static final int ENERGY_WIDTH = 19;
    private static final int ENERGY_HEIGHT = 55;
    private static final int ENERGY_FILL_X = 133;
    private static final int ENERGY_FILL_Y = 20;
    private static final int ENERGY_FILL_WIDTH = 12;
    private static final int ENERGY_FILL_HEIGHT = 47;
    /**
     * The heat bar uses one rectangle both for drawing the fill and for the tooltip hit test.
     */
    private static final int HEAT_X = 54;
    private static final int HEAT_Y = 65;
    private static final int HEAT_WIDTH = 69;
    private static final int HEAT_HEIGHT = 9;
    private static final int FLAME_X = 82;
    private static final int FLAME_Y = 20;
    private static final int FLAME_WIDTH = 14;
    private static final int FLAME_HEIGHT = 14;

    /**
     * These colours are ARGB, and the water and lava fills use partial alpha so the background
     * texture shows through them.
     */
    private static final int HEAT_BLUE = 0xFF5599FF;
    private static final int HEAT_GREEN = 0xFF55FF55;
    private static final int HEAT_ORANGE = 0xFFFFAA00;
    private static final int HEAT_RED = 0xFFFF5555;
    private static final int HEAT_HIGHLIGHT = 0xFFFFFFFF;
    private static final int ENERGY_BLUE = 0xFF2F79FF;
    private static final int ENERGY_HIGHLIGHT = 0xFF63ADFF;
    private static final int WATER_BLUE = 0x992F79FF;
    private static final int WATER_HIGHLIGHT = 0xAA63ADFF;
    private static final int LAVA_ORANGE = 0x99FF7800;
    private static final int LAVA_HIGHLIGHT = 0xAAFFB13B;

    public SteamEngineScreen(SteamEngineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Moving the inventory label to -1000 draws it far off-screen, which hides it without
        // overriding label rendering.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        // Each time a menu of this type opens, the client builds this screen through the
        // constructor reference.
        event.register(SteamEngineMenu.TYPE, SteamEngineScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The parent pass runs first, then the background image, so every gauge drawn after it
        // lands on top of the texture.
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, this.leftPos, this.topPos,
                0.0F, 0.0F, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
        drawWaterGauge(graphics);
        drawLavaGauge(graphics);
        drawEnergyGauge(graphics);
        drawHeatBar(graphics);
        // The flame is all or nothing: the full 14×14 sprite while burning, with no partial
        // burn-progress cropping.
        if (menu.isBurning()) {
            drawFurnaceFlame(graphics);
        }
        drawTooltips(graphics, mouseX, mouseY);
    }

    private void drawWaterGauge(GuiGraphicsExtractor graphics) {
        // The menu returns the fill already scaled to the 58-pixel column, and a zero or negative
        // result draws nothing.
        int fill = menu.getWaterHeight(WATER_FILL_HEIGHT);
        if (fill <= 0) {
            return;
        }
        // The fill is anchored to the bottom edge: for a fill of 29, top is topPos+16+58-29 =
        // topPos+45, and the rectangle runs down to topPos+74.
        int top = this.topPos + WATER_FILL_Y + WATER_FILL_HEIGHT - fill;
        graphics.fill(this.leftPos + WATER_FILL_X, top,
                this.leftPos + WATER_FILL_X + WATER_FILL_WIDTH, this.topPos + WATER_FILL_Y + WATER_FILL_HEIGHT,
                WATER_BLUE);
        // The highlight is a 2-pixel vertical stripe, 2 to 4 pixels in from the left of the fill,
        // with the same height as the fill.
        graphics.fill(this.leftPos + WATER_FILL_X + 2, top,
                this.leftPos + WATER_FILL_X + 4, this.topPos + WATER_FILL_Y + WATER_FILL_HEIGHT,
                WATER_HIGHLIGHT);
    }

    private void drawLavaGauge(GuiGraphicsExtractor graphics) {
        // This uses the same bottom-anchored scheme as the water column, scaled by the menu to 58
        // pixels.
        int fill = menu.getLavaFuelHeight(LAVA_FILL_HEIGHT);
        if (fill <= 0) {
            return;
        }
        int top = this.topPos + LAVA_FILL_Y + LAVA_FILL_HEIGHT - fill;
        graphics.fill(this.leftPos + LAVA_FILL_X, top,
                this.leftPos + LAVA_FILL_X + LAVA_FILL_WIDTH, this.topPos + LAVA_FILL_Y + LAVA_FILL_HEIGHT,
                LAVA_ORANGE);
        graphics.fill(this.leftPos + LAVA_FILL_X + 2, top,
                this.leftPos + LAVA_FILL_X + 4, this.topPos + LAVA_FILL_Y + LAVA_FILL_HEIGHT,
                LAVA_HIGHLIGHT);
    }

    private void drawEnergyGauge(GuiGraphicsExtractor graphics) {
        // The result is scaled to the 47-pixel energy fill height, and the bar grows upward from
        // topPos+67.
        int fill = menu.getEnergyHeight(ENERGY_FILL_HEIGHT);
        if (fill <= 0) {
            return;
        }
        int top = this.topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT - fill;
        graphics.fill(this.leftPos + ENERGY_FILL_X, top,
                this.leftPos + ENERGY_FILL_X + ENERGY_FILL_WIDTH, this.topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT,
                ENERGY_BLUE);
        graphics.fill(this.leftPos + ENERGY_FILL_X + 2, top,
                this.leftPos + ENERGY_FILL_X + 4, this.topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT,
                ENERGY_HIGHLIGHT);
    }

    private void drawHeatBar(GuiGraphicsExtractor graphics) {
        int heat = menu.getHeat();
        // Integer scaling then clamping keeps the width within 0..69: at half of MAX_HEAT this
        // gives 34 pixels, negative heat gives 0, and anything at or above MAX_HEAT gives the full
        // 69.
        int fillWidth = Math.min(HEAT_WIDTH, Math.max(0, heat * HEAT_WIDTH / SteamEngineBlockEntity.MAX_HEAT));
        if (fillWidth <= 0) {
            return;
        }
        int color;
        // Thresholds are checked from red downward, so a heat that meets several of them takes the
        // highest colour, and anything below GREEN_HEAT stays blue.
        if (heat >= SteamEngineBlockEntity.RED_HEAT) {
            color = HEAT_RED;
        } else if (heat >= SteamEngineBlockEntity.ORANGE_HEAT) {
            color = HEAT_ORANGE;
        } else if (heat >= SteamEngineBlockEntity.GREEN_HEAT) {
            color = HEAT_GREEN;
        } else {
            color = HEAT_BLUE;
        }
        graphics.fill(this.leftPos + HEAT_X, this.topPos + HEAT_Y,
                this.leftPos + HEAT_X + fillWidth, this.topPos + HEAT_Y + HEAT_HEIGHT, color);
        // A one-pixel white line along the top edge of the filled part is drawn after the colour,
        // so it stays visible.
        graphics.fill(this.leftPos + HEAT_X, this.topPos + HEAT_Y,
                this.leftPos + HEAT_X + fillWidth, this.topPos + HEAT_Y + 1, HEAT_HIGHLIGHT);
    }

    private void drawFurnaceFlame(GuiGraphicsExtractor graphics) {
        // The sprite is stretched or placed to exactly 14×14 at offset (82, 20) from the window
        // corner.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, VANILLA_FURNACE_FLAME,
                this.leftPos + FLAME_X, this.topPos + FLAME_Y, FLAME_WIDTH, FLAME_HEIGHT);
    }

    /**
     * Each hit test uses the outer frame box, inclusive on the left and top and exclusive on the
     * right and bottom, so an 18-wide box covers x from left to left+17.
     */
    private void drawTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int waterLeft = leftPos + WATER_X;
        int waterTop = topPos + WATER_Y;
        if (mouseX >= waterLeft && mouseX < waterLeft + WATER_WIDTH
                && mouseY >= waterTop && mouseY < waterTop + WATER_HEIGHT) {
            graphics.setTooltipForNextFrame(font,
                    Component.literal(menu.getWaterStoredMb() + "/" + menu.getWaterCapacityMb() + " mB Water"),
                    mouseX, mouseY);
        }
        int lavaLeft = leftPos + LAVA_X;
        int lavaTop = topPos + LAVA_Y;
        if (mouseX >= lavaLeft && mouseX < lavaLeft + LAVA_WIDTH
                && mouseY >= lavaTop && mouseY < lavaTop + LAVA_HEIGHT) {
            // The lava tooltip prints a fixed 1000 as its capacity instead of asking the menu.
            graphics.setTooltipForNextFrame(font,
                    Component.literal(menu.getLavaFuelRemainingMb() + "/1000 mB Lava Fuel"), mouseX, mouseY);
        }
        int energyLeft = leftPos + ENERGY_X;
        int energyTop = topPos + ENERGY_Y;
        if (mouseX >= energyLeft && mouseX < energyLeft + ENERGY_WIDTH
                && mouseY >= energyTop && mouseY < energyTop + ENERGY_HEIGHT) {
            graphics.setTooltipForNextFrame(font,
                    Component.literal(menu.getEnergyStored() + "/" + menu.getEnergyCapacity() + " EJ"),
                    mouseX, mouseY);
        }
        int heatLeft = leftPos + HEAT_X;
        int heatTop = topPos + HEAT_Y;
        if (mouseX >= heatLeft && mouseX < heatLeft + HEAT_WIDTH
                && mouseY >= heatTop && mouseY < heatTop + HEAT_HEIGHT) {
            // The heat text shows a fixed 1200 as its maximum, while the bar width is scaled by
            // SteamEngineBlockEntity.MAX_HEAT.
            graphics.setTooltipForNextFrame(font,
                    Component.literal("Heat " + menu.getHeat() + "/1200"),
                    mouseX, mouseY);
        }
    }

}
