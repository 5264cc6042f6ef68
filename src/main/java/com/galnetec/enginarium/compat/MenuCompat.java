package com.galnetec.enginarium.compat;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class MenuCompat {
    private MenuCompat() {
    }

    /**
     * Adds the player's three main rows at (x, y), then the hotbar 58 pixels below them, in the
     * slot order vanilla menus use.
     */
    public static void addStandardInventorySlots(Consumer<Slot> addSlot, Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot.accept(new Slot(inventory, column + row * 9 + 9, x + column * 18, y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot.accept(new Slot(inventory, column, x + column * 18, y + 58));
        }
    }
}
