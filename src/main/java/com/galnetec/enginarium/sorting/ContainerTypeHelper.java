/*
 * Decides whether an open container menu counts as sortable storage and where its storage and
 * player-inventory slots lie. isSortableStorage rejects null, certain other mods' virtual-storage
 * menus, the player's own inventory and crafting or processing screens, then needs
 * getStorageSlotCount to be positive. Known mod menus report their storage size directly; any
 * other menu is assumed to end with the 36 player slots, with the storage slots coming before
 * them.
 */
package com.galnetec.enginarium.sorting;

import com.galnetec.enginarium.chest.EnginariumChestMenu;
import com.galnetec.enginarium.chest.VanillaStencilChestMenu;
import com.galnetec.enginarium.farm.FarmMachineBlockEntity;
import com.galnetec.enginarium.farm.FarmMachineMenu;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.LecternMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;

public final class ContainerTypeHelper {
    /**
     * 27 main-inventory slots plus 9 hotbar slots.
     */
    private static final int PLAYER_SLOT_COUNT = 36;

    private ContainerTypeHelper() {}

    public static boolean isSortableStorage(AbstractContainerMenu menu) {
        if (menu == null) return false;
        if (isExternalVirtualStorage(menu)) return false;

        if (menu instanceof InventoryMenu) return false;
        if (isProcessingMenu(menu)) return false;

        return getStorageSlotCount(menu) > 0;
    }

    public static int getStorageSlotCount(AbstractContainerMenu menu) {
        if (menu == null) return 0;
        if (isExternalVirtualStorage(menu)) return 0;

        if (menu instanceof EnginariumChestMenu enginariumChestMenu) {
            return enginariumChestMenu.getTier().storageSlots();
        }

        if (menu instanceof VanillaStencilChestMenu vanillaChestMenu) {
            return vanillaChestMenu.getStorageSlots();
        }

        if (menu instanceof FarmMachineMenu) return FarmMachineBlockEntity.STORAGE_SLOTS;

        // For a menu that is not one of those recognised above, every slot before the trailing
        // player block counts as storage: a 63-slot single chest gives 63 − 36 = 27.
        int totalSlots = menu.slots.size();
        // A menu of 36 slots or fewer has no room for storage beyond the player block, so it
        // reports 0.
        if (totalSlots <= PLAYER_SLOT_COUNT) return 0;

        return totalSlots - PLAYER_SLOT_COUNT;
    }

    public static int getPlayerSlotStart(AbstractContainerMenu menu) {
        // Assumes the player slots are the last 36: a 63-slot menu gives 27. A menu with fewer
        // than 36 slots yields a negative value, and a null menu throws.
        return menu.slots.size() - PLAYER_SLOT_COUNT;
    }

    public static int getPlayerSlotEnd(AbstractContainerMenu menu) {
        // Exclusive end index, equal to the slot count, so the player range is [size − 36, size).
        return menu.slots.size();
    }

    // Menus of other mods that show virtual storage, matched by class name.
    private static boolean isExternalVirtualStorage(AbstractContainerMenu menu) {
        // Comparing names as strings needs no compile-time link to those mods.
        String className = menu.getClass().getName();

        return className.equals("com.nutec.nutecutilities.menu.AccessTerminalMenu")
                || className.equals("com.nutec.nutecutilities.menu.CraftingTerminalMenu")
                || className.equals("com.galnetec.explorerstent.menu.TentDesignMenu");
    }

    private static boolean isProcessingMenu(AbstractContainerMenu menu) {
        // Menus whose slots are inputs, outputs or work areas are kept out, so their slots are
        // never treated as storage.
        return menu instanceof CraftingMenu
                || menu instanceof AbstractFurnaceMenu
                || menu instanceof BrewingStandMenu
                || menu instanceof AnvilMenu
                || menu instanceof SmithingMenu
                || menu instanceof GrindstoneMenu
                || menu instanceof StonecutterMenu
                || menu instanceof LoomMenu
                || menu instanceof CartographyTableMenu
                || menu instanceof EnchantmentMenu
                || menu instanceof MerchantMenu
                || menu instanceof BeaconMenu
                || menu instanceof LecternMenu
                || menu instanceof ItemCombinerMenu;
    }
}
