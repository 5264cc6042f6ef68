/*
 * Spreads the one kind of item in the 3x3 crafting grid across a chosen set of cells, with counts
 * as equal as possible. The public methods only choose the target cells. redistributeToPattern
 * checks the grid and works out a desired count for every grid slot. rebalance then keeps moving
 * items from the first overfilled cell to the first underfilled one, and moveItems does each move
 * as simulated pickup clicks. Cells outside the pattern have a target of zero, so their items move
 * into it.
 */
package com.galnetec.enginarium.crafting;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;

public class CraftingGridHelper {

    /**
     * Menu slot indices of the grid; slot 0 is the crafting result.
     */
    private static final int[] GRID = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] TWO_BY_TWO = {1, 2, 4, 5};
    /**
     * Every cell except the centre, slot 5.
     */
    private static final int[] OUTER_RING = {1, 2, 3, 4, 6, 7, 8, 9};

    private CraftingGridHelper() {
    }

    public static void evenlyDistribute(CraftingMenu menu) {
        redistributeToPattern(menu, GRID);
    }

    public static void makeTwoByTwo(CraftingMenu menu) {
        redistributeToPattern(menu, TWO_BY_TWO);
    }

    public static void makeOuterRing(CraftingMenu menu) {
        redistributeToPattern(menu, OUTER_RING);
    }

    private static void redistributeToPattern(CraftingMenu menu, int[] targetPattern) {
        ItemStack reference = ItemStack.EMPTY;
        int totalCount = 0;

        // If a second kind of item or component set is found, it returns with nothing moved.
        for (int slotIndex : GRID) {
            ItemStack stack = menu.slots.get(slotIndex).getItem();
            if (!stack.isEmpty()) {
                if (reference.isEmpty()) {
                    reference = stack.copy();
                } else if (!ItemStack.isSameItemSameComponents(reference, stack)) {
                    return;
                }
                totalCount += stack.getCount();
            }
        }

        if (reference.isEmpty()) return;

        int maxStackSize = reference.getMaxStackSize();
        // Returns when the pattern can't hold everything, for example more than 4 * 64 = 256 items
        // of a 64-stack item for the 2x2 pattern.
        if (totalCount > targetPattern.length * maxStackSize) return;

        // Indexed by slot number, so entry 0 is unused.
        int[] desiredCounts = new int[10];
        // The first pattern cells take the remainder, one each: 10 items over the 2x2 give slots 1
        // and 2 three each and slots 4 and 5 two each.
        int base = totalCount / targetPattern.length;
        int remainder = totalCount % targetPattern.length;
        for (int i = 0; i < targetPattern.length; i++) {
            desiredCounts[targetPattern[i]] = base + (i < remainder ? 1 : 0);
        }

        rebalance(menu, desiredCounts);
    }

    private static void redistributeAcrossSlots(CraftingMenu menu, List<Integer> slots) {
        int totalCount = 0;
        for (int slotIndex : slots) {
            totalCount += menu.slots.get(slotIndex).getItem().getCount();
        }

        int[] desiredCounts = new int[10];
        int base = totalCount / slots.size();
        int remainder = totalCount % slots.size();
        for (int i = 0; i < slots.size(); i++) {
            desiredCounts[slots.get(i)] = base + (i < remainder ? 1 : 0);
        }

        rebalance(menu, desiredCounts);
    }

    private static void rebalance(CraftingMenu menu, int[] desiredCounts) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gameMode == null) return;

        // Repeatedly move items from an overfilled grid cell to an underfilled one until all match.
        while (true) {
            // The desired counts add up to the grid total, so the loop ends once no cell is over
            // or under its target. Each pass moves the smaller of the surplus and the deficit: a
            // cell holding 7 with target 3 and a cell holding 1 with target 3 move 2 items.
            int sourceSlot = -1;
            int destSlot = -1;

            for (int slotIndex : GRID) {
                int current = menu.slots.get(slotIndex).getItem().getCount();
                if (current > desiredCounts[slotIndex]) {
                    sourceSlot = slotIndex;
                    break;
                }
            }

            for (int slotIndex : GRID) {
                int current = menu.slots.get(slotIndex).getItem().getCount();
                if (current < desiredCounts[slotIndex]) {
                    destSlot = slotIndex;
                    break;
                }
            }

            if (sourceSlot == -1 || destSlot == -1) break;

            int sourceCount = menu.slots.get(sourceSlot).getItem().getCount();
            int destCount = menu.slots.get(destSlot).getItem().getCount();
            int amountToMove = Math.min(
                    sourceCount - desiredCounts[sourceSlot],
                    desiredCounts[destSlot] - destCount
            );

            moveItems(mc, menu, sourceSlot, destSlot, amountToMove);
        }
    }

    /**
     * When the whole stack moves, it is picked up and dropped at once. Otherwise each item moved
     * takes one right click and the rest is clicked back, so moving 3 of 8 leaves 5.
     */
    private static void moveItems(Minecraft mc, CraftingMenu menu, int fromSlot, int toSlot, int amount) {
        if (amount <= 0) return;

        ItemStack sourceStack = menu.slots.get(fromSlot).getItem();
        int totalInSlot = sourceStack.getCount();

        if (amount == totalInSlot) {
            leftClick(mc, menu, fromSlot);
            leftClick(mc, menu, toSlot);
            return;
        }

        leftClick(mc, menu, fromSlot);
        for (int i = 0; i < amount; i++) {
            rightClick(mc, menu, toSlot);
        }

        if (!menu.getCarried().isEmpty()) {
            leftClick(mc, menu, fromSlot);
        }
    }

    private static void leftClick(Minecraft mc, CraftingMenu menu, int slotIndex) {
        // Button 0 with PICKUP picks up or places a whole stack, and button 1 places a single
        // carried item.
        mc.gameMode.handleInventoryMouseClick(menu.containerId, slotIndex, 0, ClickType.PICKUP, mc.player);
    }

    private static void rightClick(Minecraft mc, CraftingMenu menu, int slotIndex) {
        mc.gameMode.handleInventoryMouseClick(menu.containerId, slotIndex, 1, ClickType.PICKUP, mc.player);
    }
}
