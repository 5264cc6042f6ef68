package com.galnetec.enginarium.client;

import com.galnetec.enginarium.chest.VanillaStencilChestMenu;
import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Vanilla chest screen with the stencil column beside the chest grid. Its height follows the chest
 * size, 27 or 54 slots, as the vanilla chest screen's does.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class VanillaStencilChestScreen extends CompatContainerScreen<VanillaStencilChestMenu> {
    /**
     * The vanilla 176 px panel, plus the 9 px gap and the 18 px stencil column at x 179.
     */
    private static final int GUI_WIDTH = 176 + 9 + 18;

    public VanillaStencilChestScreen(VanillaStencilChestMenu menu, Inventory playerInventory, Component title) {
        // 114 px of frame and player inventory plus 18 px per chest row: 168 for 3 rows, 222 for 6.
        super(menu, playerInventory, title, GUI_WIDTH, 114 + menu.getStorageSlots() / 9 * 18);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        // As in the vanilla chest screen, 11 px above the player slot grid.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(ModMenus.VANILLA_STENCIL_CHEST.get(), VanillaStencilChestScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // One file per chest size, e.g. vanilla_chest_27.png at 203x168. The texture size is the
        // panel size, so each file must match it.
        ResourceLocation bg = ResourceLocation.fromNamespaceAndPath("enginarium",
                "textures/gui/vanilla_chest_" + this.menu.getStorageSlots() + ".png");
        graphics.blit(RenderPipelines.GUI_TEXTURED, bg, this.leftPos, this.topPos, 0.0F, 0.0F,
                this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
    }
}
