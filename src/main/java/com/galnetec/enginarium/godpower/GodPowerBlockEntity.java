/*
 * Acts as a block entity energy source that never runs out: each server tick refills its store to
 * capacity and updates the block's ACTIVE property. Callers draw energy through extractEnergy,
 * which caps the total taken in one game tick at OUTPUT_PER_TICK. extractEnergy also records the
 * tick of the last real draw, which serverTick reads to decide whether the block is active.
 */
package com.galnetec.enginarium.godpower;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class GodPowerBlockEntity extends BlockEntity {
	public static final int OUTPUT_PER_TICK = 2000;
	public static final int ENERGY_CAPACITY = 2_000_000;

	private int energyStored = ENERGY_CAPACITY;
	/**
	 * These two fields and lastOutputTick start at Long.MIN_VALUE or 0, meaning nothing has been
	 * extracted yet.
	 */
	private long outputRateTick = Long.MIN_VALUE;
	private int energyExtractedThisTick = 0;
	private long lastOutputTick = Long.MIN_VALUE;

	public GodPowerBlockEntity(BlockPos pos, BlockState state) {
		super(GodPowerContent.GOD_POWER_BLOCK_ENTITY, pos, state);
	}

	public static void serverTick(GodPowerBlockEntity generator) {
		var level = generator.getLevel();
		if (level == null || level.isClientSide()) {
			return;
		}

		// Refilled every tick, so the generator never runs dry.
		if (generator.energyStored != ENERGY_CAPACITY) {
			generator.energyStored = ENERGY_CAPACITY;
			generator.setChanged();
		}

		// The block counts as active if energy was drawn this tick or the one before. For example,
		// a draw at tick 100 keeps it active at tick 101 and turns it off at tick 102.
		boolean active = generator.lastOutputTick >= level.getGameTime() - 1L;
		generator.updateBlockState(active);
	}

	public int extractEnergy(int amount, boolean simulate) {
		if (amount <= 0) {
			return 0;
		}

		var level = this.getLevel();
		// Without a level, alreadyExtracted is always 0, so each call may take up to
		// OUTPUT_PER_TICK.
		long gameTime = level != null ? level.getGameTime() : Long.MIN_VALUE;
		// Output is capped at OUTPUT_PER_TICK across all extractions within the same game tick.
		int alreadyExtracted = (level != null && outputRateTick == gameTime) ? energyExtractedThisTick : 0;
		// With 1500 already taken this tick, an 800 request gets min(800, 2000000, 500) = 500.
		int remainingThisTick = Math.max(0, OUTPUT_PER_TICK - alreadyExtracted);
		int extracted = Math.min(amount, Math.min(energyStored, remainingThisTick));
		if (simulate || extracted <= 0) {
			return extracted;
		}

		energyStored -= extracted;
		if (level != null) {
			// The first real draw in a new tick resets the running total.
			if (outputRateTick != gameTime) {
				outputRateTick = gameTime;
				energyExtractedThisTick = 0;
			}
			energyExtractedThisTick += extracted;
			lastOutputTick = gameTime;
		}
		updateBlockState(true);
		setChanged();
		return extracted;
	}

	public int getEnergyStored() {
		return energyStored;
	}

	public int getEnergyCapacity() {
		return ENERGY_CAPACITY;
	}

	private void updateBlockState(boolean active) {
		var level = this.getLevel();
		if (level == null) {
			return;
		}

		var state = this.getBlockState();
		if (!state.hasProperty(GodPowerContent.ACTIVE)) {
			return;
		}

		// Calling setBlock only when the value differs avoids a block update on every tick.
		if (state.getValue(GodPowerContent.ACTIVE) == active) {
			return;
		}

		level.setBlock(this.worldPosition, state.setValue(GodPowerContent.ACTIVE, active), Block.UPDATE_ALL);
	}
}
