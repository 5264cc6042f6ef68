/*
 * Reorders a range of menu slots on the client by making the same pickup clicks a player would
 * make. sortRange first merges partial stacks of the same item, then snapshots the non-empty
 * stacks and sorts the copies by the chosen SortMode, padding them with empties to form the target
 * layout. It then walks the range and swaps each slot's wanted stack in from a later slot. The
 * public entry points only pick the slot range, and sortStorage also skips menus the helper does
 * not count as sortable storage.
 */
package com.galnetec.enginarium.sorting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public final class InventorySorter {

    private InventorySorter() {
    }

    // Slots 9..35 of the player menu are the main inventory, without armor, crafting grid and hotbar.
    public static void sortPlayerInventory(InventoryMenu menu, SortMode sortMode) {
        // The end index is exclusive, so 36 stops after slot 35.
        sortRange(menu, 9, 36, sortMode);
    }

    /**
     * Storage slots start at menu index 0, so the helper's slot count serves as the exclusive end
     * of the range.
     */
    public static void sortStorage(AbstractContainerMenu menu, SortMode sortMode) {
        if (!ContainerTypeHelper.isSortableStorage(menu)) return;
        int storageSlots = ContainerTypeHelper.getStorageSlotCount(menu);
        sortRange(menu, 0, storageSlots, sortMode);
    }

    private static void sortRange(AbstractContainerMenu menu, int start, int end, SortMode sortMode) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gameMode == null) return;
        // Ranges outside the menu or with no slots are rejected before any click is sent, so a
        // zero storage count does nothing.
        if (start < 0 || end > menu.slots.size() || start >= end) return;

        // Merging must happen before the snapshot, because the placement loop later matches slots
        // by exact count and needs the merged counts.
        mergeStacks(minecraft, menu, start, end);

        // Copies keep the target layout fixed while the clicks below change the live slots.
        List<ItemStack> desired = new ArrayList<>();
        for (int i = start; i < end; i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            if (!stack.isEmpty()) desired.add(stack.copy());
        }
        desired.sort(getComparator(sortMode));
        // Empties fill the tail, so a 27-slot range holding 20 stacks gets 7 empty positions at
        // its end.
        while (desired.size() < end - start) {
            desired.add(ItemStack.EMPTY);
        }

        for (int i = start; i < end; i++) {
            ItemStack want = desired.get(i - start);
            ItemStack current = menu.slots.get(i).getItem();
            if (stacksExactlyMatch(current, want)) continue;

            // Only later slots are searched because earlier positions already hold their targets;
            // if no later slot has the exact stack, the position is left as it is.
            int sourceSlot = findMatchingSlot(menu, i + 1, end, want);
            if (sourceSlot != -1) {
                swapSlots(minecraft, menu, sourceSlot, i);
            }
        }
    }

    /**
     * Each stack below its max size pulls in matching stacks from later slots until it is full,
     * which gathers items toward the start of the range.
     */
    private static void mergeStacks(Minecraft minecraft, AbstractContainerMenu menu, int start, int end) {
        for (int i = start; i < end; i++) {
            ItemStack target = menu.slots.get(i).getItem();
            if (target.isEmpty() || target.getCount() >= target.getMaxStackSize()) continue;

            for (int j = i + 1; j < end; j++) {
                ItemStack source = menu.slots.get(j).getItem();
                if (source.isEmpty() || !ItemStack.isSameItemSameComponents(target, source)) continue;
                int space = target.getMaxStackSize() - target.getCount();
                if (space <= 0) break;

                moveStackInto(minecraft, menu, j, i);
                // The slot is read again because the click replaced its stack.
                target = menu.slots.get(i).getItem();
                if (target.getCount() >= target.getMaxStackSize()) break;
            }
        }
    }

    /**
     * The game merges what fits into the target, and any remainder still carried goes back to the
     * source; 60 of 64 plus a source of 10 leaves 64 in the target and returns 6.
     */
    private static void moveStackInto(Minecraft minecraft, AbstractContainerMenu menu, int from, int to) {
        click(minecraft, menu, from, 0, ClickType.PICKUP);
        click(minecraft, menu, to, 0, ClickType.PICKUP);
        if (!menu.getCarried().isEmpty()) {
            click(minecraft, menu, from, 0, ClickType.PICKUP);
        }
    }

    /**
     * Clicking a slot that holds a different stack while carrying one exchanges them, so the third
     * click drops the picked-up stack back into the first slot.
     */
    private static void swapSlots(Minecraft minecraft, AbstractContainerMenu menu, int first, int second) {
        click(minecraft, menu, first, 0, ClickType.PICKUP);
        click(minecraft, menu, second, 0, ClickType.PICKUP);
        if (!menu.getCarried().isEmpty()) {
            click(minecraft, menu, first, 0, ClickType.PICKUP);
        }
    }

    private static void click(Minecraft minecraft, AbstractContainerMenu menu, int slot, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot, button, type, minecraft.player);
    }

    private static int findMatchingSlot(AbstractContainerMenu menu, int start, int end, ItemStack want) {
        for (int i = start; i < end; i++) {
            ItemStack candidate = menu.slots.get(i).getItem();
            if (stacksExactlyMatch(candidate, want)) return i;
        }
        return -1;
    }

    /**
     * Empty stacks match only each other; otherwise count, item and components must all be equal.
     */
    private static boolean stacksExactlyMatch(ItemStack a, ItemStack b) {
        if (a.isEmpty() && b.isEmpty()) return true;
        if (a.isEmpty() || b.isEmpty()) return false;
        return a.getCount() == b.getCount()
                && ItemStack.isSameItemSameComponents(a, b);
    }

    private static Comparator<ItemStack> getComparator(SortMode sortMode) {
        Comparator<ItemStack> itemComparator = Comparator.comparing(stack ->
                stack.getItem().toString());

        // BASIC orders by numeric registry id, ALPHABETICAL by the item's string form, NUMERICAL
        // by count largest first with the string form breaking ties; List.sort is stable, so equal
        // keys keep their slot order.
        return switch (sortMode) {
            case BASIC ->
                        Comparator.comparingInt(stack -> BuiltInRegistries.ITEM.getId(stack.getItem()));
            case ALPHABETICAL -> itemComparator;
            case NUMERICAL ->
                        Comparator.comparingInt(ItemStack::getCount).reversed()
                                    .thenComparing(itemComparator);
        };
    }

    public enum SortMode {
        BASIC,
        ALPHABETICAL,
        NUMERICAL
    }
}
