/*
 * Hooks the post-init event of container screens on the client and adds small 9 px buttons whose
 * presses call into crafting, sorting and transfer helpers. The creative inventory and screens
 * that are not container screens are skipped, and the rest are sorted by the type of their menu. A
 * crafting table gets four grid buttons and returns at once. The player inventory and sortable
 * storage get three sort buttons in the top-right row. Storage, hoppers and furnaces, but never
 * the player inventory, also get a deposit and withdraw pair, placed by menu type. Each button's
 * handler captures the menu of the screen it was built for.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.autocrafting.CraftingStationMenu;
import com.galnetec.enginarium.crafting.CraftingAutoRefill;
import com.galnetec.enginarium.crafting.CraftingGridHelper;
import com.galnetec.enginarium.farm.FarmMachineMenu;
import com.galnetec.enginarium.sorting.ContainerTypeHelper;
import com.galnetec.enginarium.sorting.InventorySorter;
import com.galnetec.enginarium.sorting.InventoryTransferHelper;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Adds sort, crafting-grid and item transfer buttons to container screens
 * (player inventory, crafting table, sortable storage, hoppers, furnaces).
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public class EnginariumButtons {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // The creative inventory is itself a container screen, so it is turned away here, before
        // the general check below could let it through.
        if (event.getScreen() instanceof CreativeModeInventoryScreen) return;

        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;

        var menu = screen.getMenu();
        boolean isPlayerInv = menu instanceof InventoryMenu;
        boolean isCrafting = menu instanceof CraftingMenu;
        boolean isStorageMenu = ContainerTypeHelper.isSortableStorage(menu);
        // Hoppers and furnaces qualify only for transfer buttons, since just isStorageMenu and
        // isPlayerInv lead into the sort branch.
        boolean isTransferMenu = isStorageMenu
                || menu instanceof HopperMenu
                || menu instanceof AbstractFurnaceMenu;
        // Any other container screen gets no buttons at all.
        if (!isPlayerInv && !isCrafting && !isTransferMenu) return;

        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();
        int guiWidth = screen.getXSize();
        int guiHeight = screen.getYSize();

        int btnSize = 9;
        int gap = 1;
        // The top row runs right to left, starting 7 px inside the panel's right edge, with 9 px
        // buttons and 1 px gaps. Example: guiLeft 100 and width 176 give rightEdge 269, firstX 260,
        // secondX 250, thirdX 240 and fourthX 230.
        int rightEdge = guiLeft + guiWidth - 7;
        // Every top-row button sits 5 px below the panel's top edge.
        int btnY = guiTop + 5;

        int firstX = rightEdge - btnSize;
        int secondX = firstX - btnSize - gap;
        int thirdX = secondX - btnSize - gap;
        int fourthX = thirdX - btnSize - gap;

        // A crafting table uses all four top-row slots, and the return at the end of this branch
        // means it never reaches the transfer block.
        if (menu instanceof CraftingMenu craftingMenu) {
            // The message carries a CHECKED or UNCHECKED token read from a static flag that is not
            // tied to this menu, so the handler rewrites it after toggling to keep the button in
            // step with the flag.
            var autoRefillBtn = new LightBoxButton(fourthX, btnY, btnSize, btnSize,
                    Component.literal(CraftingAutoRefill.isEnabled() ? "CHECKED" : "UNCHECKED"),
                    Component.translatable("tooltip.enginarium.auto_refill"),
                    btn -> {
                        CraftingAutoRefill.toggle(craftingMenu);
                        btn.setMessage(Component.literal(CraftingAutoRefill.isEnabled() ? "CHECKED" : "UNCHECKED"));
                    });
            // The button at thirdX distributes evenly, secondX builds the 2x2 and firstX builds the
            // outer ring.
            var fillThreeByThreeBtn = new LightBoxButton(thirdX, btnY, btnSize, btnSize,
                    Component.literal("NINE_DOTS"),
                    Component.translatable("tooltip.enginarium.fill_3x3"),
                    btn -> CraftingGridHelper.evenlyDistribute(craftingMenu));
            var twoByTwoBtn = new LightBoxButton(secondX, btnY, btnSize, btnSize,
                    Component.literal("FOUR_DOTS"),
                    Component.translatable("tooltip.enginarium.fill_2x2"),
                    btn -> CraftingGridHelper.makeTwoByTwo(craftingMenu));
            var outerRingBtn = new LightBoxButton(firstX, btnY, btnSize, btnSize,
                    Component.literal("RING_DOTS"),
                    Component.translatable("tooltip.enginarium.outer_ring"),
                    btn -> CraftingGridHelper.makeOuterRing(craftingMenu));
            // Init runs again whenever the screen is rebuilt, so these buttons are created fresh
            // each time and nothing is kept between inits.
            event.addListener(autoRefillBtn);
            event.addListener(fillThreeByThreeBtn);
            event.addListener(twoByTwoBtn);
            event.addListener(outerRingBtn);
            return;
        } else if (isPlayerInv || isStorageMenu) {
            // Sort buttons leave fourthX empty and take the three rightmost slots, with basic,
            // alphabetical and numerical running from left to right.
            var basicBtn = new LightBoxButton(thirdX, btnY, btnSize, btnSize,
                    Component.literal("S"),
                    Component.translatable("tooltip.enginarium.basic_sort"),
                    btn -> sort(menu, InventorySorter.SortMode.BASIC));
            var alphaBtn = new LightBoxButton(secondX, btnY, btnSize, btnSize,
                    Component.literal("A"),
                    Component.translatable("tooltip.enginarium.alphabetical_sort"),
                    btn -> sort(menu, InventorySorter.SortMode.ALPHABETICAL));
            var numericalBtn = new LightBoxButton(firstX, btnY, btnSize, btnSize,
                    Component.literal("N"),
                    Component.translatable("tooltip.enginarium.numerical_sort"),
                    btn -> sort(menu, InventorySorter.SortMode.NUMERICAL));
            event.addListener(basicBtn);
            event.addListener(alphaBtn);
            event.addListener(numericalBtn);
        }

        // The player inventory is excluded by its own test, so it gets no transfer pair even when
        // the storage check would count it.
        if (isTransferMenu && !(menu instanceof InventoryMenu)) {
            int depositX;
            int withdrawX;
            int transferY;
            // The crafting station uses fixed offsets from the panel origin, with deposit at 146
            // and withdraw at 156 (one 9 px button plus a 1 px gap apart), 16 px down.
            if (menu instanceof CraftingStationMenu) {
                depositX = guiLeft + 146;
                withdrawX = guiLeft + 156;
                transferY = guiTop + 16;
            } else if (menu instanceof FarmMachineMenu) {
                // Farm machines get no transfer pair, but any sort buttons added above stay on the
                // screen.
                return;
            } else {
                // The default pair is placed 95 px above the panel's bottom edge, with deposit 10
                // px to the left of withdraw. Example: guiLeft 100, guiTop 50 and height 166 give
                // withdrawX 256, depositX 246 and transferY 121.
                withdrawX = guiLeft + 8 + 144 + 4;
                transferY = guiTop + guiHeight - 95;
                depositX = withdrawX - btnSize - gap;
            }

            var depositBtn = new LightBoxButton(depositX, transferY, btnSize, btnSize,
                    Component.literal("ARROW_UP"),
                    Component.translatable("tooltip.enginarium.deposit_matching"),
                    btn -> InventoryTransferHelper.depositMatching(menu));
            var withdrawBtn = new LightBoxButton(withdrawX, transferY, btnSize, btnSize,
                    Component.literal("ARROW_DOWN"),
                    Component.translatable("tooltip.enginarium.withdraw_matching"),
                    btn -> InventoryTransferHelper.withdrawMatching(menu));
            event.addListener(depositBtn);
            event.addListener(withdrawBtn);
        }
    }

    /**
     * The player inventory goes to the inventory sorter and any other container menu goes to the
     * storage sorter. Anything that is neither is ignored.
     */
    private static void sort(Object menu, InventorySorter.SortMode mode) {
        if (menu instanceof InventoryMenu) {
            InventorySorter.sortPlayerInventory((InventoryMenu) menu, mode);
        } else if (menu instanceof AbstractContainerMenu acm) {
            InventorySorter.sortStorage(acm, mode);
        }
    }
}
