/*
 * Sizes the chest screen from the menu's tier and draws one full background image per tier. The
 * constructor takes the width and height from the tier, places the title over the storage grid and
 * puts the inventory label 12 px above the player grid. A static handler registers the constructor
 * as this menu type's screen factory. The background pass runs the base drawing first and then
 * blits the tier's image at the panel origin.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.chest.ChestTier;
import com.galnetec.enginarium.chest.EnginariumChestMenu;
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
 * Chest screen whose size, label positions and background follow the chest tier.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class EnginariumChestScreen extends CompatContainerScreen<EnginariumChestMenu> {

    public EnginariumChestScreen(EnginariumChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, menu.getTier().guiWidth(), menu.getTier().guiHeight());
        this.titleLabelX = menu.getTier().storageX();
        this.titleLabelY = 6;
        this.inventoryLabelX = menu.getTier().playerX();
        this.inventoryLabelY = menu.getTier().playerY() - 12;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(EnginariumChestMenu.TYPE, EnginariumChestScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        ChestTier tier = this.menu.getTier();
        String file = switch (tier) {
            case IRON -> "container_54.png";
            case GOLD -> "container_81.png";
            // Diamond and obsidian share one image. The switch has no default, so a new tier in
            // the enum stops it from compiling until the tier is given a case.
            case DIAMOND, OBSIDIAN -> "container_108.png";
        };
        ResourceLocation bg = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/" + file);
        // The texture size equals the drawn size, so the whole image maps onto the panel without
        // scaling.
        graphics.blit(RenderPipelines.GUI_TEXTURED, bg, this.leftPos, this.topPos, 0.0F, 0.0F,
                this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
    }
}
