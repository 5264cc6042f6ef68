/*
 * Moves stacks between an open container and the player's slots with quick-move clicks, one stack
 * per click. depositMatching sends each player stack whose item and components already appear in a
 * container slot that accepts it. withdrawMatching pulls each container stack whose kind the
 * player already holds. Both read slot contents live at every step, so stacks moved earlier in a
 * pass count in later checks, and both return early when there is no player or game mode, or when
 * the menu has no known container slots.
 */
package com.galnetec.enginarium.sorting;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class InventoryTransferHelper {

    private InventoryTransferHelper() {}

    public static void depositMatching(AbstractContainerMenu menu) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gameMode == null) return;

        // Container slots come first in the menu and the player's 36 slots close it; slots between
        // them (the chests' stencil slots) belong to neither side.
        int containerSlots = getContainerSlotCount(menu);
        // Zero means the menu is none of the known kinds, so nothing is moved.
        if (containerSlots <= 0) return;

        int playerStart = ContainerTypeHelper.getPlayerSlotStart(menu);
        int playerEnd = menu.slots.size();

        // Scanning from playerStart to the menu's end covers only the player's slots.
        for (int i = playerStart; i < playerEnd; i++) {
            Slot slot = menu.slots.get(i);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;

            if (containerContainsMatchingItem(menu, containerSlots, stack)) {
                quickMove(minecraft, menu, i);
            }
        }
    }

    public static void withdrawMatching(AbstractContainerMenu menu) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gameMode == null) return;

        int containerSlots = getContainerSlotCount(menu);
        if (containerSlots <= 0) return;

        int playerStart = ContainerTypeHelper.getPlayerSlotStart(menu);
        int playerEnd = menu.slots.size();

        // Only the container's own slots are scanned, from index 0 up to its slot count.
        for (int i = 0; i < containerSlots; i++) {
            Slot slot = menu.slots.get(i);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;

            // Unlike deposit, no mayPlace check is made here, since any player slot holding the
            // same kind counts.
            if (playerContainsMatchingItem(menu, playerStart, playerEnd, stack)) {
                quickMove(minecraft, menu, i);
            }
        }
    }

    /**
     * Furnaces give 3 container slots and hoppers give 5, while other menus take their count from
     * the helper, and a menu it does not treat as sortable storage gets 0.
     */
    private static int getContainerSlotCount(AbstractContainerMenu menu) {
        if (menu instanceof AbstractFurnaceMenu) return 3;
        if (menu instanceof HopperMenu) return 5;
        if (ContainerTypeHelper.isSortableStorage(menu)) {
            return ContainerTypeHelper.getStorageSlotCount(menu);
        }
        return 0;
    }

    private static boolean containerContainsMatchingItem(AbstractContainerMenu menu, int containerEnd, ItemStack playerStack) {
        for (int i = 0; i < containerEnd; i++) {
            ItemStack containerStack = menu.slots.get(i).getItem();
            // A slot that takes nothing from the player, such as a furnace's result, is no match.
            if (!containerStack.isEmpty() && ItemStack.isSameItemSameComponents(containerStack, playerStack)
                    && menu.slots.get(i).mayPlace(playerStack)) {
                return true;
            }
        }
        return false;
    }

    private static boolean playerContainsMatchingItem(AbstractContainerMenu menu, int playerStart, int playerEnd, ItemStack containerStack) {
        for (int i = playerStart; i < playerEnd; i++) {
            ItemStack playerStack = menu.slots.get(i).getItem();
            if (!playerStack.isEmpty() && ItemStack.isSameItemSameComponents(playerStack, containerStack)) {
                return true;
            }
        }
        return false;
    }

    private static void quickMove(Minecraft minecraft, AbstractContainerMenu menu, int slot) {
        // QUICK_MOVE with button 0 acts as a shift-click, so the menu decides where the stack
        // lands.
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot, 0, ClickType.QUICK_MOVE, minecraft.player);
    }
}
