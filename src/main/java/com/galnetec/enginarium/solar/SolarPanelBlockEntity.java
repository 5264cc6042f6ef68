/*
 * Stores solar energy: each server tick adds 16 units while the panel has open daytime sky without
 * rain, up to 100,000, and mirrors that state into the block's ACTIVE property. extractEnergy caps
 * output at 16 units per game tick across all calls in that tick. Only the stored amount is saved,
 * so the output counters start fresh after loading.
 */
package com.galnetec.enginarium.solar;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class SolarPanelBlockEntity extends BlockEntity {
    public static final int ENERGY_PER_TICK = 16;
    public static final int ENERGY_CAPACITY = 100_000;

    private int energyStored = 0;
    /**
     * Game tick to which energyExtractedThisTick belongs; the initial minimum value means no
     * extraction has been recorded yet.
     */
    private long outputRateTick = Long.MIN_VALUE;
    private int energyExtractedThisTick = 0;

    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(SolarPanelContent.SOLAR_PANEL_BLOCK_ENTITY, pos, state);
    }

    public static void serverTick(SolarPanelBlockEntity panel) {
        Level level = panel.getLevel();
        // Energy is generated only on the server.
        if (level == null || level.isClientSide()) {
            return;
        }
        boolean active = panel.hasDirectSunlight();
        if (active && panel.energyStored < ENERGY_CAPACITY) {
            int oldEnergy = panel.energyStored;
            // Clamped so a panel at 99,990 reaches exactly 100,000, not 100,006.
            panel.energyStored = Math.min(ENERGY_CAPACITY, panel.energyStored + ENERGY_PER_TICK);
            if (panel.energyStored != oldEnergy) {
                panel.setChanged();
            }
        }
        // Runs whether or not energy was added, so a full panel still shows ACTIVE in sunlight.
        panel.updateBlockState(active);
    }

    private boolean hasDirectSunlight() {
        Level level = getLevel();
        if (level == null) {
            return false;
        }

        BlockPos skyPos = worldPosition.above();
        // floorMod keeps negative day times in range, e.g. 30000 becomes 6000 (day) and -1000
        // becomes 23000 (night).
        long timeOfDay = Math.floorMod(level.getDayTime(), 24000L);
        boolean daytime = timeOfDay < 12000L;
        return daytime && level.canSeeSky(skyPos) && !level.isRainingAt(skyPos);
    }

    private void updateBlockState(boolean active) {
        Level level = getLevel();
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        if (!state.hasProperty(SolarPanelContent.ACTIVE)) {
            return;
        }
        // Skips setBlock when the property already matches, so no block update goes out every
        // tick.
        if (state.getValue(SolarPanelContent.ACTIVE) == active) {
            return;
        }
        level.setBlock(worldPosition, state.setValue(SolarPanelContent.ACTIVE, active), Block.UPDATE_ALL);
    }

    public int extractEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        Level level = getLevel();
        long gameTime = level != null ? level.getGameTime() : Long.MIN_VALUE;
        int alreadyExtracted = 0;
        // Earlier real extractions in the same tick shrink the allowance; e.g. requests of 10, 10
        // and 10 in one tick return 10, 6 and 0. Without a level, each call may take up to 16.
        if (level != null && outputRateTick == gameTime) {
            alreadyExtracted = energyExtractedThisTick;
        }
        int remainingThisTick = Math.max(0, ENERGY_PER_TICK - alreadyExtracted);
        int extracted = Math.min(amount, Math.min(energyStored, remainingThisTick));
        if (!simulate && extracted > 0) {
            energyStored -= extracted;
            if (level != null) {
                // The counter resets on the first real extraction of a new tick; simulated calls
                // never touch it.
                if (outputRateTick != gameTime) {
                    outputRateTick = gameTime;
                    energyExtractedThisTick = 0;
                }
                energyExtractedThisTick += extracted;
            }
            setChanged();
        }
        return extracted;
    }

    public int getEnergyStored() {
        return energyStored;
    }

    public int getEnergyCapacity() {
        return ENERGY_CAPACITY;
    }

    public boolean isProducing() {
        BlockState state = getBlockState();
        return state.hasProperty(SolarPanelContent.ACTIVE) && state.getValue(SolarPanelContent.ACTIVE);
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("EnergyStored", this.energyStored);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // Clamped into 0..ENERGY_CAPACITY so an edited save cannot leave a negative or oversized
        // store.
        this.energyStored = Math.max(0, Math.min(ENERGY_CAPACITY, input.getIntOr("EnergyStored", 0)));
    }
}
