// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.jetbrains.annotations.Nullable;

/**
 * The slots a WorldlyContainer offers on one face, numbered 0.. in the order getSlotsForFace gives
 * them, under its per-face insert and extract rules. A null side offers every slot.
 */
public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final WorldlyContainer inv;
    @Nullable
    protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, @Nullable Direction side) {
        this.inv = inv;
        this.side = side;
    }

    private int[] faceSlots() {
        if (side != null) {
            return inv.getSlotsForFace(side);
        }
        int[] all = new int[inv.getContainerSize()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return all;
    }

    /** The container slot behind a handler slot, or -1. */
    private int containerSlot(int slot) {
        int[] slots = faceSlots();
        return slot >= 0 && slot < slots.length ? slots[slot] : -1;
    }

    @Override
    public int getSlots() {
        return faceSlots().length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int target = containerSlot(slot);
        return target == -1 ? ItemStack.EMPTY : inv.getItem(target);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int target = containerSlot(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (target == -1 || !inv.canPlaceItemThroughFace(target, stack, side)) {
            return stack;
        }
        return InvWrapper.insert(inv, target, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int target = containerSlot(slot);
        if (target == -1 || !inv.canTakeItemThroughFace(target, inv.getItem(target), side)) {
            return ItemStack.EMPTY;
        }
        return InvWrapper.extract(inv, target, amount, simulate);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int target = containerSlot(slot);
        if (target != -1) {
            inv.setItem(target, stack);
        }
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int target = containerSlot(slot);
        return target != -1 && inv.canPlaceItem(target, stack);
    }
}
