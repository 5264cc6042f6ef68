/*
 * Draws the redstone engine screen entirely from solid fills and text, with no background texture:
 * a bevelled grey panel, a dark info panel and an energy gauge. Each frame it reads stored energy,
 * capacity, generation rate, the active flag, heat and heat stage from the menu and prints them.
 * The ON/OFF word and the heat line are coloured by state. Because the title is drawn by hand,
 * both built-in labels are moved off the panel.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.engine.RedstoneEngineMenu;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public class RedstoneEngineScreen extends CompatContainerScreen<RedstoneEngineMenu> {
    private static final int GUI_WIDTH = 112;
    private static final int GUI_HEIGHT = 69;

    private static final int PANEL = 0xFFB8B8B8;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int BORDER_DARK = 0xFF343434;
    private static final int INFO_PANEL = 0xFF303030;
    private static final int INFO_TEXT = 0xFFF2F2F2;

    private static final int ENERGY_X = 8;
    private static final int ENERGY_Y = 22;
    private static final int ENERGY_WIDTH = 10;
    private static final int ENERGY_HEIGHT = 39;
    private static final int ENERGY_BACKGROUND = 0xFF151515;
    private static final int ENERGY_FILL = 0xFF2F79FF;
    private static final int ENERGY_HIGHLIGHT = 0xFF63ADFF;

    public RedstoneEngineScreen(RedstoneEngineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = -1000;
        this.titleLabelY = -1000;
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(ModMenus.REDSTONE_ENGINE.get(), RedstoneEngineScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);

        int x = leftPos;
        int y = topPos;
        // The panel is drawn first, then one-pixel edges: light on the top and left, dark on the
        // bottom and right, for a raised look.
        graphics.fill(x, y, x + GUI_WIDTH, y + GUI_HEIGHT, PANEL);
        graphics.fill(x, y, x + GUI_WIDTH, y + 1, BORDER_LIGHT);
        graphics.fill(x, y, x + 1, y + GUI_HEIGHT, BORDER_LIGHT);
        graphics.fill(x, y + GUI_HEIGHT - 1, x + GUI_WIDTH, y + GUI_HEIGHT, BORDER_DARK);
        graphics.fill(x + GUI_WIDTH - 1, y, x + GUI_WIDTH, y + GUI_HEIGHT, BORDER_DARK);

        // Hand-drawn title at (7,6), in place of the built-in label moved away in the constructor.
        graphics.text(font, Component.literal("Redstone Engine"), x + 7, y + 6, 0xFF202020, false);

        // The info panel spans (24,21) to (105,62), or 81×41. The text rows at y 25, 38 and 51 sit
        // inside it.
        graphics.fill(x + 24, y + 21, x + 105, y + 62, INFO_PANEL);
        drawEnergyGauge(graphics, x + ENERGY_X, y + ENERGY_Y);

        graphics.text(font, Component.literal(menu.getEnergyStored() + "/" + menu.getEnergyCapacity() + " EJ"), x + 29, y + 25, INFO_TEXT, false);
        graphics.text(font, Component.literal(menu.getGenerationRate() + " EJ/t"), x + 29, y + 38, INFO_TEXT, false);
        // Green ON when active, red OFF otherwise.
        graphics.text(font, Component.literal(menu.isActive() ? "ON" : "OFF"), x + 80, y + 38, menu.isActive() ? 0xFF63FF63 : 0xFFFF6868, false);

        // Stage 1 is green, 2 orange and 3 red; any other value, including 0, falls through to
        // blue.
        int heatColor = switch (menu.getHeatStage()) {
            case 1 -> 0xFF66CC66;
            case 2 -> 0xFFFFAA33;
            case 3 -> 0xFFFF5555;
            default -> 0xFF66AAFF;
        };
        graphics.text(font, Component.literal("Heat " + menu.getHeat() + "/" + menu.getMaxHeat()), x + 29, y + 51, heatColor, false);
    }

    @SuppressWarnings("SameParameterValue")
    private void drawEnergyGauge(GuiGraphicsExtractor graphics, int x, int y) {
        // A dark frame is drawn one pixel outside the gauge, then the dark well inside it: a 12×41
        // frame around a 10×39 well.
        graphics.fill(x - 1, y - 1, x + ENERGY_WIDTH + 1, y + ENERGY_HEIGHT + 1, BORDER_DARK);
        graphics.fill(x, y, x + ENERGY_WIDTH, y + ENERGY_HEIGHT, ENERGY_BACKGROUND);

        // The menu is given 37, the well height minus a one-pixel margin at the top and bottom.
        int fillHeight = menu.getEnergyBarHeight(ENERGY_HEIGHT - 2);
        if (fillHeight > 0) {
            // The fill grows up from one pixel above the well's bottom. For example, a full height
            // of 37 gives a top of y+38-37=y+1, leaving the one-pixel margin at both ends.
            int fillTop = y + ENERGY_HEIGHT - 1 - fillHeight;
            graphics.fill(x + 1, fillTop, x + ENERGY_WIDTH - 1, y + ENERGY_HEIGHT - 1, ENERGY_FILL);
            // Two-pixel highlight stripe, drawn after the base fill so it stays on top.
            graphics.fill(x + 2, fillTop, x + 4, y + ENERGY_HEIGHT - 1, ENERGY_HIGHLIGHT);
        }
    }
}
