/*
 * Draws the client screen for the crafting station menu. A static client event handler registers
 * the constructor as the screen factory for the menu type. Each background pass draws the base
 * layer, then one 176 by 166 panel texture. The constructor fixes the panel size and title
 * position and moves the player-inventory label off screen.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.autocrafting.CraftingStationMenu;
import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * GUI front for {@link CraftingStationMenu}. Uses the compatibility wrappers.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class CraftingStationScreen extends CompatContainerScreen<CraftingStationMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "enginarium",
            "textures/gui/guicraftingstation.png"
    );

    public CraftingStationScreen(CraftingStationMenu menu, Inventory playerInventory, Component title) {
        // Panel size. The blit below draws imageWidth by imageHeight from a texture declared as
        // 176 by 166, so changing one without the other stretches or crops the art.
        super(menu, playerInventory, title, 176, 166);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Hide the default "Inventory" label; our layout has no label for it.
        this.inventoryLabelX = -1000;
        // -1000 on both axes puts the label far outside any visible area.
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(CraftingStationMenu.TYPE, CraftingStationScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base pass runs first, so the panel texture drawn next lies on top of it.
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                BACKGROUND,
                this.leftPos,
                this.topPos,
                0.0F,
                0.0F,
                this.imageWidth,
                this.imageHeight,
                176,
                166
        );
    }
}
