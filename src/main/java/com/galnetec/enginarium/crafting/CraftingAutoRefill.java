/*
 * Keeps the 3x3 crafting grid refilled after crafts, using a static template of which item belongs
 * in each cell. Turning it on records the grid, one item per cell. While no craft is pending, each
 * tick re-records the template when the grid's item kinds change, so edits by hand become the new
 * pattern. After markCraftRequested, the next tick puts one matching inventory item into each
 * emptied template cell through simulated pickup clicks. All state is shared by every menu passed
 * in.
 */
package com.galnetec.enginarium.crafting;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;

public class CraftingAutoRefill {

    private static boolean enabled = false;
    private static boolean craftRequested = false;
    private static boolean refilling = false;
    /**
     * Index i holds the template for grid slot i + 1, with ItemStack.EMPTY for blank cells so
     * entries are never null.
     */
    private static final ItemStack[] TEMPLATE = new ItemStack[9];

    static {
        clearTemplate();
    }

    private CraftingAutoRefill() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Turning it off drops the template and any pending craft.
     */
    public static void toggle(CraftingMenu menu) {
        enabled = !enabled;
        if (enabled) {
            captureTemplate(menu);
        } else {
            reset();
        }
    }

    /** Flags that a craft happened so the next tick refills the grid from the template. */
    public static void markCraftRequested() {
        if (enabled) {
            craftRequested = true;
        }
    }

    public static void tick(CraftingMenu menu) {
        if (!enabled) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gameMode == null) return;

        // Skipped while a craft is pending, so cells emptied by crafting are not recorded as the
        // new pattern before they are refilled.
        if (!craftRequested && !refilling) {
            // Sync template to current grid contents (no craft triggered)
            if (gridPatternChanged(menu)) {
                captureTemplate(menu);
            }
            return;
        }

        if (!craftRequested) return;

        refilling = true;
        boolean refilledAnything = false;

        for (int i = 0; i < 9; i++) {
            ItemStack template = TEMPLATE[i];
            if (template.isEmpty()) continue;

            // Slot 0 is the result, so template index 0 maps to grid slot 1 and index 8 to slot 9.
            int craftSlot = i + 1;
            ItemStack current = menu.slots.get(craftSlot).getItem();

            // Only refill grid cells that have been emptied.
            if (current.isEmpty() && refillSlot(mc, menu, craftSlot, template)) {
                refilledAnything = true;
            }
        }

        refilling = false;

        // Only disarm once something actually changed or every template cell is already filled.
        if (refilledAnything || noTemplateSlotsAreEmpty(menu)) {
            // Otherwise the request stays armed, and the refill is retried each tick until an item
            // arrives or the cells fill.
            craftRequested = false;
        }
    }

    /**
     * Counts are ignored, so a cell going from 5 to 4 is no change, but a cell becoming empty or
     * holding another item is.
     */
    private static boolean gridPatternChanged(CraftingMenu menu) {
        for (int i = 0; i < 9; i++) {
            ItemStack current = menu.slots.get(i + 1).getItem();
            ItemStack template = TEMPLATE[i];
            if (current.isEmpty() && template.isEmpty()) continue;
            if (current.isEmpty() != template.isEmpty()) return true;
            if (!ItemStack.isSameItemSameComponents(current, template)) return true;
        }
        return false;
    }

    private static boolean noTemplateSlotsAreEmpty(CraftingMenu menu) {
        for (int i = 0; i < 9; i++) {
            if (!TEMPLATE[i].isEmpty()) {
                ItemStack current = menu.slots.get(i + 1).getItem();
                if (current.isEmpty()) return false;
            }
        }
        return true;
    }

    /**
     * Count is set to 1 because later code compares only the item and its components.
     */
    public static void captureTemplate(CraftingMenu menu) {
        for (int i = 0; i < 9; i++) {
            ItemStack stack = menu.slots.get(i + 1).getItem();
            if (stack.isEmpty()) {
                TEMPLATE[i] = ItemStack.EMPTY;
            } else {
                TEMPLATE[i] = stack.copy();
                TEMPLATE[i].setCount(1);
            }
        }
    }

    public static void reset() {
        enabled = false;
        craftRequested = false;
        refilling = false;
        clearTemplate();
    }

    /**
     * Uses only the first matching inventory stack. A left click picks it up, a right click drops
     * one item into the cell, and any remainder still held is clicked back. A source of 5 leaves 4
     * behind, and a source of 1 needs no return click.
     */
    private static boolean refillSlot(Minecraft mc, CraftingMenu menu, int craftSlot, ItemStack template) {
        // Slot 0 is the result and 1-9 the grid; slots 10-45 are the player's inventory and hotbar.
        for (int pSlot = 10; pSlot <= 45; pSlot++) {
            ItemStack source = menu.slots.get(pSlot).getItem();
            if (source.isEmpty() || !ItemStack.isSameItemSameComponents(source, template)) continue;

            leftClick(mc, menu, pSlot);
            rightClick(mc, menu, craftSlot);

            if (!menu.getCarried().isEmpty()) {
                leftClick(mc, menu, pSlot);
            }
            return true;
        }
        return false;
    }

    private static void leftClick(Minecraft mc, CraftingMenu menu, int slotIndex) {
        mc.gameMode.handleInventoryMouseClick(menu.containerId, slotIndex, 0, ClickType.PICKUP, mc.player);
    }

    private static void rightClick(Minecraft mc, CraftingMenu menu, int slotIndex) {
        mc.gameMode.handleInventoryMouseClick(menu.containerId, slotIndex, 1, ClickType.PICKUP, mc.player);
    }

    private static void clearTemplate() {
        for (int i = 0; i < TEMPLATE.length; i++) {
            TEMPLATE[i] = ItemStack.EMPTY;
        }
    }
}
