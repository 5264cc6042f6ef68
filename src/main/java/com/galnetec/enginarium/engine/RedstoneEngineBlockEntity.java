/*
 * Simulates a small redstone-driven generator that stores up to 100 energy and can overheat. On
 * each server tick it checks for redstone power, adds 1 energy every 4th game tick while powered,
 * and heats up while powered, full and not being drawn from. It explodes at 1200 heat; otherwise
 * it advances the piston animation and writes active, motion and heat stage into the block state.
 * Consumers call extractEnergy, which allows at most 1 energy per eligible tick and records the
 * tick of use; that record is what holds heating off. Only energy and heat are saved, so the
 * rate-limit and animation counters restart after a load.
 */
package com.galnetec.enginarium.engine;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneEngineBlockEntity extends BlockEntity {
    public static final int ENERGY_PER_TICK = 1;
    public static final int ENERGY_INTERVAL_TICKS = 4;
    public static final int ENERGY_CAPACITY = 100;
    public static final int MAX_HEAT = 1200;
    public static final int GREEN_HEAT = 300;
    public static final int ORANGE_HEAT = 600;
    public static final int RED_HEAT = 900;

    private static final int HEAT_GAIN_PER_TICK = 1;
    private static final int COOLING_PER_TICK = 2;
    private static final int ANIMATION_TICKS_PER_STEP = 3;
    /**
     * Makes a back-and-forth cycle of six steps. Each step lasts ANIMATION_TICKS_PER_STEP ticks,
     * so one full stroke takes 18 powered ticks.
     */
    private static final int[] MOTION_SEQUENCE = new int[]{0, 1, 2, 3, 2, 1};

    private int energyStored = 0;
    private int heat = 0;
    /**
     * Long.MIN_VALUE means no extraction has happened yet, so the energy-in-use test stays false
     * until the first real extraction.
     */
    private long lastEnergyUseTick = Long.MIN_VALUE;
    /**
     * Game tick that energyExtractedThisTick belongs to. It is reset when an extraction happens on
     * a different tick.
     */
    private long outputRateTick = Long.MIN_VALUE;
    private int energyExtractedThisTick = 0;
    private int animationTicker = 0;
    private int animationStep = 0;

    public RedstoneEngineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REDSTONE_ENGINE.get(), pos, state);
    }

    public static void serverTick(RedstoneEngineBlockEntity engine) {
        Level level = engine.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        // The engine counts as powered by a direct source on any of its six sides, or by any
        // neighbor signal reaching the block below it.
        boolean powered = hasDirectRedstoneSource(level, engine.worldPosition)
            || level.hasNeighborSignal(engine.worldPosition.below());

        // Charge while powered by redstone.
        if (powered && engine.energyStored < ENERGY_CAPACITY && level.getGameTime() % ENERGY_INTERVAL_TICKS == 0L) {
            // Charging is gated by the game-time modulo, so going from 0 to 100 energy takes about
            // 400 powered ticks.
            int oldEnergy = engine.energyStored;
            engine.energyStored = Math.min(ENERGY_CAPACITY, engine.energyStored + ENERGY_PER_TICK);
            if (engine.energyStored != oldEnergy) {
                engine.setChanged();
            }
        }

        // A full, powered engine whose energy isn't being drawn heats up and eventually explodes.
        long gameTime = level.getGameTime();
        // An extraction recorded at tick t counts as use on ticks t and t+1, and no later.
        boolean energyBeingUsed = engine.lastEnergyUseTick >= gameTime - 1L;
        // Heat rises only when all three conditions hold. In any other case updateHeat cools the
        // engine instead.
        boolean shouldHeat = powered && engine.energyStored >= ENERGY_CAPACITY && !energyBeingUsed;
        engine.updateHeat(shouldHeat);

        // Heat climbs by 1 per qualifying tick, so starting cold the engine needs 1200 qualifying
        // ticks to explode. The early return skips the animation and state update, because the
        // block has just been blown up.
        if (powered && engine.energyStored >= ENERGY_CAPACITY && !energyBeingUsed && engine.heat >= MAX_HEAT) {
            // The explosion is centered on the block, has power 3, and is created with the BLOCK
            // interaction mode.
            level.explode(null, engine.worldPosition.getX() + 0.5D, engine.worldPosition.getY() + 0.5D, engine.worldPosition.getZ() + 0.5D, 3.0F, Level.ExplosionInteraction.BLOCK);
            return;
        }

        engine.updateAnimation(powered);
        engine.updateVisualState(powered);
    }

    private static boolean hasDirectRedstoneSource(Level level, BlockPos enginePos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = enginePos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            Block block = neighborState.getBlock();
            boolean directSource = block instanceof RedStoneWireBlock
                || block instanceof LeverBlock
                || block instanceof ButtonBlock
                || block instanceof RedstoneTorchBlock
                || block instanceof RedstoneWallTorchBlock
                || block instanceof RepeaterBlock
                || block instanceof ComparatorBlock
                || block == Blocks.REDSTONE_BLOCK;

            // Only the listed redstone components and the redstone block count. They must also
            // emit a weak or direct signal toward the engine, so an unpowered lever next to the
            // engine is ignored.
            if (directSource && (neighborState.getSignal(level, neighborPos, direction) > 0 || neighborState.getDirectSignal(level, neighborPos, direction) > 0)) {
                return true;
            }
        }

        return false;
    }

    private void updateHeat(boolean shouldHeat) {
        int oldHeat = heat;
        if (shouldHeat) {
            heat = Math.min(MAX_HEAT, heat + HEAT_GAIN_PER_TICK);
        } else {
            // Cooling runs twice as fast as heating. For example, 900 heat drops to 0 in 450
            // ticks.
            heat = Math.max(0, heat - COOLING_PER_TICK);
        }

        if (heat != oldHeat) {
            setChanged();
        }
    }

    private void updateAnimation(boolean powered) {
        if (!powered) {
            animationTicker = 0;
            animationStep = 0;
            return;
        }

        animationTicker++;
        // The step advances on every third powered tick. Losing power resets both counters, so the
        // animation restarts from frame 0.
        if (animationTicker < ANIMATION_TICKS_PER_STEP) {
            return;
        }

        animationTicker = 0;
        animationStep++;
        // Wraps after step index 5, back to the start of the six-step sequence.
        if (animationStep >= MOTION_SEQUENCE.length) {
            animationStep = 0;
        }
    }

    private int getCurrentMotionPhase(boolean powered) {
        if (!powered) {
            return 0;
        }

        return MOTION_SEQUENCE[animationStep];
    }

    public int getHeatStage() {
        // The thresholds are checked from highest to lowest. For example, 650 heat gives stage 2,
        // and 1200 gives stage 3.
        if (heat >= RED_HEAT) {
            return 3;
        }
        if (heat >= ORANGE_HEAT) {
            return 2;
        }
        if (heat >= GREEN_HEAT) {
            return 1;
        }
        return 0;
    }

    private void updateVisualState(boolean powered) {
        Level level = getLevel();
        if (level == null) {
            return;
        }

        BlockState state = getBlockState();
        int motion = getCurrentMotionPhase(powered);
        int heatStage = getHeatStage();
        // The block is rewritten only when a visible property differs, so an idle or steady engine
        // does not send a block update every tick.
        boolean needsUpdate = state.getValue(RedstoneEngineBlock.ACTIVE) != powered
            || state.getValue(RedstoneEngineBlock.MOTION) != motion
            || state.getValue(RedstoneEngineBlock.HEAT_STAGE) != heatStage;
        if (!needsUpdate) {
            return;
        }

        // UPDATE_CLIENTS sends the new state to clients. The heat stage written here is computed
        // after this tick's heat change.
        level.setBlock(
            worldPosition,
            state
                .setValue(RedstoneEngineBlock.ACTIVE, powered)
                .setValue(RedstoneEngineBlock.MOTION, motion)
                .setValue(RedstoneEngineBlock.HEAT_STAGE, heatStage),
            Block.UPDATE_CLIENTS
        );
    }

    public int getEnergyStored() {
        return energyStored;
    }

    public int getEnergyCapacity() {
        return ENERGY_CAPACITY;
    }

    public int getGenerationRate() {
        return ENERGY_PER_TICK;
    }

    public int getSpaceRemaining() {
        return ENERGY_CAPACITY - energyStored;
    }

    public int getHeat() {
        return heat;
    }

    public int getMaxHeat() {
        return MAX_HEAT;
    }

    public int receiveEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }

        // Receiving has no per-tick rate limit, unlike extracting. It is capped only by the free
        // space.
        int accepted = Math.min(amount, ENERGY_CAPACITY - energyStored);
        if (!simulate && accepted > 0) {
            energyStored += accepted;
            setChanged();
        }
        return accepted;
    }

    public int extractEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }

        // Output is limited to ENERGY_PER_TICK on every ENERGY_INTERVAL_TICKS-th game tick.
        Level level = getLevel();
        long gameTime = level != null ? level.getGameTime() : Long.MIN_VALUE;
        // With a level present, calls on ticks that are not multiples of 4 get nothing. With no
        // level, the tick gate and the per-tick budget are both skipped.
        if (level != null && gameTime % ENERGY_INTERVAL_TICKS != 0L) {
            return 0;
        }

        // The budget is ENERGY_PER_TICK per eligible tick. For example, at tick 8 a request for 5
        // gets 1, and a second request in the same tick gets 0.
        int alreadyExtracted = level != null && outputRateTick == gameTime ? energyExtractedThisTick : 0;
        int remainingOutputThisTick = Math.max(0, ENERGY_PER_TICK - alreadyExtracted);
        int extracted = Math.min(amount, Math.min(energyStored, remainingOutputThisTick));
        if (!simulate && extracted > 0) {
            energyStored -= extracted;
            if (level != null) {
                // The first real extraction on a new tick resets the counter, so energy drawn on
                // earlier ticks does not use up this tick's budget.
                if (outputRateTick != gameTime) {
                    outputRateTick = gameTime;
                    energyExtractedThisTick = 0;
                }
                energyExtractedThisTick += extracted;
                // Recording this tick is what makes serverTick treat the engine as in use and skip
                // heating.
                lastEnergyUseTick = gameTime;
            }
            setChanged();
        }
        return extracted;
    }

    public Direction getOutputDirection() {
        BlockState state = getBlockState();
        // Falls back to UP when the current state has no FACING property.
        if (state.hasProperty(RedstoneEngineBlock.FACING)) {
            return state.getValue(RedstoneEngineBlock.FACING);
        }
        return Direction.UP;
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("EnergyStored", energyStored);
        output.putInt("Heat", heat);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // Both saved values are clamped into their valid ranges, so a loaded engine never starts
        // above capacity or above MAX_HEAT.
        energyStored = Math.max(0, Math.min(ENERGY_CAPACITY, input.getIntOr("EnergyStored", 0)));
        heat = Math.max(0, Math.min(MAX_HEAT, input.getIntOr("Heat", 0)));
    }
}
