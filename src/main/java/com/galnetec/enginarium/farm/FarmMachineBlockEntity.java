/*
 * Harvests ripe crops on the machine's own layer within HARVEST_RADIUS, paying ENERGY_PER_HARVEST
 * for each from a buffer filled through receiveEnergy. Each server tick, serverTick walks the
 * square and hands every ripe crop to harvest, which first checks on a copy of the inventory that
 * all drops fit, then replaces the crop and stores the drops. The 27 slots live in an
 * ItemStackHandler that the Container methods read and write directly, and its change hook marks
 * the block entity dirty. Energy and slots are saved and loaded under matching keys.
 */
package com.galnetec.enginarium.farm;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Harvests mature crops in a square around itself at its own level into its 27 storage slots,
 * replanting each from a seed of its harvest, for a fixed EJ per crop.
 */
public final class FarmMachineBlockEntity extends BlockEntity implements Container {
    public static final int STORAGE_SLOTS = 27;
    /**
     * A full buffer of 4000 pays for 80 harvests at 50 each, which is the 80 positions of the 9x9
     * square other than the machine's own.
     */
    public static final int ENERGY_CAPACITY = 4000;
    public static final int ENERGY_PER_HARVEST = 50;
    /**
     * 4 gives a 9x9 square centred on the machine.
     */
    public static final int HARVEST_RADIUS = 4;

    /**
     * Changed only by receiveEnergy, which caps it at ENERGY_CAPACITY, and by harvest, which
     * serverTick reaches only after checking that at least ENERGY_PER_HARVEST is stored, so it
     * stays within 0..ENERGY_CAPACITY.
     */
    private int energyStored = 0;

    private final ItemStackHandler inventory = new ItemStackHandler(STORAGE_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Every change made through the handler, including setStackInSlot from the Container
            // methods, marks the block entity changed so it gets saved.
            setChanged();
        }
    };

    public FarmMachineBlockEntity(BlockPos pos, BlockState state) {
        super(FarmContent.FARM_MACHINE_BLOCK_ENTITY, pos, state);
    }

    /**
     * Scans from the corner (-4, -4), dx outer and dz inner, harvesting each ripe crop at most
     * once per tick. The energy check comes before every position, so the scan stops as soon as
     * one more harvest cannot be paid. A ripe crop whose drops do not fit also ends this tick's
     * scan, so crops later in the order wait until storage has room.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, FarmMachineBlockEntity farm) {
        for (int dx = -HARVEST_RADIUS; dx <= HARVEST_RADIUS; dx++) {
            for (int dz = -HARVEST_RADIUS; dz <= HARVEST_RADIUS; dz++) {
                if (farm.energyStored < ENERGY_PER_HARVEST) {
                    return;
                }
                BlockPos cropPos = pos.offset(dx, 0, dz);
                BlockState cropState = level.getBlockState(cropPos);
                if (cropState.getBlock() instanceof CropBlock crop && crop.isMaxAge(cropState)
                        && !farm.harvest(level, cropPos, cropState, crop)) {
                    return;
                }
            }
        }
    }

    /**
     * Returns false, leaving the crop in place, when the drops do not all fit into storage.
     */
    private boolean harvest(ServerLevel level, BlockPos cropPos, BlockState cropState, CropBlock crop) {
        // Drops are rolled for no entity and an empty tool, and the returned list is then edited
        // in place.
        List<ItemStack> drops = Block.getDrops(cropState, level, cropPos, null, null, ItemStack.EMPTY);
        // The seed is the drop that plants this crop; one of it is kept back for replanting.
        boolean replant = false;
        for (ItemStack drop : drops) {
            if (drop.getItem() instanceof BlockItem blockItem && blockItem.getBlock() == crop) {
                // Taking the seed out before the fit check means the replanted seed never needs
                // storage room; a seed stack of one becomes empty, and insert stores nothing for
                // it.
                drop.shrink(1);
                replant = true;
                break;
            }
        }

        // The trial holds copies of every slot, so all drops are inserted in turn, each competing
        // for the room earlier ones took, without touching the real inventory.
        ItemStackHandler trial = new ItemStackHandler(STORAGE_SLOTS);
        for (int slot = 0; slot < STORAGE_SLOTS; slot++) {
            trial.setStackInSlot(slot, inventory.getStackInSlot(slot).copy());
        }
        for (ItemStack drop : drops) {
            if (!insert(trial, drop).isEmpty()) {
                return false;
            }
        }

        // The block changes only after the whole trial passed; the real inserts then repeat the
        // trial's order into the same contents. With no seed among the drops the crop becomes air.
        level.setBlock(cropPos, replant ? crop.getStateForAge(0) : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (ItemStack drop : drops) {
            insert(inventory, drop);
        }
        // Energy is spent only on a finished harvest, never on a crop left in place.
        energyStored -= ENERGY_PER_HARVEST;
        setChanged();
        return true;
    }

    /**
     * Fills the slots in order and returns what did not fit.
     */
    private static ItemStack insert(ItemStackHandler handler, ItemStack stack) {
        // Working on a copy leaves the caller's stack unchanged, so harvest can pass the same
        // drops first to the trial and then to the real inventory.
        ItemStack remaining = stack.copy();
        for (int slot = 0; slot < handler.getSlots() && !remaining.isEmpty(); slot++) {
            remaining = handler.insertItem(slot, remaining, false);
        }
        return remaining;
    }

    public int receiveEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        // Example: with 3980 stored, an offer of 100 accepts 20. A simulated call reports that
        // figure without storing it.
        int accepted = Math.min(amount, ENERGY_CAPACITY - energyStored);
        if (!simulate && accepted > 0) {
            energyStored += accepted;
            setChanged();
        }
        return accepted;
    }

    public int getEnergyStored() {
        return energyStored;
    }

    @Override
    public int getContainerSize() {
        return STORAGE_SLOTS;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < STORAGE_SLOTS; i++) {
            if (!inventory.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return inventory.extractItem(slot, amount, false);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Returns the stack object that was in the slot, not a copy, and then empties the slot.
        ItemStack current = inventory.getStackInSlot(slot);
        inventory.setStackInSlot(slot, ItemStack.EMPTY);
        return current;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.setStackInSlot(slot, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        // False once the level is gone or another block entity stands at this position.
        if (level == null || level.getBlockEntity(worldPosition) != this) {
            return false;
        }
        // 64 is 8 blocks squared, measured to the block centre.
        return player.distanceToSqr(worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D, worldPosition.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < STORAGE_SLOTS; i++) {
            inventory.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        // The "Energy" key and the handler layout written here must match what loadAdditional
        // reads back.
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("Energy", energyStored);
        output.saveHandler(inventory);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // A tag without "Energy" loads as 0 stored.
        energyStored = input.getIntOr("Energy", 0);
        input.loadHandler(inventory);
    }
}
