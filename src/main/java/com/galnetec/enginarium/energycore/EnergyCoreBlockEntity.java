/*
 * Holds one block's charge, from 0 up to ten million EJ, and lets callers add or remove at most
 * 4096 EJ per call, with a simulate flag that reports the amount without changing anything. Every
 * real transfer marks the entity dirty and passes through one sync step. That step reports the
 * empty/non-empty state to EnergyCoreContent only when it flips, and it re-sends the block to
 * clients only when a 0..40 charge bucket changes. The charge is saved to and loaded from NBT,
 * sent to clients as full save data, and copied onto the picked-up item when it is non-zero.
 */
package com.galnetec.enginarium.energycore;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class EnergyCoreBlockEntity extends BlockEntity {
    public static final int CAPACITY_EJ = 10_000_000;
    public static final int MAX_TRANSFER_EJ = 4096;

    private int energyStored;
    /**
     * Starts at -1, which no computed bucket can equal, so the first real transfer always syncs to
     * clients.
     */
    private int lastVisualBucket = -1;
    /**
     * Stays false until the first transfer, so that transfer always pushes the panel state, even
     * when it equals the last one. Loading clears this flag again.
     */
    private boolean activeStateInitialized;
    private boolean lastActiveState;

    public EnergyCoreBlockEntity(BlockPos pos, BlockState state) {
        super(EnergyCoreContent.ENERGY_CORE_BLOCK_ENTITY, pos, state);
    }

    public int getEnergyStored() {
        return energyStored;
    }

    public int getCapacity() {
        return CAPACITY_EJ;
    }

    public float getChargeFraction() {
        // Returns a fraction in the 0..1 range, for example 2,500,000 EJ / 10,000,000 = 0.25.
        return Math.min(1.0F, Math.max(0.0F, energyStored / (float) CAPACITY_EJ));
    }

    public ItemStack createPickupStack(HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(EnergyCoreContent.ENERGY_CORE_ITEM);

        // An empty core drops a plain item with no block entity data and no lore, so it stacks
        // like a fresh one.
        if (energyStored > 0) {
            BlockItem.setBlockEntityData(stack, getType(), saveCustomOnly(registries));
            stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(String.format("Stored Energy: %,d EJ", energyStored))
                    .withStyle(ChatFormatting.AQUA)
            )));
        }

        return stack;
    }

    public int receiveEnergy(int amount, boolean simulate) {
        if (amount <= 0) return 0;

        // Takes the smallest of the request, the per-call limit and the free space. For example,
        // with 9,998,000 stored and 10,000 requested, the result is min(4096, 2000) = 2000.
        int accepted = Math.min(Math.min(amount, MAX_TRANSFER_EJ), CAPACITY_EJ - energyStored);
        // A full core, or a request too small to accept, returns 0 without marking anything dirty.
        if (accepted <= 0) return 0;

        if (!simulate) {
            energyStored += accepted;
            changedAndMaybeSync();
        }

        return accepted;
    }

    public int extractEnergy(int amount, boolean simulate) {
        if (amount <= 0) return 0;

        // Same limits as receiving, but bounded by the stored amount. For example, asking for 5000
        // with 1000 stored returns 1000.
        int extracted = Math.min(Math.min(amount, MAX_TRANSFER_EJ), energyStored);
        if (extracted <= 0) return 0;

        if (!simulate) {
            energyStored -= extracted;
            changedAndMaybeSync();
        }

        return extracted;
    }

    private void changedAndMaybeSync() {
        setChanged();

        boolean active = energyStored > 0;
        // The panel update fires on the first call after construction or load, and after that only
        // when the core goes between empty and non-empty.
        if (!activeStateInitialized || active != lastActiveState) {
            activeStateInitialized = true;
            lastActiveState = active;
            EnergyCoreContent.updatePanelState(getLevel(), worldPosition, active);
        }

        // Only sync to clients when the visible charge level (0..40) changes.
        int bucket = energyStored <= 0 ? 0 : Math.min(40, (int) (energyStored * 40L / CAPACITY_EJ));
        // Each bucket covers 250,000 EJ, so 2,600,000 EJ falls in bucket 10. Transfers that stay
        // inside one bucket are saved through setChanged but are not sent to clients.
        if (bucket == lastVisualBucket) {
            return;
        }

        lastVisualBucket = bucket;
        syncToClient();
    }

    private void syncToClient() {
        Level level = getLevel();
        // Clients and unloaded entities never send updates. lastVisualBucket has already advanced
        // by this point, so a skipped sync is not retried for that bucket.
        if (level == null || level.isClientSide()) {
            return;
        }

        BlockState state = getBlockState();
        // Passing the same state as both old and new only asks clients to refresh. The block
        // entity data then reaches them through getUpdatePacket.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("EnergyStored", energyStored);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // Clamps the stored value into 0..CAPACITY_EJ, so out-of-range saved values cannot break
        // the transfer arithmetic.
        energyStored = Math.max(0, Math.min(CAPACITY_EJ, input.getIntOr("EnergyStored", 0)));
        // Resetting both trackers makes the next transfer after a load re-sync the visuals and
        // re-send the panel state.
        lastVisualBucket = -1;
        activeStateInitialized = false;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the same tag that saveAdditional writes, which includes
        // EnergyStored.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
