/*
 * Wraps a block's item-handler capability with an insert and extract API that defers real changes
 * to a Transaction. Each operation simulates against the handler to learn how much would move,
 * returns that amount, and registers a commit action that repeats the move for real.
 */
package com.galnetec.enginarium.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

public final class ItemResourceHandler {
    private final IItemHandler handler;

    private ItemResourceHandler(IItemHandler handler) {
        this.handler = handler;
    }

    @Nullable
    public static ItemResourceHandler find(Level level, BlockPos pos, @Nullable Direction side) {
        // Returns null when the block at pos exposes no item handler on that side.
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
        return handler == null ? null : new ItemResourceHandler(handler);
    }

    public IItemHandler handler() {
        return this.handler;
    }

    public int size() {
        return this.handler.getSlots();
    }

    public ItemResource getResource(int slot) {
        return ItemResource.of(this.handler.getStackInSlot(slot));
    }

    public int getAmountAsInt(int slot) {
        return this.handler.getStackInSlot(slot).getCount();
    }

    public long getAmountAsLong(int slot) {
        return this.getAmountAsInt(slot);
    }

    public int insert(ItemResource resource, int amount, Transaction transaction) {
        if (resource.isEmpty() || amount <= 0) {
            return 0;
        }

        ItemStack offered = resource.toStack(amount);
        // Simulated insertion spread across slots, run on a copy of the offered stack; offering 10
        // with 3 left over reports 7.
        ItemStack remainder = ItemHandlerHelper.insertItemStacked(this.handler, offered.copy(), true);
        int inserted = amount - remainder.getCount();

        if (inserted > 0) {
            // The commit inserts the simulated amount rather than the original request, so a
            // partial fit moves only what fit.
            transaction.addCommitAction(() -> ItemHandlerHelper.insertItemStacked(this.handler, resource.toStack(inserted), false));
        }

        return inserted;
    }

    public int extract(int slot, ItemResource resource, int amount, Transaction transaction) {
        // Refuses unless the slot's current stack has the same item and components, so this never
        // takes a different item.
        if (resource.isEmpty() || amount <= 0 || !resource.matches(this.handler.getStackInSlot(slot))) {
            return 0;
        }

        int extracted = this.handler.extractItem(slot, amount, true).getCount();

        if (extracted > 0) {
            // The commit extracts exactly the simulated count from the same slot.
            transaction.addCommitAction(() -> this.handler.extractItem(slot, extracted, false));
        }

        return extracted;
    }
}
