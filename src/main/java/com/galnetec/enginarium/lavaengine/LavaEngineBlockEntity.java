/*
 * Turns stored lava into energy while a redstone signal reaches the block, and lets callers fill
 * it with lava and take energy out. Each server tick burns whole millibuckets into a credit and
 * moves up to ENERGY_PER_TICK from that credit into the store. Extraction is capped at the same
 * rate per game tick, summed over all callers. The block state's ACTIVE and MOTION values follow
 * the running state for animation, and energy, lava and credit are saved to NBT.
 */
package com.galnetec.enginarium.lavaengine;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LavaEngineBlockEntity extends BlockEntity {
    /**
     * This one figure caps both generation and extraction per tick.
     */
    public static final int ENERGY_PER_TICK = 9;
    public static final int ENERGY_CAPACITY = 10_000;
    public static final int LAVA_CAPACITY_MB = 10_000;
    /**
     * A full tank of 10,000 mB therefore yields 100,000 energy.
     */
    public static final int EJ_PER_MB_LAVA = 10;

    private int energyStored = 0;
    private int lavaStoredMb = 0;
    /**
     * Energy already taken from burnt lava but not yet stored. After a burn it is below the wanted
     * amount plus EJ_PER_MB_LAVA.
     */
    private int lavaEnergyCredit = 0;
    /**
     * Game time of the last real extraction; MIN_VALUE means none has been recorded yet.
     */
    private long outputRateTick = Long.MIN_VALUE;
    private int energyExtractedThisTick = 0;
    /**
     * Counts active ticks between motion steps. It is not saved, so it starts again at 0 after
     * loading.
     */
    private int motionTicker = 0;

    public LavaEngineBlockEntity(BlockPos pos, BlockState state) {
        super(LavaEngineContent.LAVA_ENGINE_BLOCK_ENTITY, pos, state);
    }

    public static void serverTick(LavaEngineBlockEntity engine) {
        Level level = engine.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        // Any redstone signal from a neighbour counts as power.
        boolean powered = level.hasNeighborSignal(engine.worldPosition);
        boolean canGenerate = powered
                && engine.energyStored < ENERGY_CAPACITY
            && engine.hasLavaFuel();

        if (canGenerate) {
            engine.generateEnergy();
        }

        // The state is worked out after generating, so a tick that fills the store also shows the
        // engine as inactive.
        engine.updateBlockState(powered && engine.hasLavaFuel() && engine.energyStored < ENERGY_CAPACITY);
    }

    private void generateEnergy() {
        int space = ENERGY_CAPACITY - energyStored;
        if (space <= 0) {
            return;
        }

        // Burn whole millibuckets into credit until this tick's output is covered.
        int wanted = Math.min(ENERGY_PER_TICK, space);
        // Example: credit 0, wanted 9 burns one mB for credit 10, stores 9 and leaves 1. The next
        // tick burns one more for 11 and leaves 2. Near full, with space 3, wanted is only 3.
        while (lavaEnergyCredit < wanted && lavaStoredMb > 0) {
            lavaStoredMb--;
            lavaEnergyCredit += EJ_PER_MB_LAVA;
        }

        // Once the lava runs out, the leftover credit is used even if it is below wanted.
        int generated = Math.min(wanted, lavaEnergyCredit);
        if (generated <= 0) {
            return;
        }

        lavaEnergyCredit -= generated;
        energyStored += generated;
        setChanged();
    }

    private boolean hasLavaFuel() {
        // Leftover credit counts as fuel, so the engine keeps running after the tank is empty
        // until the credit is used up.
        return lavaStoredMb > 0 || lavaEnergyCredit > 0;
    }

    private void updateBlockState(boolean active) {
        Level level = getLevel();
        if (level == null) {
            return;
        }

        BlockState state = getBlockState();
        if (!state.hasProperty(LavaEngineContent.ACTIVE)) {
            return;
        }

        int motion = state.getValue(LavaEngineContent.MOTION);
        if (active) {
            motionTicker++;
            // MOTION steps every third active tick and wraps from 3 to 0, so a full cycle takes 12
            // ticks; going inactive resets it to 0.
            if (motionTicker >= 3) {
                motionTicker = 0;
                motion = (motion + 1) % 4;
            }
        } else {
            motionTicker = 0;
            motion = 0;
        }

        boolean oldActive = state.getValue(LavaEngineContent.ACTIVE);
        int oldMotion = state.getValue(LavaEngineContent.MOTION);
        // setBlock is only called when a value changes, so an idle or steady tick sends no block
        // update.
        if (oldActive != active || oldMotion != motion) {
            level.setBlock(worldPosition, state
                    .setValue(LavaEngineContent.ACTIVE, active)
                    .setValue(LavaEngineContent.MOTION, motion), Block.UPDATE_ALL);
        }
    }

    /**
     * Returns the amount accepted, and simulate only reports it. Example: with 9,500 mB stored, an
     * offer of 1,000 accepts 500.
     */
    public int receiveLava(int amountMb, boolean simulate) {
        if (amountMb <= 0) {
            return 0;
        }
        int accepted = Math.min(amountMb, LAVA_CAPACITY_MB - lavaStoredMb);
        if (!simulate && accepted > 0) {
            lavaStoredMb += accepted;
            setChanged();
        }
        return accepted;
    }

    public int extractEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }

        // Output is capped at ENERGY_PER_TICK per game tick across all callers.
        Level level = getLevel();
        // Without a level nothing is recorded, so each call is limited only by ENERGY_PER_TICK and
        // the stored energy.
        long gameTime = level != null ? level.getGameTime() : Long.MIN_VALUE;
        int alreadyExtracted = 0;
        if (level != null && outputRateTick == gameTime) {
            alreadyExtracted = energyExtractedThisTick;
        }

        // Example: two callers in one tick each asking for 6 receive 6 and then 3; simulated calls
        // do not count toward the cap.
        int remainingThisTick = Math.max(0, ENERGY_PER_TICK - alreadyExtracted);
        int extracted = Math.min(amount, Math.min(energyStored, remainingThisTick));
        if (!simulate && extracted > 0) {
            energyStored -= extracted;
            if (level != null) {
                // The first real extraction in a new game tick resets the counter for that tick.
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

    public int getLavaStoredMb() {
        return lavaStoredMb;
    }

    public int getLavaCapacityMb() {
        return LAVA_CAPACITY_MB;
    }

    /**
     * Falls back to UP when the state has no FACING property.
     */
    public Direction getOutputDirection() {
        BlockState state = getBlockState();
        if (state.hasProperty(LavaEngineContent.FACING)) {
            return state.getValue(LavaEngineContent.FACING);
        }
        return Direction.UP;
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        // The per-tick extraction record and the motion counter are not saved, so both start over
        // after loading.
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("EnergyStored", energyStored);
        output.putInt("LavaStoredMb", lavaStoredMb);
        output.putInt("LavaEnergyCredit", lavaEnergyCredit);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // Energy and lava are clamped to between 0 and their capacities, while the credit is only
        // kept from going below 0.
        energyStored = Math.max(0, Math.min(ENERGY_CAPACITY, input.getIntOr("EnergyStored", 0)));
        lavaStoredMb = Math.max(0, Math.min(LAVA_CAPACITY_MB, input.getIntOr("LavaStoredMb", 0)));
        lavaEnergyCredit = Math.max(0, input.getIntOr("LavaEnergyCredit", 0));
    }
}
