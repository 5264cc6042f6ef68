package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.farm.FarmMachineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only screen for FarmMachineMenu: the 27 storage slots, a horizontal energy bar below them,
 * then the player inventory.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class FarmMachineScreen extends CompatContainerScreen<FarmMachineMenu> {
    /**
     * Drawn at 176x166 with a texture size equal to the GUI size.
     */
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/farm_machine.png");

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;

    /**
     * The bar sits in the gap between the storage rows (ending at y 70) and the player inventory
     * (starting at y 84).
     */
    private static final int ENERGY_X = 8;
    private static final int ENERGY_Y = 74;
    private static final int ENERGY_WIDTH = 160;
    private static final int ENERGY_HEIGHT = 6;
    private static final int ENERGY_BLUE = 0xFF2F79FF;

    public FarmMachineScreen(FarmMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // The energy bar takes the inventory label's place, so the label is moved off the panel.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        event.register(FarmMachineMenu.TYPE, FarmMachineScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0, 0, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);

        int barLeft = leftPos + ENERGY_X;
        int barTop = topPos + ENERGY_Y;
        int barBottom = barTop + ENERGY_HEIGHT;
        // The bar fills from the left in proportion to the stored energy.
        int fillWidth = menu.getEnergyStored() * ENERGY_WIDTH / menu.getEnergyCapacity();
        if (fillWidth > 0) {
            graphics.fill(barLeft, barTop, barLeft + fillWidth, barBottom, ENERGY_BLUE);
        }

        if (mouseX >= barLeft && mouseX < barLeft + ENERGY_WIDTH && mouseY >= barTop && mouseY < barBottom) {
            graphics.setTooltipForNextFrame(font, Component.literal(menu.getEnergyStored() + "/" + menu.getEnergyCapacity() + " EJ"), mouseX, mouseY);
        }
    }
}
