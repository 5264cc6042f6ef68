/*
 * A flat clickable widget that draws a small pixel-art icon instead of text. The message string
 * works as an icon key: renderWidget maps it to one of several glyph routines, each built from
 * one-pixel fills. Hovering darkens the fill, border and glyph. A press is handed to the OnPress
 * callback given at construction, which also sets a hover tooltip.
 */
package com.galnetec.enginarium.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class LightBoxButton extends AbstractButton {
    /**
     * This callback runs on every press and receives the button itself, so one handler can serve
     * several buttons.
     */
    private final OnPress onPress;

    public LightBoxButton(int x, int y, int width, int height, Component message, Component tooltip, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        // The tooltip text is fixed at construction and is separate from the message, which only
        // selects the icon.
        setTooltip(Tooltip.create(tooltip));
    }

    @Override
    public void onPress() {
        this.onPress.onPress(this);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads the message, which is the icon key string.
        this.defaultButtonNarrationText(output);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The hovered state uses a stronger translucent fill (alpha 0x44 vs 0x22) and darker
        // border and glyph colours.
        int fill = isHovered() ? 0x44888888 : 0x22888888;
        int border = isHovered() ? 0xFF707070 : 0xFF909090;
        int text = isHovered() ? 0xFF5A5A5A : 0xFF707070;

        // These two overlapping fills cover the rectangle minus its four corner pixels, which
        // gives a rounded look. One spans the full height inset by one column on each side, and
        // the other spans the full width inset by one row.
        graphics.fill(getX() + 1, getY(), getX() + getWidth() - 1, getY() + getHeight(), fill);
        graphics.fill(getX(), getY() + 1, getX() + getWidth(), getY() + getHeight() - 1, fill);
        // The four one-pixel border lines also stop short of the corners, matching the rounded
        // fill.
        graphics.fill(getX() + 1, getY(), getX() + getWidth() - 1, getY() + 1, border);
        graphics.fill(getX() + 1, getY() + getHeight() - 1, getX() + getWidth() - 1, getY() + getHeight(), border);
        graphics.fill(getX(), getY() + 1, getX() + 1, getY() + getHeight() - 1, border);
        graphics.fill(getX() + getWidth() - 1, getY() + 1, getX() + getWidth(), getY() + getHeight() - 1, border);
        // The message string selects the glyph, and any unknown string draws only the box. Letters
        // are 3 or 4 px wide and other icons are 5 px; the offsets place each 5-row glyph inside
        // the box.
        String symbol = getMessage().getString();
        switch (symbol) {
            case "S" -> drawS(graphics, getX() + 3, getY() + 2, text);
            case "A" -> drawA(graphics, getX() + 3, getY() + 2, text);
            case "N" -> drawN(graphics, getX() + 2, getY() + 2, text);
            case "NINE_DOTS" -> drawFullGrid(graphics, getX() + 2, getY() + 2, text);
            case "FOUR_DOTS" -> drawTwoByTwo(graphics, getX() + 2, getY() + 2, text);
            case "RING_DOTS" -> drawOuterRing(graphics, getX() + 2, getY() + 2, text);
            case "UNCHECKED" -> drawCheckbox(graphics, getX() + 2, getY() + 2, text, false);
            case "CHECKED" -> drawCheckbox(graphics, getX() + 2, getY() + 2, text, true);
            case "ARROW_UP" -> drawUpArrow(graphics, getX() + 2, getY() + 2, text);
            case "ARROW_DOWN" -> drawDownArrow(graphics, getX() + 2, getY() + 2, text);
            default -> {
            }
        }
    }

    /**
     * Plots a single 1×1 pixel, the primitive used by every glyph.
     */
    private static void pixel(GuiGraphics graphics, int x, int y, int color) {
        graphics.fill(x, y, x + 1, y + 1, color);
    }

    /**
     * S, A and N are drawn on 5-row grids, 3 columns wide for S and A and 4 for N, row by row from
     * the top.
     */
    private static void drawS(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x, y, color); pixel(graphics, x + 1, y, color); pixel(graphics, x + 2, y, color);
        pixel(graphics, x, y + 1, color); pixel(graphics, x, y + 2, color); pixel(graphics, x + 1, y + 2, color); pixel(graphics, x + 2, y + 2, color);
        pixel(graphics, x + 2, y + 3, color);
        pixel(graphics, x, y + 4, color); pixel(graphics, x + 1, y + 4, color); pixel(graphics, x + 2, y + 4, color);
    }

    private static void drawA(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x, y, color); pixel(graphics, x + 1, y, color); pixel(graphics, x + 2, y, color);
        pixel(graphics, x, y + 1, color); pixel(graphics, x + 2, y + 1, color);
        pixel(graphics, x, y + 2, color); pixel(graphics, x + 1, y + 2, color); pixel(graphics, x + 2, y + 2, color);
        pixel(graphics, x, y + 3, color); pixel(graphics, x + 2, y + 3, color);
        pixel(graphics, x, y + 4, color); pixel(graphics, x + 2, y + 4, color);
    }

    private static void drawN(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x, y, color); pixel(graphics, x + 3, y, color);
        pixel(graphics, x, y + 1, color); pixel(graphics, x + 1, y + 1, color); pixel(graphics, x + 3, y + 1, color);
        pixel(graphics, x, y + 2, color); pixel(graphics, x + 2, y + 2, color); pixel(graphics, x + 3, y + 2, color);
        pixel(graphics, x, y + 3, color); pixel(graphics, x + 3, y + 3, color);
        pixel(graphics, x, y + 4, color); pixel(graphics, x + 3, y + 4, color);
    }

    /**
     * Dots sit at even offsets 0, 2 and 4, forming a 3×3 dot grid in a 5×5 area.
     */
    private static void drawFullGrid(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x, y, color); pixel(graphics, x + 2, y, color); pixel(graphics, x + 4, y, color);
        pixel(graphics, x, y + 2, color); pixel(graphics, x + 2, y + 2, color); pixel(graphics, x + 4, y + 2, color);
        pixel(graphics, x, y + 4, color); pixel(graphics, x + 2, y + 4, color); pixel(graphics, x + 4, y + 4, color);
    }

    /**
     * Four 2×2 blocks are drawn in the corners of a 5×5 area, leaving row 2 and column 2 empty.
     */
    private static void drawTwoByTwo(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x, y, color); pixel(graphics, x + 1, y, color);
        pixel(graphics, x, y + 1, color); pixel(graphics, x + 1, y + 1, color);
        pixel(graphics, x + 3, y, color); pixel(graphics, x + 4, y, color);
        pixel(graphics, x + 3, y + 1, color); pixel(graphics, x + 4, y + 1, color);
        pixel(graphics, x, y + 3, color); pixel(graphics, x + 1, y + 3, color);
        pixel(graphics, x, y + 4, color); pixel(graphics, x + 1, y + 4, color);
        pixel(graphics, x + 3, y + 3, color); pixel(graphics, x + 4, y + 3, color);
        pixel(graphics, x + 3, y + 4, color); pixel(graphics, x + 4, y + 4, color);
    }

    /**
     * This is the same layout as drawFullGrid minus the centre dot, leaving eight dots.
     */
    private static void drawOuterRing(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x, y, color); pixel(graphics, x + 2, y, color); pixel(graphics, x + 4, y, color);
        pixel(graphics, x, y + 2, color); pixel(graphics, x + 4, y + 2, color);
        pixel(graphics, x, y + 4, color); pixel(graphics, x + 2, y + 4, color); pixel(graphics, x + 4, y + 4, color);
    }

    private static void drawCheckbox(GuiGraphics graphics, int x, int y, int color, boolean checked) {
        // Each pass draws one pixel on each of the four edges of a 5×5 outline. The corner pixels
        // are drawn twice, which has no visible effect.
        for (int i = 0; i < 5; i++) {
            pixel(graphics, x + i, y, color);
            pixel(graphics, x + i, y + 4, color);
            pixel(graphics, x, y + i, color);
            pixel(graphics, x + 4, y + i, color);
        }
        // The check mark uses four pixels inside the outline, a short dip at (1,2)–(2,3) rising to
        // (3,1).
        if (checked) {
            pixel(graphics, x + 1, y + 2, color);
            pixel(graphics, x + 2, y + 3, color);
            pixel(graphics, x + 3, y + 2, color);
            pixel(graphics, x + 3, y + 1, color);
        }
    }

    /**
     * The arrowhead fills rows 0–2, widening to 5 px, and a 1 px shaft fills rows 3–4.
     * drawDownArrow is the same shape flipped vertically.
     */
    private static void drawUpArrow(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x + 2, y, color);
        pixel(graphics, x + 1, y + 1, color); pixel(graphics, x + 2, y + 1, color); pixel(graphics, x + 3, y + 1, color);
        pixel(graphics, x, y + 2, color); pixel(graphics, x + 1, y + 2, color); pixel(graphics, x + 2, y + 2, color); pixel(graphics, x + 3, y + 2, color); pixel(graphics, x + 4, y + 2, color);
        pixel(graphics, x + 2, y + 3, color);
        pixel(graphics, x + 2, y + 4, color);
    }

    private static void drawDownArrow(GuiGraphics graphics, int x, int y, int color) {
        pixel(graphics, x + 2, y, color);
        pixel(graphics, x + 2, y + 1, color);
        pixel(graphics, x, y + 2, color); pixel(graphics, x + 1, y + 2, color); pixel(graphics, x + 2, y + 2, color); pixel(graphics, x + 3, y + 2, color); pixel(graphics, x + 4, y + 2, color);
        pixel(graphics, x + 1, y + 3, color); pixel(graphics, x + 2, y + 3, color); pixel(graphics, x + 3, y + 3, color);
        pixel(graphics, x + 2, y + 4, color);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(LightBoxButton button);
    }
}
