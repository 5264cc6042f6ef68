/*
 * Draws the pump's container screen: a 69×80 textured background, an energy bar and a fluid bar
 * read from the menu each frame, plus hover tooltips for both gauges. extractBackground runs in a
 * fixed order: the base background, then the texture, then both bars over it, then the tooltip hit
 * tests, so later fills cover earlier ones. For each bar, the menu is given the pixel height of
 * the fill area, and the returned height is drawn upward from the bottom of that area. The screen
 * is bound to the pump menu type through the client-side screen registration event.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.pump.PumpMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class PumpScreen extends CompatContainerScreen<PumpMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/guipump.png");

    private static final int GUI_WIDTH = 69;
    private static final int GUI_HEIGHT = 80;

    /**
     * Outer rectangle of the fluid gauge, also used as its hover area. The fill is inset 2 pixels
     * from the left, and at 58 pixels tall it reaches one pixel below this 57-pixel box (15+58=73
     * versus 72).
     */
    private static final int FLUID_X = 11;
    private static final int FLUID_Y = 15;
    private static final int FLUID_WIDTH = 18;
    private static final int FLUID_HEIGHT = 57;
    private static final int FLUID_FILL_X = FLUID_X + 2;
    private static final int FLUID_FILL_Y = FLUID_Y;
    private static final int FLUID_FILL_WIDTH = FLUID_WIDTH - 2;
    private static final int FLUID_FILL_HEIGHT = FLUID_HEIGHT + 1;

    /**
     * Outer energy gauge rectangle, used for hovering. The fill is inset 3 pixels on each side,
     * giving a 14×48 area from (41,20) to (55,68) relative to the screen corner.
     */
    private static final int ENERGY_X = 38;
    private static final int ENERGY_Y = 17;
    private static final int ENERGY_WIDTH = 20;
    private static final int ENERGY_HEIGHT = 54;
    private static final int ENERGY_FILL_X = ENERGY_X + 3;
    private static final int ENERGY_FILL_Y = ENERGY_Y + 3;
    private static final int ENERGY_FILL_WIDTH = ENERGY_WIDTH - 6;
    private static final int ENERGY_FILL_HEIGHT = ENERGY_HEIGHT - 6;

    /**
     * ARGB colours. The energy colours are opaque (alpha FF), while the fluid colours are partly
     * transparent (alpha 99 for the body, AA for the stripe), so the texture shows through the
     * fluid.
     */
    private static final int ENERGY_BLUE = 0xFF2F79FF;
    private static final int ENERGY_HIGHLIGHT = 0xFF63ADFF;
    private static final int WATER_BLUE = 0x992F79FF;
    private static final int WATER_HIGHLIGHT = 0xAA63ADFF;
    private static final int LAVA_ORANGE = 0x99FF7800;
    private static final int LAVA_HIGHLIGHT = 0xAAFFB13B;

    public PumpScreen(PumpMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 22;
        this.titleLabelY = 3;
        // Moving the player-inventory label to -1000 keeps it from being drawn anywhere on the
        // small panel.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(PumpMenu.TYPE, PumpScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Texture region and texture size are both GUI_WIDTH×GUI_HEIGHT, so the whole 69×80 image
        // is drawn 1:1 at the screen corner.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0, 0, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);

        drawEnergyGauge(graphics);
        drawFluidGauge(graphics);
        drawTooltips(graphics, mouseX, mouseY);
    }

    private void drawEnergyGauge(GuiGraphicsExtractor graphics) {
        int fillHeight = menu.getEnergyHeight(ENERGY_FILL_HEIGHT);
        // A zero or negative height skips drawing; otherwise the bar grows up from the bottom. For
        // example, height 12 gives a top of topPos+20+(48-12)=topPos+56 and a bottom of topPos+68.
        if (fillHeight <= 0) return;

        int fillTop = topPos + ENERGY_FILL_Y + (ENERGY_FILL_HEIGHT - fillHeight);
        graphics.fill(leftPos + ENERGY_FILL_X, fillTop, leftPos + ENERGY_FILL_X + ENERGY_FILL_WIDTH, topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT, ENERGY_BLUE);
        // This second, narrower fill paints a 2-pixel highlight stripe over the base colour, so it
        // must come after the base fill.
        graphics.fill(leftPos + ENERGY_FILL_X + 2, fillTop, leftPos + ENERGY_FILL_X + 4, topPos + ENERGY_FILL_Y + ENERGY_FILL_HEIGHT, ENERGY_HIGHLIGHT);
    }

    private void drawFluidGauge(GuiGraphicsExtractor graphics) {
        // Only lava (type 2) and water (type 1) have colours. Any other type returns without
        // drawing, even when fluid is stored.
        if (menu.getStoredFluidAmountMb() <= 0) return;

        int fill;
        int highlight;
        if (menu.getFluidType() == 2) {
            fill = LAVA_ORANGE;
            highlight = LAVA_HIGHLIGHT;
        } else if (menu.getFluidType() == 1) {
            fill = WATER_BLUE;
            highlight = WATER_HIGHLIGHT;
        } else {
            return;
        }

        int fillHeight = menu.getFluidHeight(FLUID_FILL_HEIGHT);
        int fillTop = topPos + FLUID_FILL_Y + (FLUID_FILL_HEIGHT - fillHeight);
        graphics.fill(leftPos + FLUID_FILL_X, fillTop, leftPos + FLUID_FILL_X + FLUID_FILL_WIDTH, topPos + FLUID_FILL_Y + FLUID_FILL_HEIGHT, fill);
        graphics.fill(leftPos + FLUID_FILL_X + 2, fillTop, leftPos + FLUID_FILL_X + 4, topPos + FLUID_FILL_Y + FLUID_FILL_HEIGHT, highlight);
    }

    private void drawTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int energyLeft = leftPos + ENERGY_X;
        int energyTop = topPos + ENERGY_Y;
        // The hover test uses half-open ranges, covering x in [38,58) and y in [17,71) from the
        // corner, which matches the outer gauge rather than the smaller fill.
        if (mouseX >= energyLeft && mouseX < energyLeft + ENERGY_WIDTH
                && mouseY >= energyTop && mouseY < energyTop + ENERGY_HEIGHT) {
            graphics.setTooltipForNextFrame(font, Component.literal(menu.getEnergyStored() + "/" + menu.getEnergyCapacity() + " EJ"), mouseX, mouseY);
        }

        int fluidLeft = leftPos + FLUID_X;
        int fluidTop = topPos + FLUID_Y;
        if (mouseX >= fluidLeft && mouseX < fluidLeft + FLUID_WIDTH
                && mouseY >= fluidTop && mouseY < fluidTop + FLUID_HEIGHT) {
            // A zero or negative amount shows Empty. A fluid of an uncoloured type still gets its
            // name and amount here, even though no bar is drawn for it.
            String fluid = menu.getStoredFluidAmountMb() <= 0
                    ? "Empty"
                    : menu.getFluidName() + " " + menu.getStoredFluidAmountMb() + "/" + menu.getStoredFluidCapacityMb() + " mB";
            graphics.setTooltipForNextFrame(font, Component.literal(fluid), mouseX, mouseY);
        }
    }
}
