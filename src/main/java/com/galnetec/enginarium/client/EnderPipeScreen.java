/*
 * Draws the ender pipe container screen and turns clicks on it into menu button ids. The
 * background pass blits the texture, then overlays the pipe's channel dyes and a mode button. Both
 * overlays read from the pipe block entity that the menu exposes, and both are skipped when that
 * pipe is null. mouseClicked converts screen coordinates into GUI-local ones and maps the channel
 * slots to ids 0 to 5 and the mode button to 6. It sends those ids through the game mode's
 * inventory button click. The screen is bound to the pipe menu type through a client-side event
 * subscription.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.CompatContainerScreen;
import com.galnetec.enginarium.client.compat.GuiGraphicsExtractor;
import com.galnetec.enginarium.client.compat.MouseButtonEvent;
import com.galnetec.enginarium.client.compat.RenderPipelines;
import com.galnetec.enginarium.enderpipe.EnderPipeBlockEntity;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.enderpipe.EnderPipeMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Ender pipe GUI. Background: {@code textures/gui/guiendercode.png} (176x166).
 *
 * <p>The channel dye items are overlaid on the texture at an 18px stride. The mode selector is
 * drawn as filled rectangles with a centered label.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class EnderPipeScreen extends CompatContainerScreen<EnderPipeMenu> {
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/gui/guiendercode.png");

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;

    // First color slot from the texture
    private static final int COLOR_X = 61;
    private static final int COLOR_Y = 33;
    /**
     * Serves both as the horizontal stride between the three channel slots and as the side of each
     * slot's hover and click square, so slot i starts at COLOR_X + 18 * i and the slots together
     * span x 61 to 114.
     */
    private static final int SLOT_SIZE = 18;

    // Mode toggle button
    private static final int MODE_X = 58;
    private static final int MODE_Y = 56;
    /**
     * The button covers local x 58 to 117 and y 56 to 69, and both the hover test and the click
     * test use these bounds.
     */
    private static final int MODE_W = 60;
    private static final int MODE_H = 14;

    public EnderPipeScreen(EnderPipeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 72;
    }

    @SubscribeEvent
    public static void registerScreen(RegisterMenuScreensEvent event) {
        // Binds the constructor to the pipe menu type so the client opens this screen whenever
        // that menu is shown.
        event.register(EnderPipeContent.MENU_TYPE, EnderPipeScreen::new);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The order matters: the parent background is drawn first, the texture over it, and then
        // the dye items and the mode button on top.
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The source region and the texture size are both 176x166, so the whole texture maps one
        // to one onto the GUI origin.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0, 0, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT);
        drawChannel(graphics, mouseX, mouseY);
        drawMode(graphics, mouseX, mouseY);
    }

    private void drawChannel(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        EnderPipeBlockEntity pipe = menu.getPipe();
        if (pipe == null) {
            return;
        }

        for (int line = 0; line < 3; line++) {
            int color = pipe.getChannelColor(line);
            // A negative color means the channel line has no dye and its slot is left empty.
            if (color < 0) {
                continue;
            }

            int x = leftPos + COLOR_X + line * SLOT_SIZE;
            int y = topPos + COLOR_Y;
            ItemStack dye = dyeStack(color);
            // The one-pixel inset centres the 16px item inside the 18px slot.
            graphics.item(dye, x + 1, y + 1);
            if (inside(mouseX, mouseY, x, y, SLOT_SIZE, SLOT_SIZE)) {
                graphics.setTooltipForNextFrame(font, dye, mouseX, mouseY);
            }
        }
    }

    private void drawMode(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        EnderPipeBlockEntity pipe = menu.getPipe();
        if (pipe == null) {
            return;
        }

        int x = leftPos + MODE_X;
        int y = topPos + MODE_Y;
        boolean hovered = inside(mouseX, mouseY, x, y, MODE_W, MODE_H);

        // Gray button frame, lighter when hovered, with a light gray fill
        graphics.fill(x, y, x + MODE_W, y + MODE_H, hovered ? 0xFF777777 : 0xFF5A5A5A);
        graphics.fill(x + 1, y + 1, x + MODE_W - 1, y + MODE_H - 1, 0xFFB8B8B8);

        // Any mode other than output or both, including an unknown value, is labelled "Input".
        String label = switch (pipe.getMode()) {
            case EnderPipeBlockEntity.MODE_OUTPUT -> "Output";
            case EnderPipeBlockEntity.MODE_BOTH -> "Both";
            default -> "Input";
        };
        // Centres the label horizontally, so a label 24px wide starts at x + 18, and draws it in
        // dark gray without a shadow.
        graphics.text(font, Component.literal(label), x + (MODE_W - font.width(label)) / 2, y + 3, 0xFF404040, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The event's double coordinates are truncated before being made relative to the GUI
        // origin.
        int localX = (int) event.x() - leftPos;
        int localY = (int) event.y() - topPos;

        // Channel slots: left click sends the slot index, right click sends it offset by 3
        if (localY >= COLOR_Y && localY < COLOR_Y + SLOT_SIZE && localX >= COLOR_X && localX < COLOR_X + 3 * SLOT_SIZE) {
            // For example, local x 97 gives (97 - 61) / 18 = 2, which is the third slot.
            int line = (localX - COLOR_X) / SLOT_SIZE;
            int buttonId = line;
            // Only button 1 adds the offset, so any other button, including a middle click, sends
            // the plain index 0 to 2.
            if (event.button() == 1) {
                buttonId += 3;
            }
            // The click counts as handled even if sendButton finds no game mode and drops it.
            sendButton(buttonId);
            return true;
        }

        // Mode button
        if (localX >= MODE_X && localX < MODE_X + MODE_W && localY >= MODE_Y && localY < MODE_Y + MODE_H) {
            sendButton(6);
            return true;
        }

        // Clicks outside both regions go to the normal container handling, such as slot clicks.
        return super.mouseClicked(event, doubleClick);
    }

    private void sendButton(int buttonId) {
        // With no client or no game mode the click is silently dropped.
        if (minecraft == null || minecraft.gameMode == null) {
            return;
        }

        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Bounds are half-open, so the right and bottom edges fall outside, matching the checks in
        // mouseClicked.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public static ItemStack dyeStack(int color) {
        DyeColor[] colors = DyeColor.values();
        // Clamps the color into the dye range, so -1 gives the first dye and 99 gives the last.
        int index = Math.max(0, Math.min(color, colors.length - 1));
        return new ItemStack(DyeItem.byColor(colors[index]));
    }
}
