/*
 * Adapts an ItemStackHandler to the Container interface so menu slots can read and write it: size,
 * reads, writes and removals go straight to the handler's slot methods, and no item state is held
 * here. Changes are reported through setChanged, which only forwards to the anchor block entity.
 */
package com.galnetec.enginarium.chest;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The stencil slots of a vanilla chest seen as a Container, so a menu can hold them. The slots live
 * in the anchor block entity's stencil attachment, and every change marks the anchor changed.
 */
public final class VanillaStencilContainer implements Container {
    private final BlockEntity anchor;
    private final ItemStackHandler handler;

    public VanillaStencilContainer(BlockEntity anchor, ItemStackHandler handler) {
        this.anchor = anchor;
        this.handler = handler;
    }

    @Override
    public int getContainerSize() {
        return handler.getSlots();
    }

    @Override
    public boolean isEmpty() {
        // Returns false at the first non-empty slot; a handler with zero slots counts as empty.
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return handler.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Passing false for simulate removes the items for real; an empty result, such as from an
        // empty slot, leaves the anchor unmarked.
        ItemStack removed = handler.extractItem(slot, amount, false);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Copies the stack before emptying the slot and, unlike removeItem, does not call
        // setChanged.
        ItemStack removed = handler.getStackInSlot(slot).copy();
        handler.setStackInSlot(slot, ItemStack.EMPTY);
        return removed;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        handler.setStackInSlot(slot, stack);
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return handler.isItemValid(slot, stack);
    }

    @Override
    public void setChanged() {
        anchor.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu checks the chest itself.
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < handler.getSlots(); i++) {
            handler.setStackInSlot(i, ItemStack.EMPTY);
        }
        // Marks the anchor once, after all slots are emptied.
        setChanged();
    }
}
