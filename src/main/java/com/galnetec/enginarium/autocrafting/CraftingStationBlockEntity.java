/*
 * Keeps an eleven-slot inventory for a station that turns a blank stencil and a 3x3 ghost pattern
 * into an encoded stencil preview. Slot 0 holds blank stencils, slots 1 to 9 hold one-item copies
 * that form the pattern, and slot 10 holds the preview. Handler changes outside the result slot,
 * each server tick, and setItem calls all run updateResult. updateResult looks up a crafting
 * recipe for the grid and writes an encoded stencil into slot 10. Internal writes raise a flag so
 * the handler callback does not recurse. Taking the result through removeItem uses up one blank
 * through onResultTaken.
 */
package com.galnetec.enginarium.autocrafting;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CraftingStationBlockEntity extends BlockEntity implements WorldlyContainer {
    public static final int SLOT_BLANK_STENCIL = 0;
    public static final int SLOT_GRID_START = 1;
    public static final int SLOT_GRID_END = 9;
    public static final int SLOT_RESULT = 10;

    /**
     * getSlotsForFace hands out these arrays: the bottom face reaches only the result slot, and
     * every other face reaches only the blank slot.
     */
    private static final int[] STENCIL_INPUT = new int[] { SLOT_BLANK_STENCIL };
    private static final int[] BOTTOM_OUTPUT = new int[] { SLOT_RESULT };

    // Suppresses result recalculation while slots are updated internally.
    private boolean internalInventoryChange = false;
    /**
     * Eleven slots, indexed 0 to 10 to match the SLOT_ constants. The handler's own insert checks
     * accept only blank stencils in slot 0, so the grid and the result are filled only through
     * setStackInSlot or setItem.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(11) {
        @Override
        protected void onContentsChanged(int slot) {
            // The result slot is left out so that pulling the preview out through the handler does
            // not rebuild it here. When the flag is set, setChanged still runs but no
            // recalculation happens.
            if (!internalInventoryChange && slot != SLOT_RESULT) {
                updateResult();
            }

            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == SLOT_RESULT) {
                return false;
            }

            if (slot >= SLOT_GRID_START && slot <= SLOT_GRID_END) {
                return false;
            }

            if (slot == SLOT_BLANK_STENCIL) {
                return CraftingStencilData.isBlankStencil(stack);
            }

            return false;
        }
    };

    public CraftingStationBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(CraftingStationContent.CRAFTING_STATION_BLOCK_ENTITY, blockPos, blockState);
    }

    /**
     * Rebuilds the preview on each server tick, whether or not a slot changed. The block installs
     * this ticker only on server levels.
     */
    public static void serverTick(ServerLevel level,
            BlockPos pos,
            BlockState state,
            CraftingStationBlockEntity station) {
        station.updateResult();
    }

    /**
     * Does nothing on the client. If slot 0 is empty, or holds a stencil that is already encoded,
     * the ghost grid and the result are wiped. Otherwise the result slot is overwritten with a
     * fresh preview, which is empty when no recipe matches.
     */
    public void updateResult() {
        if (this.level == null || this.level.isClientSide()) {
            return;
        }

        ItemStack blank = this.getItem(SLOT_BLANK_STENCIL);
        if (!CraftingStencilData.isBlankStencil(blank)) {
            // Removing or encoding the blank also erases the ghost pattern, so a new pattern has
            // to be laid out after the next blank is inserted.
            clearGhostPattern();
            setResultDirect(ItemStack.EMPTY);
            setChanged();
            return;
        }

        ItemStack preview = buildStencilPreview();
        setResultDirect(preview);
        setChanged();
    }

    private void clearGhostPattern() {
        // The flag is reset in finally, so an exception during the writes cannot leave
        // recalculation switched off.
        this.internalInventoryChange = true;

        try {
            for (int slot = SLOT_GRID_START; slot <= SLOT_GRID_END; slot++) {
                ItemStack existing = this.inventory.getStackInSlot(slot);

                // Only occupied slots are written, which skips change callbacks and setChanged
                // calls for slots that are already empty.
                if (!existing.isEmpty()) {
                    this.inventory.setStackInSlot(slot, ItemStack.EMPTY);
                }
            }
        } finally {
            this.internalInventoryChange = false;
        }
    }

    private void setResultDirect(ItemStack stack) {
        this.internalInventoryChange = true;

        try {
            this.inventory.setStackInSlot(SLOT_RESULT, stack);
        } finally {
            this.internalInventoryChange = false;
        }
    }

    /**
     * Returns EMPTY in each of these cases: no blank stencil, an all-empty grid, no matching
     * crafting recipe, or a level that is not a ServerLevel. Otherwise the crafted stack is copied
     * and encoded, together with the nine grid entries, into a new stencil.
     */
    private ItemStack buildStencilPreview() {
        ItemStack blank = this.getItem(SLOT_BLANK_STENCIL);

        if (!CraftingStencilData.isBlankStencil(blank)) {
            return ItemStack.EMPTY;
        }

        List<ItemStack> grid = getGridStacks();
        if (isGridEmpty(grid)) {
            return ItemStack.EMPTY;
        }

        // Grid index i maps to row i / 3 and column i % 3. For example, slot 5 is index 4, which
        // is the centre cell.
        CraftingInput input = CraftingInput.of(3, 3, grid);

        if (this.level instanceof ServerLevel serverLevel) {
            ItemStack crafted = serverLevel.getRecipeManager()
                    .getRecipeFor(RecipeType.CRAFTING, input, serverLevel)
                    .map(holder -> holder.value().assemble(input, serverLevel.registryAccess()))
                    .map(ItemStack::copy)
                    .orElse(ItemStack.EMPTY);

            if (crafted.isEmpty()) {
                return ItemStack.EMPTY;
            }

            return CraftingStencilData.createEncodedStencil(crafted, grid);
        }

        return ItemStack.EMPTY;
    }

    /**
     * Uses up one blank once an encoded stencil has left the result slot. With three blanks, two
     * remain and the preview is rebuilt. With one blank, slot 0 is emptied, and updateResult then
     * clears the grid and the result.
     */
    public void onResultTaken() {
        if (this.level == null || this.level.isClientSide()) {
            return;
        }

        ItemStack blank = this.getItem(SLOT_BLANK_STENCIL);

        if (blank.isEmpty()) {
            return;
        }

        // shrink changes the stack held by the handler in place and fires no handler callback, so
        // the change is saved explicitly below.
        blank.shrink(1);

        if (blank.isEmpty()) {
            this.setItem(SLOT_BLANK_STENCIL, ItemStack.EMPTY);
        } else {
            setChanged();
        }

        updateResult();
    }

    /**
     * Returns nine new stacks in slot order, each with a count of 1, with EMPTY for vacant cells.
     * Callers and encoded stencils therefore do not share stack objects with the inventory.
     */
    public List<ItemStack> getGridStacks() {
        List<ItemStack> stacks = new ArrayList<>();

        for (int slot = SLOT_GRID_START; slot <= SLOT_GRID_END; slot++) {
            ItemStack stack = this.getItem(slot);

            stacks.add(stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
        }

        return stacks;
    }

    /**
     * Returns true only when all nine entries are empty. An empty list also counts as empty.
     */
    private static boolean isGridEmpty(List<ItemStack> grid) {
        for (ItemStack stack : grid) {
            if (!stack.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int[] getSlotsForFace(@NotNull Direction direction) {
        if (direction == Direction.DOWN) {
            return BOTTOM_OUTPUT;
        }

        return STENCIL_INPUT;
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, @NotNull ItemStack stack, @Nullable Direction direction) {
        // Only blank stencils, and only into slot 0. An encoded stencil offered by a hopper is
        // refused.
        return index == SLOT_BLANK_STENCIL && CraftingStencilData.isBlankStencil(stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int index, @NotNull ItemStack stack, @NotNull Direction direction) {
        // Only the result slot can be taken through a face, and getSlotsForFace exposes it only on
        // the bottom.
        return index == SLOT_RESULT;
    }

    @Override
    public int getContainerSize() {
        // Must match the handler size of 11 given above.
        return 11;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < 11; i++) {
            if (!this.inventory.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public @NotNull ItemStack getItem(int slot) {
        return this.inventory.getStackInSlot(slot);
    }

    @Override
    public @NotNull ItemStack removeItem(int slot, int amount) {
        // Ghost items are copies, so nothing can be pulled out of grid slots this way.
        if (slot >= SLOT_GRID_START && slot <= SLOT_GRID_END) {
            return ItemStack.EMPTY;
        }

        // extractItem caps the amount at what the slot holds. Asking for 64 from a result of 1
        // returns 1.
        ItemStack result = this.inventory.extractItem(slot, amount, false);

        if (!result.isEmpty()) {
            // The encoded stencil taken out this way (a hopper or pipe below) uses up one blank.
            if (slot == SLOT_RESULT) {
                onResultTaken();
            }
            setChanged();
        }

        return result;
    }

    @Override
    public @NotNull ItemStack removeItemNoUpdate(int slot) {
        // The grid branch returns the stored one-count copy itself. Other slots return a copy of
        // their stack and then empty the slot.
        if (slot >= SLOT_GRID_START && slot <= SLOT_GRID_END) {
            ItemStack existing = this.inventory.getStackInSlot(slot);

            this.inventory.setStackInSlot(slot, ItemStack.EMPTY);

            return existing;
        }

        ItemStack existing = this.inventory.getStackInSlot(slot);

        if (existing.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack copy = existing.copy();
        // This write runs without the flag, so emptying slot 0 here triggers recalculation through
        // onContentsChanged.
        this.inventory.setStackInSlot(slot, ItemStack.EMPTY);

        return copy;
    }

    @Override
    public void setItem(int slot, @NotNull ItemStack stack) {
        if (slot >= SLOT_GRID_START && slot <= SLOT_GRID_END) {
            // A grid slot stores a single item. Setting 32 planks into slot 3 stores one plank and
            // leaves the caller's stack untouched.
            this.inventory.setStackInSlot(slot, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
            updateResult();
            setChanged();
            return;
        }

        // Other slots store the given stack as it is, with no copy. Writes to the result slot skip
        // recalculation so the written preview stays in place.
        this.inventory.setStackInSlot(slot, stack);

        if (slot != SLOT_RESULT) {
            updateResult();
        }

        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
        // The only slot that accepts items, and only for blank stencils.
        if (slot == SLOT_BLANK_STENCIL) {
            return CraftingStencilData.isBlankStencil(stack);
        }

        return false;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        if (this.level == null) {
            return false;
        }

        // Rejects a player if the block entity at this position has since been replaced or
        // removed.
        if (this.level.getBlockEntity(this.worldPosition) != this) {
            return false;
        }

        // 64 is 8 squared, so the player must be within 8 blocks of the block centre.
        return player.distanceToSqr(
                this.worldPosition.getX() + 0.5D,
                this.worldPosition.getY() + 0.5D,
                this.worldPosition.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public void clearContent() {
        // Each write runs without the flag, so every non-result slot triggers updateResult as it
        // is cleared.
        for (int i = 0; i < 11; i++) {
            this.inventory.setStackInSlot(i, ItemStack.EMPTY);
        }

        setChanged();
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        ValueOutput output = new ValueOutput(tag, registries);
        // The base block entity data is written first, and then the whole handler is written
        // through the ValueOutput wrapper. loadAdditional reads it back in the same order.
        super.saveAdditional(tag, registries);
        output.saveHandler(this.inventory);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        ValueInput input = new ValueInput(tag, registries);
        super.loadAdditional(tag, registries);
        input.loadHandler(this.inventory);
    }
}
