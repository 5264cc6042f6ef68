package com.galnetec.enginarium.client.compat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Container screen with the image size given to its constructor. The 1.21.1 renderBg and
 * mouseClicked(double, double, int) forward to the extractBackground and
 * mouseClicked(MouseButtonEvent, boolean) hooks the screens override.
 */
public abstract class CompatContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    /**
     * The extractor of the last background pass. Its tooltip is drawn at the end of render.
     */
    private GuiGraphicsExtractor extractor;

    protected CompatContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(menu, playerInventory, title);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * The dimmed backdrop is already drawn by renderBackground before renderBg runs, so the base
     * draws nothing.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        this.extractor = new GuiGraphicsExtractor(graphics);
        extractBackground(this.extractor, mouseX, mouseY, partialTick);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // A tooltip set while drawing the background goes last, above the slots and labels.
        if (this.extractor != null) {
            this.extractor.drawTooltip();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The container screen tracks double clicks itself, so none is reported here.
        return mouseClicked(new MouseButtonEvent(mouseX, mouseY, button), false);
    }

    /**
     * By default the click goes to the normal container handling.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(event.x(), event.y(), event.button());
    }
}
