/*
 * Implements a tiered chest whose single ItemStackHandler holds the tier's storage slots followed
 * by STENCIL_SLOTS stencil slots. On the server, serverTick runs a stencil crafting pass every
 * CRAFT_INTERVAL ticks. In each pass, a stencil whose ingredients are all in storage, and whose
 * result fits there, has those ingredients removed and its result inserted back into storage.
 * startOpen and stopOpen keep an opener count that sets the block's OPEN property; clientTick
 * reads that property to animate the lid, and trapped chests notify their neighbours. Sided
 * automation sees only storage slots, while the stencil slots are reached through the container
 * methods and accept only stencils with a recipe.
 */
package com.galnetec.enginarium.chest;

import com.galnetec.enginarium.autocrafting.CraftingStencilData;
import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class EnginariumChestBlockEntity extends BlockEntity implements WorldlyContainer
{
    /**
     * Stencil slots use the indices right after storage, from getStencilStart() up to
     * getContainerSize() - 1.
     */
    public static final int STENCIL_SLOTS = 5;

    /**
     * Ticks between crafting passes, so at 20 ticks per second this gives one pass per second.
     */
    private static final int CRAFT_INTERVAL = 20;

    /**
     * Read from the block state; loadAdditional replaces it and the inventory together when the
     * state's tier differs.
     */
    private ChestTier tier;
    private ItemStackHandler inventory;
    /**
     * Counts server ticks toward the next crafting pass and is saved, so a reload keeps the
     * countdown.
     */
    private int craftTimer;
    /**
     * Number of non-spectator players with the chest open; stopOpen never lets it drop below zero.
     */
    private int openers;
    /**
     * Lid openness from 0 (closed) to 1 (open) for the current client tick; previousLidProgress
     * holds the value from the tick before, for interpolation.
     */
    private float lidProgress;
    private float previousLidProgress;

    public EnginariumChestBlockEntity(BlockPos pos, BlockState state)
    {
        super(ChestContent.CHEST_BLOCK_ENTITY, pos, state);
        this.tier = tierFromState(state);
        // A tier with N storage slots gets N + 5 slots in total.
        this.inventory = createInventory(this.tier.storageSlots() + STENCIL_SLOTS);
    }

    /**
     * Falls back to IRON when the state's block is not an EnginariumChestBlock, so construction
     * and loading still produce a sized inventory.
     */
    private static ChestTier tierFromState(BlockState state)
    {
        if (state.getBlock() instanceof EnginariumChestBlock chest)
            return chest.getTier();

        return ChestTier.IRON;
    }

    private ItemStackHandler createInventory(int size)
    {
        return new ItemStackHandler(size)
        {
            @Override
            protected void onContentsChanged(int slot)
            {
                // Every handler change marks the block entity dirty so the contents get saved.
                EnginariumChestBlockEntity.this.setChanged();
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack)
            {
                // Indices at or past the storage count are stencil slots and accept only stacks
                // that carry a recipe.
                if (slot >= EnginariumChestBlockEntity.this.tier.storageSlots())
                    return CraftingStencilData.hasRecipe(stack);

                return true;
            }
        };
    }

    public ChestTier getTier()
    {
        return this.tier;
    }

    public int getStorageSlots()
    {
        return this.tier.storageSlots();
    }

    public int getStencilStart()
    {
        return this.tier.storageSlots();
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, EnginariumChestBlockEntity chest)
    {
        // The pass runs on the 20th call, and then the counter restarts from zero.
        chest.craftTimer++;
        if (chest.craftTimer < CRAFT_INTERVAL)
            return;

        chest.craftTimer = 0;
        chest.tryStencilCrafting();
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, EnginariumChestBlockEntity chest)
    {
        // Storing the old value first lets getLidProgress blend between the last two ticks.
        chest.previousLidProgress = chest.lidProgress;
        boolean open = state.hasProperty(EnginariumChestBlock.OPEN) && state.getValue(EnginariumChestBlock.OPEN);
        float target = open ? 1.0F : 0.0F;
        // At 0.12 per tick a full swing takes 9 ticks: after 8 ticks the lid is at 0.96, and the
        // ninth tick clamps it to 1.0.
        float step = 0.12F;

        if (chest.lidProgress < target)
            chest.lidProgress = Math.min(target, chest.lidProgress + step);
        else if (chest.lidProgress > target)
            chest.lidProgress = Math.max(target, chest.lidProgress - step);
    }

    public float getLidProgress(float partialTick)
    {
        // Linear blend between ticks, for example previous 0.24, current 0.36 and partialTick 0.5
        // give 0.30.
        float interpolated = this.previousLidProgress + (this.lidProgress - this.previousLidProgress) * partialTick;

        // Cubic ease-out of the interpolated lid position.
        float inverse = 1.0F - interpolated;
        // Example: interpolated 0.5 gives inverse 0.5 and a result of 1 - 0.125 = 0.875, so the
        // lid moves fast at first and slows near the end.
        return 1.0F - inverse * inverse * inverse;
    }

    private void updateOpenState()
    {
        if (this.level == null)
            return;

        BlockState state = getBlockState();
        if (!state.hasProperty(EnginariumChestBlock.OPEN))
            return;

        // Any single opener keeps the lid open.
        boolean open = this.openers > 0;
        // Writing only on a real change avoids sending a block update every time an extra player
        // opens or closes the chest.
        if (state.getValue(EnginariumChestBlock.OPEN) == open)
            return;

        // UPDATE_CLIENTS carries the new OPEN value to clients, where clientTick reads it.
        this.level.setBlock(this.worldPosition, state.setValue(EnginariumChestBlock.OPEN, open), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
    }

    private void tryStencilCrafting()
    {
        // Stencil slots are checked in order and each crafts at most once per pass, so an earlier
        // stencil can use up ingredients a later one needed.
        for (int i = 0; i < STENCIL_SLOTS; i++)
        {
            int slot = getStencilStart() + i;
            ItemStack stencil = getItem(slot);
            if (!CraftingStencilData.hasRecipe(stencil))
                continue;

            ItemStack result = CraftingStencilData.getResult(stencil);
            List<ItemStack> pattern = CraftingStencilData.getPattern(stencil);
            // Every check comes before consume, so a craft either completes fully or leaves
            // storage untouched.
            if (result.isEmpty() || !hasMaterials(pattern) || !canFit(result))
                continue;

            consume(pattern);
            // Passing a copy lets insertIntoStorage shrink it without touching the stack returned
            // by getResult.
            insertIntoStorage(result.copy());
        }
    }

    private boolean hasMaterials(List<ItemStack> pattern)
    {
        // Ingredients are totalled per item across all storage slots, so a pattern with one item
        // in three cells needs three of it in total.
        Map<Item, Integer> needed = requirements(pattern);
        for (Map.Entry<Item, Integer> entry : needed.entrySet())
        {
            if (countStored(entry.getKey()) < entry.getValue())
                return false;
        }

        return true;
    }

    /**
     * Each non-empty pattern cell adds one of its item, whatever its stack size. For example,
     * cells planks, planks, planks, stick, stick give planks→3 and stick→2. Matching is by item
     * only, so components on pattern stacks are not compared.
     */
    private Map<Item, Integer> requirements(List<ItemStack> pattern)
    {
        Map<Item, Integer> needed = new HashMap<>();
        for (ItemStack stack : pattern)
        {
            if (!stack.isEmpty())
                needed.merge(stack.getItem(), 1, Integer::sum);
        }
        return needed;
    }

    private int countStored(Item item)
    {
        int count = 0;
        // Only storage slots are scanned, so stencils are never counted as ingredients.
        for (int i = 0; i < getStorageSlots(); i++)
        {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty() && stack.is(item))
                count += stack.getCount();
        }
        return count;
    }

    private void consume(List<ItemStack> pattern)
    {
        // Takes from the lowest storage slots first until each item's count is met; hasMaterials
        // has already confirmed the totals.
        for (Map.Entry<Item, Integer> entry : requirements(pattern).entrySet())
        {
            int remaining = entry.getValue();
            for (int i = 0; i < getStorageSlots() && remaining > 0; i++)
            {
                ItemStack stack = getItem(i);
                if (stack.isEmpty() || !stack.is(entry.getKey()))
                    continue;

                int used = Math.min(remaining, stack.getCount());
                stack.shrink(used);
                remaining -= used;
                // An emptied stack is replaced through setItem so the slot holds EMPTY and the
                // change is recorded.
                if (stack.isEmpty())
                    setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Estimates room without changing anything: an empty slot counts as a full stack of the
     * result, and a matching stack counts its free space. Example: a result of 4 with max 64 and a
     * matching stack of 62 leaves 2; the next empty slot takes remaining to -62, so the result
     * fits.
     */
    private boolean canFit(ItemStack result)
    {
        int remaining = result.getCount();

        for (int i = 0; i < getStorageSlots(); i++)
        {
            ItemStack stack = getItem(i);
            if (stack.isEmpty())
                remaining -= result.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(stack, result))
                remaining -= Math.max(0, stack.getMaxStackSize() - stack.getCount());

            if (remaining <= 0)
                return true;
        }

        return false;
    }

    private void insertIntoStorage(ItemStack result)
    {
        // The first pass tops up matching stacks, so results merge into existing stacks before
        // they occupy empty slots.
        for (int i = 0; i < getStorageSlots() && !result.isEmpty(); i++)
        {
            ItemStack stack = getItem(i);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, result))
                continue;

            int move = Math.min(result.getCount(), stack.getMaxStackSize() - stack.getCount());
            if (move > 0)
            {
                stack.grow(move);
                result.shrink(move);
            }
        }

        // The second pass places the remainder into empty slots, at most one full stack per slot.
        for (int i = 0; i < getStorageSlots() && !result.isEmpty(); i++)
        {
            if (!getItem(i).isEmpty())
                continue;

            int move = Math.min(result.getCount(), result.getMaxStackSize());
            ItemStack placed = result.copy();
            placed.setCount(move);
            setItem(i, placed);
            result.shrink(move);
        }

        // grow and shrink act on the stacks directly rather than through the handler, so the chest
        // is marked changed here explicitly.
        setChanged();
    }

    public void startOpen(Player player)
    {
        // Spectators neither count as openers nor change the lid or redstone.
        if (player.isSpectator())
            return;

        this.openers++;
        updateOpenState();
        updateRedstone();
    }

    public void stopOpen(Player player)
    {
        if (player.isSpectator())
            return;

        this.openers = Math.max(0, this.openers - 1);
        updateOpenState();
        updateRedstone();
    }

    public int getRedstoneSignal()
    {
        // Capped at 15, the highest redstone power level.
        return Math.min(15, this.openers);
    }

    private void updateRedstone()
    {
        // Neighbour updates go out only for trapped chests, at the chest's own position and at the
        // block below it.
        if (this.level == null || !(getBlockState().getBlock() instanceof EnginariumChestBlock chest) || !chest.isTrapped())
            return;

        this.level.updateNeighborsAt(this.worldPosition, getBlockState().getBlock());
        this.level.updateNeighborsAt(this.worldPosition.below(), getBlockState().getBlock());
    }

    public void copyInventoryFrom(EnginariumChestBlockEntity old)
    {
        // Storage copies up to the smaller size: going from 27 to 54 storage slots fills the first
        // 27, and going from 54 to 27 keeps only the first 27 old slots.
        int storageCopy = Math.min(old.getStorageSlots(), getStorageSlots());
        for (int i = 0; i < storageCopy; i++)
            setItem(i, old.getItem(i).copy());

        for (int i = 0; i < STENCIL_SLOTS; i++)
            setItem(getStencilStart() + i, old.getItem(old.getStencilStart() + i).copy());
    }

    @Override
    public int getContainerSize()
    {
        return getStorageSlots() + STENCIL_SLOTS;
    }

    @Override
    public boolean isEmpty()
    {
        for (int i = 0; i < getContainerSize(); i++)
        {
            if (!getItem(i).isEmpty())
                return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot)
    {
        return this.inventory.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount)
    {
        ItemStack s = this.inventory.extractItem(slot, amount, false);
        if (!s.isEmpty())
            setChanged();

        return s;
    }

    public ItemStack removeItemNoUpdate(int slot)
    {
        // Copies the stack before clearing the slot and, unlike removeItem, does not call
        // setChanged itself.
        ItemStack s = this.inventory.getStackInSlot(slot).copy();
        this.inventory.setStackInSlot(slot, ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack)
    {
        this.inventory.setStackInSlot(slot, stack);
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack)
    {
        // Applies the same rule as the handler's isItemValid.
        return slot < getStorageSlots() || CraftingStencilData.hasRecipe(stack);
    }

    @Override
    public boolean stillValid(Player player)
    {
        // Valid only while this block entity still sits at its position and the player is within 8
        // blocks of its centre (64 is 8 squared).
        return this.level != null && this.level.getBlockEntity(this.worldPosition) == this
                && player.distanceToSqr(this.worldPosition.getX() + 0.5D, this.worldPosition.getY() + 0.5D, this.worldPosition.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public void clearContent()
    {
        for (int i = 0; i < getContainerSize(); i++)
            this.inventory.setStackInSlot(i, ItemStack.EMPTY);

        setChanged();
    }

    @Override
    public int[] getSlotsForFace(Direction side)
    {
        // Every side exposes only indices 0 to storage count - 1, so sided automation never
        // reaches stencil slots.
        int[] slots = new int[getStorageSlots()];
        for (int i = 0; i < slots.length; i++)
            slots[i] = i;

        return slots;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side)
    {
        return slot < getStorageSlots();
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side)
    {
        return slot < getStorageSlots();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        ValueOutput output = new ValueOutput(tag, registries);
        super.saveAdditional(tag, registries);
        output.saveHandler(this.inventory);
        output.putInt("ChestCraftTimer", this.craftTimer);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        ValueInput input = new ValueInput(tag, registries);
        super.loadAdditional(tag, registries);

        ChestTier stateTier = tierFromState(getBlockState());
        // Rebuilding on a tier or size mismatch means the saved handler data always loads into an
        // inventory sized for the block state's current tier.
        if (stateTier != this.tier || this.inventory.getSlots() != stateTier.storageSlots() + STENCIL_SLOTS)
        {
            this.tier = stateTier;
            this.inventory = createInventory(this.tier.storageSlots() + STENCIL_SLOTS);
        }

        input.loadHandler(this.inventory);
        // A missing key reads as 0, and negative saved values are clamped to 0.
        this.craftTimer = Math.max(0, input.getIntOr("ChestCraftTimer", 0));
    }
}
