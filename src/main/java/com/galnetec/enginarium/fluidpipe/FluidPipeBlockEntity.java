/*
 * Stores one fluid, water or lava, in a pipe and moves it each server tick to neighbouring pipes,
 * tanks, steam engines and lava engines. serverTick first lets the pipe pull from an adjacent tank
 * when a powered lever sits next to the pipe or that tank. Then, once the cooldown is spent, it
 * splits a transfer budget over the connected outputs by weight, starting one side further round
 * on each push. The transfer rate and the capacity grow with the number of engines a breadth-first
 * scan finds through connected pipes. Every change to the stored or displayed fluid rewrites the
 * block's FLUID property and sends the block entity to clients, and distribution pipes also filter
 * each output side by fluid type.
 */
package com.galnetec.enginarium.fluidpipe;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.lavaengine.LavaEngineBlockEntity;
import com.galnetec.enginarium.registry.ModBlockEntities;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class FluidPipeBlockEntity extends BlockEntity {
    /**
     * Direction.values() is in ordinal order, so DIRECTIONS[d.ordinal()] is d; the weights array
     * and distributionFilters are both indexed by these ordinals.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    /**
     * Base capacity only; getEffectiveCapacityMb raises the limit to the transfer rate when that
     * rate is larger.
     */
    public static final int CAPACITY_MB = 1000;
    public static final int FLUID_EMPTY = 0;
    public static final int FLUID_WATER = 1;
    public static final int FLUID_LAVA = 2;

    /**
     * storedFluidType counts only while storedAmountMb is positive; inputDirection is the side
     * pushStoredFluid never outputs to; nextDirectionIndex is the side where the next split
     * begins.
     */
    private int storedFluidType = FLUID_EMPTY;
    private int storedAmountMb = 0;
    private Direction inputDirection = null;
    private int nextDirectionIndex = 0;
    private int transferCooldownTicks = 0;

    /**
     * The visual pair keeps the pipe drawn as filled for VISUAL_HOLD_TICKS ticks after it last
     * held fluid.
     */
    private int visualFluidType = FLUID_EMPTY;
    private int visualHoldTicks = 0;
    private static final int VISUAL_HOLD_TICKS = 8;

    public static final int DISTRIBUTION_FILTERS_PER_DIRECTION = 9;
    /**
     * Indexed [direction ordinal][slot]; each entry is FLUID_EMPTY, FLUID_WATER or FLUID_LAVA, and
     * a side whose slots are all empty lets every fluid through.
     */
    private final int[][] distributionFilters = new int[DIRECTIONS.length][DISTRIBUTION_FILTERS_PER_DIRECTION];

    /**
     * The first caps the consumer multiplier on the transfer rate; the second bounds how many
     * pipes one breadth-first scan may visit.
     */
    private static final int MAX_CONSUMER_FLOW_MULTIPLIER = 16;
    private static final int MAX_NETWORK_SCAN_PIPES = 4096;

    public FluidPipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUID_PIPE.get(), pos, state);
    }

    /**
     * Expected to run once per tick; it does nothing on the client or while the pipe has no level.
     */
    public static void serverTick(FluidPipeBlockEntity pipe) {
        Level level = pipe.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        // This runs before the cooldown check, so a tank can be drained on a tick when no pushing
        // happens. addFluid sets the cooldown to at least 1 when it fills an empty pipe, so that
        // fluid is pushed no earlier than the next tick.
        pipe.tickLeverTankExtraction();

        // During a cooldown the tick only counts down and refreshes the visual, so the cooldown of
        // 1 set by addFluid skips exactly one push.
        if (pipe.transferCooldownTicks > 0) {
            pipe.transferCooldownTicks--;
            pipe.tickVisualHold();
            return;
        }

        pipe.pushStoredFluid();
        pipe.tickVisualHold();
    }

    /**
     * Checks the six blocks around pos for a LeverBlock whose POWERED property is true; no other
     * redstone source counts.
     */
    private static boolean hasPoweredLeverNear(Level level, BlockPos pos) {
        for (Direction direction : DIRECTIONS) {
            BlockPos leverPos = pos.relative(direction);
            BlockState leverState = level.getBlockState(leverPos);
            if (leverState.getBlock() instanceof LeverBlock
                    && leverState.hasProperty(BlockStateProperties.POWERED)
                    && leverState.getValue(BlockStateProperties.POWERED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes at most min(transfer rate, free space) from the first adjacent tank, in DIRECTIONS
     * order, that is lever-enabled and holds a fluid this pipe can accept, and drains at most one
     * tank per tick. For example, with rate 200, capacity 1000 and 900 stored, free is 100 and
     * limit is 100, so a tank holding 50 gives 50.
     */
    private void tickLeverTankExtraction() {
        Level level = getLevel();
        if (level == null) {
            return;
        }

        int free = getEffectiveCapacityMb() - storedAmountMb;
        if (free <= 0) {
            return;
        }

        int limit = Math.min(getTransferRateMb(), free);
        if (limit <= 0) {
            return;
        }

        for (Direction sourceDirection : DIRECTIONS) {
            BlockPos tankPos = worldPosition.relative(sourceDirection);
            BlockEntity blockEntity = level.getBlockEntity(tankPos);
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }

            // The lever may sit beside either the pipe or the tank.
            boolean extractionEnabled = hasPoweredLeverNear(level, worldPosition) || hasPoweredLeverNear(level, tankPos);
            if (!extractionEnabled) {
                continue;
            }

            int fluidType = tank.getNetworkFluidType();
            int amount = tank.getNetworkFluidAmountMb();
            if (amount <= 0 || !canAccept(fluidType)) {
                continue;
            }

            int wanted = Math.min(limit, amount);
            // drainNetwork may return less than wanted, and only the drained amount is added. If
            // the pipe was empty, sourceDirection becomes its input side, so the fluid is not
            // pushed back into that tank.
            int drained = tank.drainNetwork(wanted);
            if (drained > 0) {
                addFluid(fluidType, drained, sourceDirection);
                return;
            }
        }
    }

    /**
     * Splits min(rate, stored) over the weighted outputs and subtracts whatever each neighbour
     * accepts.
     */
    private void pushStoredFluid() {
        if (storedAmountMb <= 0 || storedFluidType == FLUID_EMPTY) {
            resetEmpty();
            return;
        }

        int rate = Math.min(getTransferRateMb(), storedAmountMb);
        if (rate <= 0) {
            return;
        }

        int[] weights = new int[DIRECTIONS.length];
        int totalWeight = 0;
        for (int i = 0; i < DIRECTIONS.length; i++) {
            Direction direction = DIRECTIONS[i];
            // The side of the first fill is skipped, so fluid does not flow back toward where it
            // came from.
            if (inputDirection != null && direction == inputDirection) {
                continue;
            }
            if (!FluidPipeBlock.isConnected(getBlockState(), direction)) {
                continue;
            }

            // The weight is 1 for an engine or tank and the count of engines behind a neighbouring
            // pipe, with a minimum of 1. It does not depend on whether the target will take this
            // fluid; tryPush decides that.
            int weight = getOutputWeight(direction);
            if (weight <= 0) {
                continue;
            }

            weights[i] = weight;
            totalWeight += weight;
        }
        // With no weighted output the method returns before nextDirectionIndex advances.
        if (totalWeight <= 0) {
            return;
        }

        int remainingBudget = rate;
        int remainingWeight = totalWeight;
        boolean movedAnything = false;

        // Each weighted side gets ceil(remainingBudget * weight / remainingWeight), at least 1,
        // and the last weighted side gets the whole remaining budget. For example, with a budget
        // of 100, a pipe branch of weight 3 visited first gets ceil(300 / 4) = 75. If it accepts
        // only 40, the tank of weight 1 that follows gets all 60 that are left.
        for (int offset = 0; offset < DIRECTIONS.length && remainingBudget > 0; offset++) {
            int index = Math.floorMod(nextDirectionIndex + offset, DIRECTIONS.length);
            int weight = weights[index];
            if (weight <= 0) {
                continue;
            }

            Direction direction = DIRECTIONS[index];
            int share;
            if (remainingWeight <= weight) {
                share = remainingBudget;
            } else {
                share = Math.max(1, (int) Math.ceil((double) remainingBudget * weight / remainingWeight));
            }
            share = Math.min(share, remainingBudget);

            int moved = tryPush(direction, share);
            if (moved > 0) {
                storedAmountMb -= moved;
                remainingBudget -= moved;
                movedAnything = true;
            }

            // The weight is removed even when the push was refused, so budget a side leaves unused
            // passes to the sides after it.
            remainingWeight -= weight;
        }

        // Advances on every push that found an output, even if nothing moved, which rotates which
        // side gets the rounded-up first share.
        nextDirectionIndex = (nextDirectionIndex + 1) % DIRECTIONS.length;
        if (!movedAnything) {
            return;
        }

        // Only the stored fields are cleared here; the visual fields fade out through
        // tickVisualHold.
        if (storedAmountMb <= 0) {
            storedAmountMb = 0;
            storedFluidType = FLUID_EMPTY;
            inputDirection = null;
        }

        setChanged();
        updateFluidState();
        syncToClient();
    }

    /**
     * Returns 0, meaning the side gets nothing, when a distribution pipe's filter blocks the
     * stored fluid on that side or when the neighbour is none of the known receivers.
     */
    private int getOutputWeight(Direction direction) {
        Level level = getLevel();
        if (level == null) {
            return 0;
        }

        if (getBlockState().getBlock() instanceof LiquidDistributionPipeBlock && !distributionAllows(direction, storedFluidType)) {
            return 0;
        }

        BlockPos targetPos = worldPosition.relative(direction);
        BlockEntity target = level.getBlockEntity(targetPos);
        if (target instanceof SteamEngineBlockEntity || target instanceof LavaEngineBlockEntity) {
            return 1;
        }
        if (target instanceof FluidTankBlockEntity) {
            return 1;
        }
        // A neighbouring pipe is weighted by the engines reachable through it, so a branch feeding
        // more engines gets a proportionally larger share.
        if (target instanceof FluidPipeBlockEntity) {
            int consumers = countConsumersThroughBranch(targetPos);
            return Math.max(1, consumers);
        }

        return 0;
    }

    /**
     * Breadth-first scan from startPipePos that counts the distinct engine positions next to a
     * connected side of any pipe it reaches. This pipe is marked visited and skipped as a
     * neighbour, so the scan never goes back through it. An engine reachable from two branches
     * counts in both branches' weights, and tanks are not counted.
     */
    private int countConsumersThroughBranch(BlockPos startPipePos) {
        Level level = getLevel();
        if (level == null) {
            return 0;
        }

        Set<BlockPos> visitedPipes = new HashSet<>();
        Set<BlockPos> consumers = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        visitedPipes.add(worldPosition);
        visitedPipes.add(startPipePos);
        queue.addLast(startPipePos);

        // The visited set starts with this pipe and the start pipe, and a scan that stops at the
        // cap returns only the count found so far.
        while (!queue.isEmpty() && visitedPipes.size() <= MAX_NETWORK_SCAN_PIPES) {
            BlockPos pipePos = queue.removeFirst();
            BlockEntity pipeBe = level.getBlockEntity(pipePos);
            if (!(pipeBe instanceof FluidPipeBlockEntity branchPipe)) {
                continue;
            }

            BlockState state = branchPipe.getBlockState();
            for (Direction direction : DIRECTIONS) {
                if (!FluidPipeBlock.isConnected(state, direction)) {
                    continue;
                }

                BlockPos neighborPos = pipePos.relative(direction);
                // Excludes this pipe's own position, so a connection pointing back at it is not
                // followed.
                if (neighborPos.equals(worldPosition)) {
                    continue;
                }

                BlockEntity neighbor = level.getBlockEntity(neighborPos);
                if (neighbor instanceof FluidPipeBlockEntity) {
                    if (visitedPipes.add(neighborPos)) {
                        queue.addLast(neighborPos);
                    }
                    continue;
                }

                if (isLiquidConsumer(neighbor)) {
                    consumers.add(neighborPos);
                }
            }
        }

        return consumers.size();
    }

    /**
     * Offers up to amountMb to one neighbour and returns how much it took; the caller subtracts
     * that from storage.
     */
    private int tryPush(Direction direction, int amountMb) {
        Level level = getLevel();
        if (level == null || amountMb <= 0) {
            return 0;
        }

        BlockEntity target = level.getBlockEntity(worldPosition.relative(direction));
        if (target instanceof FluidPipeBlockEntity pipe) {
            // Passes the opposite side so the receiving pipe records this pipe as its input side.
            return pipe.receiveFluid(storedFluidType, amountMb, direction.getOpposite());
        }
        if (target instanceof FluidTankBlockEntity tank) {
            int tankType = tank.getNetworkFluidType();
            // A tank holding the other fluid refuses, and an empty tank takes either fluid.
            if (tankType != FLUID_EMPTY && tankType != storedFluidType) {
                return 0;
            }
            int space = tank.getNetworkCapacityMb() - tank.getNetworkFluidAmountMb();
            // Capped by the tank network's free space, and a negative space counts as zero.
            int wanted = Math.min(amountMb, Math.max(0, space));
            if (wanted <= 0) {
                return 0;
            }
            return tank.fillNetwork(storedFluidType, wanted);
        }
        if (target instanceof SteamEngineBlockEntity steamEngine) {
            // Steam engines take only water and lava engines take only lava; any other pairing
            // moves nothing.
            if (storedFluidType != FLUID_WATER) {
                return 0;
            }
            return steamEngine.receiveWater(amountMb, false);
        }
        if (target instanceof LavaEngineBlockEntity lavaEngine) {
            if (storedFluidType != FLUID_LAVA) {
                return 0;
            }
            return lavaEngine.receiveLava(amountMb, false);
        }

        return 0;
    }

    public int receiveFluid(int fluidType, int amountMb, Direction fromDirection) {
        // The non-simulated form, so the fluid is really added.
        return receiveFluidFromMachine(fluidType, amountMb, fromDirection, false);
    }

    /**
     * Accepts min(free space, amountMb), for example 50 of 100 when 950 of 1000 is stored. With
     * simulate true it only reports that figure and changes nothing.
     */
    public int receiveFluidFromMachine(int fluidType, int amountMb, Direction fromDirection, boolean simulate) {
        if (amountMb <= 0 || !canAccept(fluidType)) {
            return 0;
        }

        int accepted = Math.min(getEffectiveCapacityMb() - storedAmountMb, amountMb);
        if (accepted <= 0) {
            return 0;
        }

        if (!simulate) {
            addFluid(fluidType, accepted, fromDirection);
        }
        return accepted;
    }

    /**
     * Only water or lava is accepted: an empty pipe takes either, otherwise the fluid must match.
     * The amount test covers a leftover type after draining.
     */
    private boolean canAccept(int fluidType) {
        if (fluidType != FLUID_WATER && fluidType != FLUID_LAVA) {
            return false;
        }
        return storedAmountMb <= 0 || storedFluidType == FLUID_EMPTY || storedFluidType == fluidType;
    }

    private void addFluid(int fluidType, int amountMb, Direction fromDirection) {
        // The fill side and fluid type are recorded only when the pipe was empty, so later inputs
        // from other sides keep the first side as inputDirection. Only that first fill waits a
        // tick; fluid arriving every tick must not keep the stored fluid from being pushed.
        if (storedAmountMb <= 0) {
            storedFluidType = fluidType;
            inputDirection = fromDirection;
            transferCooldownTicks = Math.max(transferCooldownTicks, 1);
        }

        // The visual is set to the incoming fluid at once with a full hold, so the pipe is drawn
        // filled from this tick.
        storedAmountMb += amountMb;
        visualFluidType = fluidType;
        visualHoldTicks = VISUAL_HOLD_TICKS;
        setChanged();
        updateFluidState();
        syncToClient();
    }

    /**
     * Base rate from the pipe block times a network multiplier from 1 to 16, multiplied as a long
     * and clamped to the int range; base 50 with 5 engines gives 250. Each call runs a fresh
     * network scan.
     */
    private int getTransferRateMb() {
        if (!(getBlockState().getBlock() instanceof FluidPipeBlock block)) {
            return 0;
        }

        int baseRate = block.getTransferRateMb();
        if (baseRate <= 0) {
            return 0;
        }

        int multiplier = getNetworkConsumerFlowMultiplier();
        long scaled = (long) baseRate * multiplier;
        return (int) Math.min(Integer.MAX_VALUE, scaled);
    }

    /**
     * Capacity never drops below one transfer, so a rate of 1600 gives a capacity of 1600.
     */
    private int getEffectiveCapacityMb() {
        return Math.max(CAPACITY_MB, getTransferRateMb());
    }

    /**
     * Breadth-first scan from this pipe over every connected pipe, counting the distinct engines
     * beside them. It stops early at 16 consumers or at the pipe cap, and returns 1 when none are
     * found.
     */
    private int getNetworkConsumerFlowMultiplier() {
        Level level = getLevel();
        if (level == null) {
            return 1;
        }

        Set<BlockPos> visitedPipes = new HashSet<>();
        Set<BlockPos> consumers = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition);
        visitedPipes.add(worldPosition);

        while (!queue.isEmpty() && visitedPipes.size() <= MAX_NETWORK_SCAN_PIPES && consumers.size() < MAX_CONSUMER_FLOW_MULTIPLIER) {
            BlockPos pipePos = queue.removeFirst();
            BlockEntity currentBe = level.getBlockEntity(pipePos);
            if (!(currentBe instanceof FluidPipeBlockEntity currentPipe)) {
                continue;
            }

            BlockState currentState = currentPipe.getBlockState();
            for (Direction direction : DIRECTIONS) {
                if (!FluidPipeBlock.isConnected(currentState, direction)) {
                    continue;
                }

                BlockPos neighborPos = pipePos.relative(direction);
                BlockEntity neighbor = level.getBlockEntity(neighborPos);
                if (neighbor instanceof FluidPipeBlockEntity) {
                    if (visitedPipes.add(neighborPos)) {
                        queue.addLast(neighborPos);
                    }
                    continue;
                }

                if (isLiquidConsumer(neighbor)) {
                    consumers.add(neighborPos);
                }
            }
        }

        return Math.max(1, Math.min(MAX_CONSUMER_FLOW_MULTIPLIER, consumers.size()));
    }

    /**
     * Only steam and lava engines count, so tanks raise neither a branch weight nor the rate.
     */
    private static boolean isLiquidConsumer(BlockEntity blockEntity) {
        return blockEntity instanceof SteamEngineBlockEntity || blockEntity instanceof LavaEngineBlockEntity;
    }

    /**
     * Acts only when the pipe is empty and still holds a type or input side, so an idle empty pipe
     * does not mark itself changed or sync on every tick.
     */
    private void resetEmpty() {
        if (storedAmountMb > 0) {
            return;
        }
        if (storedFluidType == FLUID_EMPTY && inputDirection == null) {
            return;
        }

        storedFluidType = FLUID_EMPTY;
        inputDirection = null;
        setChanged();
        updateFluidState();
        syncToClient();
    }

    /**
     * While fluid is held the hold stays refreshed. After the pipe empties it counts down
     * VISUAL_HOLD_TICKS and clears the visual, with a single sync when the count reaches zero.
     */
    private void tickVisualHold() {
        if (storedAmountMb > 0 && storedFluidType != FLUID_EMPTY) {
            visualFluidType = storedFluidType;
            visualHoldTicks = VISUAL_HOLD_TICKS;
            return;
        }

        if (visualHoldTicks > 0) {
            visualHoldTicks--;
            if (visualHoldTicks == 0) {
                visualFluidType = FLUID_EMPTY;
                setChanged();
                updateFluidState();
                syncToClient();
            }
        }
    }

    private void updateFluidState() {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        BlockState state = getBlockState();
        // The visual type wins, then the stored type if any fluid is held, otherwise empty.
        int desired = visualFluidType != FLUID_EMPTY ? visualFluidType : storedAmountMb > 0 ? storedFluidType : FLUID_EMPTY;
        // setBlock runs only when FLUID differs, which avoids a block update every tick.
        if (state.getValue(FluidPipeBlock.FLUID) != desired) {
            level.setBlock(worldPosition, state.setValue(FluidPipeBlock.FLUID, desired), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Writes every runtime field, and InputDirection uses -1 for none. A filter slot is written
     * only when it is not empty; loading reads a missing key as empty.
     */
    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("StoredFluidType", storedFluidType);
        output.putInt("StoredAmountMb", storedAmountMb);
        output.putInt("InputDirection", inputDirection == null ? -1 : inputDirection.ordinal());
        output.putInt("NextDirectionIndex", nextDirectionIndex);
        output.putInt("TransferCooldownTicks", transferCooldownTicks);
        output.putInt("VisualFluidType", visualFluidType);
        output.putInt("VisualHoldTicks", visualHoldTicks);
        for (Direction direction : DIRECTIONS) {
            for (int slot = 0; slot < DISTRIBUTION_FILTERS_PER_DIRECTION; slot++) {
                int value = distributionFilters[direction.ordinal()][slot];
                if (value != FLUID_EMPTY) {
                    output.putInt(distributionFilterKey(direction, slot), value);
                }
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        storedFluidType = input.getIntOr("StoredFluidType", FLUID_EMPTY);
        // The amount is clamped to 0..16000.
        storedAmountMb = Math.max(0, Math.min(CAPACITY_MB * 16, input.getIntOr("StoredAmountMb", 0)));

        int ordinal = input.getIntOr("InputDirection", -1);
        inputDirection = ordinal >= 0 && ordinal < DIRECTIONS.length ? DIRECTIONS[ordinal] : null;
        nextDirectionIndex = Math.floorMod(input.getIntOr("NextDirectionIndex", 0), DIRECTIONS.length);
        transferCooldownTicks = Math.max(0, input.getIntOr("TransferCooldownTicks", 0));
        visualFluidType = input.getIntOr("VisualFluidType", storedAmountMb > 0 ? storedFluidType : FLUID_EMPTY);
        visualHoldTicks = Math.max(0, input.getIntOr("VisualHoldTicks", storedAmountMb > 0 ? VISUAL_HOLD_TICKS : 0));

        // A zero amount or any type other than water or lava clears the stored type, amount and
        // input side together.
        if (storedAmountMb <= 0 || storedFluidType != FLUID_WATER && storedFluidType != FLUID_LAVA) {
            storedFluidType = FLUID_EMPTY;
            storedAmountMb = 0;
            inputDirection = null;
        }

        for (Direction direction : DIRECTIONS) {
            for (int slot = 0; slot < DISTRIBUTION_FILTERS_PER_DIRECTION; slot++) {
                int value = input.getIntOr(distributionFilterKey(direction, slot), FLUID_EMPTY);
                // Any saved filter value other than water or lava loads as empty.
                distributionFilters[direction.ordinal()][slot] = value == FLUID_WATER || value == FLUID_LAVA ? value : FLUID_EMPTY;
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full save data, so the client gets the fluid, visual and filter fields.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void syncToClient() {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        // Passing the same state as old and new sends only a client update for this position,
        // which carries getUpdatePacket.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /** Returns FLUID_EMPTY, FLUID_WATER, or FLUID_LAVA for the given (direction, slot). */
    public int getDistributionFilter(Direction direction, int slot) {
        // An out-of-range slot reads as empty instead of throwing.
        if (slot < 0 || slot >= DISTRIBUTION_FILTERS_PER_DIRECTION) {
            return FLUID_EMPTY;
        }
        return distributionFilters[direction.ordinal()][slot];
    }

    /** Sets a distribution filter slot for one output direction to FLUID_WATER or FLUID_LAVA. */
    public void setDistributionFilter(Direction direction, int slot, int fluidType) {
        if (slot < 0 || slot >= DISTRIBUTION_FILTERS_PER_DIRECTION) {
            return;
        }
        // Any other type is ignored; clearDistributionFilter is the way to empty a slot.
        if (fluidType != FLUID_WATER && fluidType != FLUID_LAVA) {
            return;
        }
        distributionFilters[direction.ordinal()][slot] = fluidType;
        setChanged();
        syncToClient();
    }

    /** Clears one filter slot for one output direction. Empty lists for that direction allow all fluids. */
    public void clearDistributionFilter(Direction direction, int slot) {
        if (slot < 0 || slot >= DISTRIBUTION_FILTERS_PER_DIRECTION) {
            return;
        }
        distributionFilters[direction.ordinal()][slot] = FLUID_EMPTY;
        setChanged();
        syncToClient();
    }

    /**
     * A side passes a fluid if any slot holds it, or if every slot is empty. With only {LAVA} set,
     * lava passes and water does not.
     */
    private boolean distributionAllows(Direction direction, int fluidType) {
        int[] filters = distributionFilters[direction.ordinal()];
        boolean any = false;
        for (int value : filters) {
            if (value != FLUID_EMPTY) {
                any = true;
                if (value == fluidType) {
                    return true;
                }
            }
        }
        return !any;
    }

    private static String distributionFilterKey(Direction direction, int slot) {
        // Uses the direction's serialized name and the slot number, for example
        // "DistributionFilter_north_3".
        return "DistributionFilter_" + direction.getName() + "_" + slot;
    }

    public int getStoredFluidType() {
        return storedFluidType;
    }

    public int getStoredAmountMb() {
        return storedAmountMb;
    }

    public Direction getInputDirection() {
        return inputDirection;
    }

    public int getVisualFluidType() {
        // Falls back to the stored type once the visual has cleared.
        return visualFluidType != FLUID_EMPTY ? visualFluidType : storedFluidType;
    }

    public boolean shouldRenderFluid() {
        // True while fluid is held or a visual hold is still counting down.
        return storedAmountMb > 0 || visualHoldTicks > 0;
    }
}
