/*
 * Client-side screen event handlers. A key press in an open container screen sorts either the
 * player inventory or a sortable storage menu. A mouse press over a crafting menu's result slot
 * flags a craft request, and closing a crafting screen resets that refill state. The handlers
 * share no fields; they meet only through CraftingAutoRefill, where markCraftRequested and reset
 * bracket each crafting screen session.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.galnetec.enginarium.crafting.CraftingAutoRefill;
import com.galnetec.enginarium.sorting.ContainerTypeHelper;
import com.galnetec.enginarium.sorting.InventorySorter;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public class EnginariumScreenEvents {

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        // The creative inventory is rejected before the general check because it is also an
        // AbstractContainerScreen and would otherwise pass.
        if (event.getScreen() instanceof CreativeModeInventoryScreen) return;
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        // While a text box has focus, the key is left to typing and never triggers a sort.
        if (screen.getFocused() instanceof EditBox) return;

        // The key is rebuilt from both key code and scan code so the binding can match either
        // form.
        InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        if (!EnginariumClient.SORT_KEY.isActiveAndMatches(key)) return;

        AbstractContainerMenu menu = screen.getMenu();

        // The player inventory returns here, so it is never also offered to the storage check
        // below.
        if (menu instanceof InventoryMenu playerMenu) {
            InventorySorter.sortPlayerInventory(playerMenu, InventorySorter.SortMode.BASIC);
            return;
        }

        if (ContainerTypeHelper.isSortableStorage(menu)) {
            InventorySorter.sortStorage(menu, InventorySorter.SortMode.BASIC);
        }
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!(screen.getMenu() instanceof CraftingMenu)) return;

        Slot slot = screen.getSlotUnderMouse();
        // A click outside any slot has nothing to inspect.
        if (slot == null) return;

        // In a vanilla CraftingMenu, slot 0 is the result slot, so only clicks that take the
        // crafted item mark a request.
        if (slot.index == 0) {
            CraftingAutoRefill.markCraftRequested();
        }
    }

    @SubscribeEvent
    public static void onScreenClosed(ScreenEvent.Closing event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!(screen.getMenu() instanceof CraftingMenu)) return;
        CraftingAutoRefill.reset();
    }
}
