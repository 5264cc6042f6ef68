package com.galnetec.enginarium.client.compat;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps the GuiGraphics of one background pass. Draw calls go straight through; the tooltip is
 * held until CompatContainerScreen draws it at the end of the frame.
 */
public final class GuiGraphicsExtractor {
    private final GuiGraphics graphics;
    @Nullable
    private Runnable tooltip;

    public GuiGraphicsExtractor(GuiGraphics graphics) {
        this.graphics = graphics;
    }

    /**
     * GUI_TEXTURED is the only pipeline, and it is what GuiGraphics.blit draws with, so the
     * pipeline is not passed on.
     */
    public void blit(RenderPipelines pipeline, ResourceLocation texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        graphics.blit(texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    public void blitSprite(RenderPipelines pipeline, ResourceLocation sprite, int x, int y, int width, int height) {
        graphics.blitSprite(sprite, x, y, width, height);
    }

    /**
     * Draws the width x height part of the sprite starting at (u, v), for a sprite of
     * textureWidth x textureHeight.
     */
    public void blitSprite(RenderPipelines pipeline, ResourceLocation sprite, int textureWidth, int textureHeight,
                           int u, int v, int x, int y, int width, int height) {
        graphics.blitSprite(sprite, textureWidth, textureHeight, u, v, x, y, width, height);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        graphics.fill(minX, minY, maxX, maxY, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        graphics.drawString(font, text, x, y, color, shadow);
    }

    public void item(ItemStack stack, int x, int y) {
        graphics.renderItem(stack, x, y);
    }

    /**
     * A later call in the same frame replaces an earlier one.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        this.tooltip = () -> graphics.renderTooltip(font, text, x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        this.tooltip = () -> graphics.renderTooltip(font, stack, x, y);
    }

    void drawTooltip() {
        if (this.tooltip != null) {
            this.tooltip.run();
            this.tooltip = null;
        }
    }
}
