/*
 * Runs a pump block that lowers a tube column below itself, draws one bucket of water or lava per
 * tick through it when powered, and passes the stored fluid out sideways to pipes and tanks. Each
 * server tick pulls energy from neighbouring engines, extends the tube and pushes up to a bucket
 * out before it looks for new fluid, so the energy buffer, the stored fluid and a round-robin
 * output index are shared across these steps. The intake is found by walking down the column. A
 * breadth-first flood search from there picks the highest, then farthest, connected source to
 * remove, or falls back to a tube block holding the fluid. GUI flags are rebuilt each tick from
 * what happened, while energy, fluid, output index and tube accumulator are written to the save
 * tag.
 */
package com.galnetec.enginarium.pump;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.enderpipe.EnderPipeBlockEntity;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.galnetec.enginarium.lavaengine.LavaEngineBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Holds up to ENERGY_CAPACITY energy and up to FLUID_CAPACITY_MB of a single fluid type;
 * storedFluidType only means something while storedFluidAmountMb is positive, and the code resets
 * it to empty whenever the amount reaches zero.
 */
public final class PumpBlockEntity extends BlockEntity {
    /**
     * Cached once because Direction.values() returns a new array on each call; its index order is
     * what nextOutputDirection counts through.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    public static final int ENERGY_PER_BUCKET = 10;
    public static final int BUCKET_MB = 1_000;
    /**
     * 20 energy, two buckets' worth, so a full buffer can pay for this tick's bucket and the next
     * one.
     */
    public static final int ENERGY_CAPACITY = ENERGY_PER_BUCKET * 2;
    /**
     * 4000 mB; intake is refused once more than 3000 mB is stored, since another 1000 mB bucket
     * would overflow.
     */
    public static final int FLUID_CAPACITY_MB = BUCKET_MB * 4;
    /**
     * Bounds both the intake walk and the tube column to 64 blocks below the pump.
     */
    private static final int MAX_TUBE_DEPTH = 64;
    /**
     * Caps the flood search's visited set; positions that were probed but did not match count
     * toward it too, so one tick's scan stays bounded even in a very large pool.
     */
    private static final int MAX_SOURCE_SCAN = 4096;
    /**
     * Together with the limit below, these give the rate of two tube steps every five ticks.
     */
    private static final int TUBE_EXTENSION_ACCUMULATOR_ADD = 2;
    private static final int TUBE_EXTENSION_ACCUMULATOR_LIMIT = 5;

    private int energyStored;
    private int storedFluidType;
    private int storedFluidAmountMb;
    /**
     * Index into DIRECTIONS where the next output search starts; it moves past the last side that
     * accepted fluid so the outputs take turns.
     */
    private int nextOutputDirection;
    /**
     * Keeps the remainder between ticks; tickTubeExtension and loadAdditional keep it in 0..4.
     */
    private int tubeExtensionAccumulator;
    /**
     * GUI-only values rebuilt on every tick and never saved.
     */
    private int guiFluidType;
    private boolean guiHasIntake;
    private boolean guiHasOutput;
    private boolean guiPumping;
    private int guiLastPumpedMb;

    public PumpBlockEntity(BlockPos pos, BlockState state) {
        super(PumpContent.PUMP_BLOCK_ENTITY, pos, state);
    }

    /**
     * The order matters. Power is pulled and stored fluid is pushed out before the intake is
     * tried, so a bucket sent out this tick frees room for the next one. The GUI flags are then
     * reset and rebuilt from this tick alone; the output flag is reset before the push sets it.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, PumpBlockEntity pump) {
        pump.pullDirectEnginePower(level, pos);
        pump.tickTubeExtension(level, pos);
        pump.guiHasOutput = false;
        pump.pushStoredFluid(level, pos);

        pump.guiHasIntake = false;
        pump.guiPumping = false;
        pump.guiLastPumpedMb = 0;
        // Shows the stored fluid even when nothing is pumped; if one of the early returns below
        // fires, this is the value the GUI keeps.
        pump.guiFluidType = pump.storedFluidAmountMb > 0 ? pump.storedFluidType : FluidPipeBlockEntity.FLUID_EMPTY;

        // Both checks run before the intake search, so an unpowered or full pump skips the flood
        // search entirely.
        if (pump.energyStored < ENERGY_PER_BUCKET) {
            return;
        }
        // With 4000 capacity, 3000 stored still passes because 3000 > 3000 is false and the tank
        // fills to exactly 4000; 3500 stored stops here.
        if (pump.storedFluidAmountMb > FLUID_CAPACITY_MB - BUCKET_MB) {
            return;
        }

        FluidTarget target = pump.findFluidTarget(level, pos);
        if (target == null) {
            return;
        }
        pump.guiHasIntake = true;
        // The intake flag is already set, so the GUI shows an intake even when a different stored
        // fluid blocks pumping; the two fluids are never mixed.
        if (pump.storedFluidAmountMb > 0 && pump.storedFluidType != target.fluidType()) {
            return;
        }

        // An infinite water pool is never drained
        if (!target.infiniteWater()) {
            // A tube source only loses its FLUID value and the tube block stays; a loose source
            // block is replaced with air.
            if (target.tubeSource()) {
                clearTubeFluid(level, target.sourcePos());
            } else {
                level.setBlock(target.sourcePos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        pump.storedFluidType = target.fluidType();
        pump.storedFluidAmountMb += BUCKET_MB;
        // The energy check above guarantees at least 10 here, so the buffer never goes negative.
        pump.energyStored -= ENERGY_PER_BUCKET;
        pump.guiFluidType = pump.storedFluidType;
        pump.guiPumping = true;
        pump.guiLastPumpedMb = BUCKET_MB;
        pump.setChanged();
    }

    /**
     * Pulls from engines on the five non-down sides, in DIRECTIONS order, until it has gained up
     * to ENERGY_PER_BUCKET or the buffer is full. Example: with 15 stored, needed is min(10, 20 -
     * 15) = 5, so at most 5 is taken this tick.
     */
    private void pullDirectEnginePower(ServerLevel level, BlockPos pumpPos) {
        int needed = Math.min(ENERGY_PER_BUCKET, ENERGY_CAPACITY - energyStored);
        if (needed <= 0) {
            return;
        }
        for (Direction direction : DIRECTIONS) {
            // The tube column runs below the pump, so that side is never read as an engine.
            if (direction == Direction.DOWN) {
                continue;
            }
            BlockPos enginePos = pumpPos.relative(direction);
            BlockEntity blockEntity = level.getBlockEntity(enginePos);
            int extracted = 0;
            if (blockEntity instanceof RedstoneEngineBlockEntity engine) {
                extracted = engine.extractEnergy(needed, false);
            } else if (blockEntity instanceof SteamEngineBlockEntity steamEngine) {
                extracted = steamEngine.extractEnergy(needed, false);
            } else if (blockEntity instanceof LavaEngineBlockEntity lavaEngine) {
                extracted = lavaEngine.extractEnergy(needed, false);
            }
            if (extracted <= 0) {
                continue;
            }
            energyStored += extracted;
            needed -= extracted;
            setChanged();
            // Stops early so later engines are not drained once the need is covered.
            if (needed <= 0 || energyStored >= ENERGY_CAPACITY) {
                return;
            }
        }
    }

    /**
     * Lets other code push energy in; it accepts up to the free room, and with simulate true it
     * only reports the amount. Example: 14 stored and 10 offered accepts 6. Zero or negative
     * offers return 0.
     */
    public int receiveEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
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

    public int getEnergyCapacity() {
        return ENERGY_CAPACITY;
    }

    /**
     * Tries three targets in order: the intake itself when it is water inside a 3x3 all-source
     * area, then the best loose source block connected to the intake, then the best tube block
     * still holding the fluid. Returns null when there is no intake or nothing that can be
     * drained.
     */
    private FluidTarget findFluidTarget(ServerLevel level, BlockPos pumpPos) {
        IntakeAnchor intake = findTubeIntakeAnchor(level, pumpPos);
        if (intake == null) {
            return null;
        }
        int fluidType = intake.fluidType();
        if (fluidType == FluidPipeBlockEntity.FLUID_WATER && isThreeByThreeInfiniteWater(level, intake.pos())) {
            return new FluidTarget(intake.pos(), fluidType, true, false);
        }
        // Loose sources are searched first, so tube blocks are only emptied once no connected
        // loose source is left.
        BlockPos realSource = findTopFarthestConnectedSource(level, pumpPos, intake.pos(), fluidType, false);
        if (realSource != null) {
            return new FluidTarget(realSource, fluidType, false, false);
        }
        BlockPos tubeSource = findTopFarthestConnectedSource(level, pumpPos, intake.pos(), fluidType, true);
        if (tubeSource == null) {
            return null;
        }
        return new FluidTarget(tubeSource, fluidType, false, true);
    }

    /**
     * Walks straight down and keeps overwriting deepest, so the lowest point touching water or
     * lava wins and is returned with that fluid's type, or null. A tube block counts if its FLUID
     * holds water or lava or a horizontal neighbour does; fluid blocks count themselves.
     */
    private static IntakeAnchor findTubeIntakeAnchor(ServerLevel level, BlockPos pumpPos) {
        IntakeAnchor deepest = null;
        for (int depth = 1; depth <= MAX_TUBE_DEPTH; depth++) {
            BlockPos pos = pumpPos.below(depth);
            BlockState state = level.getBlockState(pos);
            if (state.is(PumpContent.PUMP_TUBE)) {
                int tubeFluid = state.getValue(PumpContent.PumpTubeBlock.FLUID);
                if (tubeFluid == FluidPipeBlockEntity.FLUID_WATER) {
                    deepest = new IntakeAnchor(pos, FluidPipeBlockEntity.FLUID_WATER);
                } else if (tubeFluid == FluidPipeBlockEntity.FLUID_LAVA) {
                    deepest = new IntakeAnchor(pos, FluidPipeBlockEntity.FLUID_LAVA);
                }

                // A fluid beside the tube overrides the tube's own FLUID value for this depth.
                for (Direction direction : Direction.Plane.HORIZONTAL) {
                    BlockPos neighborPos = pos.relative(direction);
                    FluidState neighborFluid = level.getFluidState(neighborPos);
                    if (neighborFluid.is(FluidTags.WATER)) {
                        deepest = new IntakeAnchor(pos, FluidPipeBlockEntity.FLUID_WATER);
                    } else if (neighborFluid.is(FluidTags.LAVA)) {
                        deepest = new IntakeAnchor(pos, FluidPipeBlockEntity.FLUID_LAVA);
                    }
                }
                // Tube blocks never end the walk, even when they neither hold nor touch fluid.
                continue;
            }

            FluidState fluid = level.getFluidState(pos);
            if (fluid.is(FluidTags.WATER)) {
                deepest = new IntakeAnchor(pos, FluidPipeBlockEntity.FLUID_WATER);
            } else if (fluid.is(FluidTags.LAVA)) {
                deepest = new IntakeAnchor(pos, FluidPipeBlockEntity.FLUID_LAVA);
            } else if (!state.isAir()) {
                return deepest;
            }
        }
        return deepest;
    }

    /**
     * Breadth-first flood from the intake through blocks of the chosen fluid and through tube
     * blocks carrying it, returning the best candidate according to isBetterDrainTarget, or null.
     * With tubeSourcesOnly false the candidates are loose source blocks; with true they are tube
     * blocks whose FLUID matches.
     */
    private static BlockPos findTopFarthestConnectedSource(
            ServerLevel level,
            BlockPos pumpPos,
            BlockPos start,
            int fluidType,
            boolean tubeSourcesOnly
    ) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.addLast(start);
        visited.add(start);

        BlockPos best = null;
        // The visited set also counts probed neighbours that did not match, so the search can stop
        // with entries still queued; the best position found so far is returned.
        while (!queue.isEmpty() && visited.size() <= MAX_SOURCE_SCAN) {
            BlockPos pos = queue.removeFirst();
            BlockState state = level.getBlockState(pos);
            FluidState fluid = level.getFluidState(pos);

            boolean isTube = state.is(PumpContent.PUMP_TUBE);
            boolean matches = matchesFluid(fluid, fluidType);
            // A tube holding the fluid counts as part of the connected body, so the search can
            // travel along the column.
            if (isTube) {
                int tubeFluid = state.getValue(PumpContent.PumpTubeBlock.FLUID);
                matches = matches
                        || fluidType == FluidPipeBlockEntity.FLUID_WATER && tubeFluid == FluidPipeBlockEntity.FLUID_WATER
                        || fluidType == FluidPipeBlockEntity.FLUID_LAVA && tubeFluid == FluidPipeBlockEntity.FLUID_LAVA;
            }
            // Neighbours are tested by the same rule before they are queued, so in practice only
            // an unmatched start is dropped here, and without its neighbours being expanded.
            if (!matches) {
                continue;
            }

            boolean candidate = false;
            if (tubeSourcesOnly) {
                candidate = isTube && tubeCarriesFluid(state, fluidType);
            } else {
                // Flowing fluid is walked through but never chosen, because only source blocks
                // give a full bucket.
                candidate = !isTube && fluid.isSource();
            }
            if (candidate && (best == null || isBetterDrainTarget(pumpPos, pos, best))) {
                best = pos;
            }

            for (Direction direction : DIRECTIONS) {
                BlockPos next = pos.relative(direction);
                // visited.add returns false for repeats, so each position is probed at most once,
                // whether or not it matches.
                if (visited.add(next)) {
                    BlockState nextState = level.getBlockState(next);
                    FluidState nextFluid = level.getFluidState(next);
                    boolean nextMatches = matchesFluid(nextFluid, fluidType);
                    if (nextState.is(PumpContent.PUMP_TUBE)) {
                        nextMatches = nextMatches || tubeCarriesFluid(nextState, fluidType);
                    }
                    if (nextMatches) {
                        queue.addLast(next);
                    }
                }
            }
        }
        return best;
    }

    private static boolean tubeCarriesFluid(BlockState state, int fluidType) {
        if (!state.is(PumpContent.PUMP_TUBE)) {
            return false;
        }
        int tubeFluid = state.getValue(PumpContent.PumpTubeBlock.FLUID);
        if (fluidType == FluidPipeBlockEntity.FLUID_WATER) {
            return tubeFluid == FluidPipeBlockEntity.FLUID_WATER;
        }
        if (fluidType == FluidPipeBlockEntity.FLUID_LAVA) {
            return tubeFluid == FluidPipeBlockEntity.FLUID_LAVA;
        }
        return false;
    }

    // Prefers higher sources, then those farther from the pump horizontally
    private static boolean isBetterDrainTarget(BlockPos pumpPos, BlockPos candidate, BlockPos current) {
        // Example: with the pump at x=0, z=0 and both blocks at the same Y, a candidate at (3, 0)
        // scores 9 against a current block at (1, 2) scoring 5, so the candidate wins; an exact
        // tie keeps the block found first.
        if (candidate.getY() != current.getY()) {
            return candidate.getY() > current.getY();
        }
        long candidateDistance = horizontalDistanceSquared(pumpPos, candidate);
        long currentDistance = horizontalDistanceSquared(pumpPos, current);
        return candidateDistance > currentDistance;
    }

    private static long horizontalDistanceSquared(BlockPos a, BlockPos b) {
        // Casting to long keeps the squared distance from overflowing int for large coordinate
        // differences.
        long dx = (long) a.getX() - b.getX();
        long dz = (long) a.getZ() - b.getZ();
        return dx * dx + dz * dz;
    }

    /**
     * Any type other than water or lava matches nothing, so a search for it finds no source.
     */
    private static boolean matchesFluid(FluidState state, int fluidType) {
        if (fluidType == FluidPipeBlockEntity.FLUID_WATER) {
            return state.is(FluidTags.WATER);
        }
        if (fluidType == FluidPipeBlockEntity.FLUID_LAVA) {
            return state.is(FluidTags.LAVA);
        }
        return false;
    }

    // Checks the 3x3 areas that have the intake at one of their corners
    private static boolean isThreeByThreeInfiniteWater(ServerLevel level, BlockPos intake) {
        int[] starts = new int[] {0, -2};
        for (int startX : starts) {
            for (int startZ : starts) {
                boolean allSourceWater = true;
                // The loop condition and the inner break together give up on a square at its first
                // non-source.
                for (int dx = 0; dx < 3 && allSourceWater; dx++) {
                    for (int dz = 0; dz < 3; dz++) {
                        BlockPos check = intake.offset(startX + dx, 0, startZ + dz);
                        BlockState checkState = level.getBlockState(check);
                        boolean waterSource;
                        if (checkState.is(PumpContent.PUMP_TUBE)) {
                            waterSource = checkState.getValue(PumpContent.PumpTubeBlock.FLUID) == FluidPipeBlockEntity.FLUID_WATER;
                        } else {
                            FluidState fluid = level.getFluidState(check);
                            waterSource = fluid.is(FluidTags.WATER) && fluid.isSource();
                        }
                        if (!waterSource) {
                            allSourceWater = false;
                            break;
                        }
                    }
                }
                // One full square is enough; the remaining squares are not checked.
                if (allSourceWater) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands at most one bucket per tick to the first of the five non-down neighbours, starting at
     * nextOutputDirection, that takes any of it; partial transfers count.
     */
    private void pushStoredFluid(ServerLevel level, BlockPos pumpPos) {
        // Brings an empty amount and an empty type back in line so the GUI and intake checks see a
        // truly empty pump.
        if (storedFluidAmountMb <= 0 || storedFluidType == FluidPipeBlockEntity.FLUID_EMPTY) {
            storedFluidAmountMb = 0;
            storedFluidType = FluidPipeBlockEntity.FLUID_EMPTY;
            return;
        }
        // Example: 400 mB stored offers 400, not a full bucket.
        int amountToMove = Math.min(BUCKET_MB, storedFluidAmountMb);
        for (int offset = 0; offset < DIRECTIONS.length; offset++) {
            // Wraps around the array; with nextOutputDirection 4 and offset 3 the index is 7 mod 6
            // = 1.
            int index = Math.floorMod(nextOutputDirection + offset, DIRECTIONS.length);
            Direction direction = DIRECTIONS[index];
            if (direction == Direction.DOWN) {
                continue;
            }
            BlockEntity target = level.getBlockEntity(pumpPos.relative(direction));
            int moved = 0;
            if (target instanceof FluidPipeBlockEntity pipe) {
                // The side passed is the pipe's own face toward the pump.
                moved = pipe.receiveFluidFromMachine(storedFluidType, amountToMove, direction.getOpposite(), false);
            } else if (target instanceof EnderPipeBlockEntity enderPipe
                    && enderPipe.getKind() == EnderPipeContent.PipeKind.FLUID) {
                moved = enderPipe.receiveFluid(storedFluidType, amountToMove, false);
            } else if (target instanceof FluidTankBlockEntity tank) {
                int tankType = tank.getNetworkFluidType();
                // A tank network is only filled when it is empty or already holds the same fluid.
                if (tankType == FluidTankBlockEntity.FLUID_EMPTY || tankType == storedFluidType) {
                    moved = tank.fillNetwork(storedFluidType, amountToMove);
                }
            }
            if (moved <= 0) {
                continue;
            }
            storedFluidAmountMb -= moved;
            guiHasOutput = true;
            // The next tick starts at the side after the one that took fluid.
            nextOutputDirection = (index + 1) % DIRECTIONS.length;
            if (storedFluidAmountMb <= 0) {
                storedFluidAmountMb = 0;
                storedFluidType = FluidPipeBlockEntity.FLUID_EMPTY;
            }
            setChanged();
            // Only one neighbour receives fluid per tick.
            return;
        }
    }

    private boolean canOutputBucket(ServerLevel level, BlockPos pumpPos, int fluidType) {
        for (int offset = 0; offset < DIRECTIONS.length; offset++) {
            int index = Math.floorMod(nextOutputDirection + offset, DIRECTIONS.length);
            Direction direction = DIRECTIONS[index];
            if (direction == Direction.DOWN) {
                continue;
            }
            BlockEntity target = level.getBlockEntity(pumpPos.relative(direction));
            if (target instanceof FluidPipeBlockEntity pipe
                    && pipe.receiveFluidFromMachine(fluidType, BUCKET_MB, direction.getOpposite(), true) >= BUCKET_MB) {
                return true;
            }
            if (target instanceof EnderPipeBlockEntity enderPipe
                    && enderPipe.getKind() == EnderPipeContent.PipeKind.FLUID
                    && enderPipe.receiveFluid(fluidType, BUCKET_MB, true) >= BUCKET_MB) {
                return true;
            }
            if (target instanceof FluidTankBlockEntity tank) {
                int tankType = tank.getNetworkFluidType();
                if (tankType == FluidTankBlockEntity.FLUID_EMPTY || tankType == fluidType) {
                    int space = tank.getNetworkCapacityMb() - tank.getNetworkFluidAmountMb();
                    if (space >= BUCKET_MB) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private int outputBucket(ServerLevel level, BlockPos pumpPos, int fluidType) {
        for (int offset = 0; offset < DIRECTIONS.length; offset++) {
            int index = Math.floorMod(nextOutputDirection + offset, DIRECTIONS.length);
            Direction direction = DIRECTIONS[index];
            if (direction == Direction.DOWN) {
                continue;
            }
            BlockEntity target = level.getBlockEntity(pumpPos.relative(direction));
            int moved = 0;
            if (target instanceof FluidPipeBlockEntity pipe) {
                moved = pipe.receiveFluidFromMachine(fluidType, BUCKET_MB, direction.getOpposite(), false);
            } else if (target instanceof EnderPipeBlockEntity enderPipe
                    && enderPipe.getKind() == EnderPipeContent.PipeKind.FLUID) {
                moved = enderPipe.receiveFluid(fluidType, BUCKET_MB, false);
            } else if (target instanceof FluidTankBlockEntity tank) {
                int tankType = tank.getNetworkFluidType();
                if (tankType == FluidTankBlockEntity.FLUID_EMPTY || tankType == fluidType) {
                    int space = tank.getNetworkCapacityMb() - tank.getNetworkFluidAmountMb();
                    if (space >= BUCKET_MB) {
                        moved = tank.fillNetwork(fluidType, BUCKET_MB);
                    }
                }
            }
            if (moved >= BUCKET_MB) {
                nextOutputDirection = (index + 1) % DIRECTIONS.length;
                setChanged();
                return moved;
            }
        }
        return 0;
    }

    // Advances the tube by one step every LIMIT / ADD ticks on average
    private void tickTubeExtension(ServerLevel level, BlockPos pumpPos) {
        tubeExtensionAccumulator += TUBE_EXTENSION_ACCUMULATOR_ADD;
        if (tubeExtensionAccumulator < TUBE_EXTENSION_ACCUMULATOR_LIMIT) {
            return;
        }
        // Subtracting keeps the remainder: from 0 the accumulator goes 2, 4, 1 (step), 3, 0
        // (step), giving two steps in five ticks.
        tubeExtensionAccumulator -= TUBE_EXTENSION_ACCUMULATOR_LIMIT;
        advanceTubeOnePixel(level, pumpPos);
    }

    /**
     * Maps any world water or lava, flowing or source, to the pipe fluid constants; everything
     * else gives empty.
     */
    private static int fluidTypeAt(ServerLevel level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        if (fluid.is(FluidTags.WATER)) {
            return FluidPipeBlockEntity.FLUID_WATER;
        }
        if (fluid.is(FluidTags.LAVA)) {
            return FluidPipeBlockEntity.FLUID_LAVA;
        }
        return FluidPipeBlockEntity.FLUID_EMPTY;
    }

    /**
     * Each call grows the tube by one EXTENSION phase. All blocks in the column share the tip's
     * phase, from 1 to 16, and only the lowest block is marked TIP. When the tip is at 16, a new
     * block is placed below, the older blocks are reset to phase 1, and the new block records the
     * fluid it replaced.
     */
    private void advanceTubeOnePixel(ServerLevel level, BlockPos pumpPos) {
        BlockPos tipPos = null;
        BlockState tipState = null;
        int tubeCount = 0;
        // Counts tube blocks without a gap from just below the pump; the last one found is the
        // tip.
        for (int depth = 1; depth <= MAX_TUBE_DEPTH; depth++) {
            BlockPos pos = pumpPos.below(depth);
            BlockState state = level.getBlockState(pos);
            if (!state.is(PumpContent.PUMP_TUBE)) {
                break;
            }
            tubeCount++;
            tipPos = pos;
            tipState = state;
        }

        // No tube yet: a phase-1 tip is placed directly below, unless that block is neither air
        // nor fluid.
        if (tubeCount == 0) {
            BlockPos firstPos = pumpPos.below();
            BlockState existing = level.getBlockState(firstPos);
            int fluidType = fluidTypeAt(level, firstPos);
            if (!existing.isAir() && fluidType == FluidPipeBlockEntity.FLUID_EMPTY) {
                return;
            }
            BlockState firstTube = PumpContent.PUMP_TUBE.defaultBlockState()
                    .setValue(PumpContent.PumpTubeBlock.FLUID, fluidType)
                    .setValue(PumpContent.PumpTubeBlock.EXTENSION, 1)
                    .setValue(PumpContent.PumpTubeBlock.TIP, true);
            level.setBlock(firstPos, firstTube, Block.UPDATE_ALL);
            return;
        }

        int phase = tipState.getValue(PumpContent.PumpTubeBlock.EXTENSION);
        // Example: tip phase 7 sets every block in the column to 8.
        if (phase < 16) {
            int nextPhase = phase + 1;
            for (int depth = 1; depth <= tubeCount; depth++) {
                BlockPos pos = pumpPos.below(depth);
                BlockState state = level.getBlockState(pos);
                level.setBlock(pos, state
                        .setValue(PumpContent.PumpTubeBlock.EXTENSION, nextPhase)
                        .setValue(PumpContent.PumpTubeBlock.TIP, depth == tubeCount), Block.UPDATE_ALL);
            }
            return;
        }

        BlockPos nextPos = pumpPos.below(tubeCount + 1);
        BlockState nextExisting = level.getBlockState(nextPos);
        int nextFluidType = fluidTypeAt(level, nextPos);
        // Blocked by a solid block: the whole column is held at phase 16 with no TIP mark, and
        // later calls find it blocked again.
        if (!nextExisting.isAir() && nextFluidType == FluidPipeBlockEntity.FLUID_EMPTY) {
            for (int depth = 1; depth <= tubeCount; depth++) {
                BlockPos pos = pumpPos.below(depth);
                BlockState state = level.getBlockState(pos);
                level.setBlock(pos, state
                        .setValue(PumpContent.PumpTubeBlock.EXTENSION, 16)
                        .setValue(PumpContent.PumpTubeBlock.TIP, false), Block.UPDATE_ALL);
            }
            return;
        }

        // Existing blocks go back to phase 1 and lose TIP, and the new block below becomes the
        // tip.
        for (int depth = 1; depth <= tubeCount; depth++) {
            BlockPos pos = pumpPos.below(depth);
            BlockState state = level.getBlockState(pos);
            level.setBlock(pos, state
                    .setValue(PumpContent.PumpTubeBlock.EXTENSION, 1)
                    .setValue(PumpContent.PumpTubeBlock.TIP, false), Block.UPDATE_ALL);
        }
        BlockState newTip = PumpContent.PUMP_TUBE.defaultBlockState()
                .setValue(PumpContent.PumpTubeBlock.FLUID, nextFluidType)
                .setValue(PumpContent.PumpTubeBlock.EXTENSION, 1)
                .setValue(PumpContent.PumpTubeBlock.TIP, true);
        level.setBlock(nextPos, newTip, Block.UPDATE_ALL);
    }

    /**
     * Works from the top down, until the first non-tube block or MAX_TUBE_DEPTH, replacing each
     * tube block with a water or lava block that matches its FLUID, or with air.
     */
    public static void removeTubeColumn(ServerLevel level, BlockPos pumpPos) {
        for (int depth = 1; depth <= MAX_TUBE_DEPTH; depth++) {
            BlockPos pos = pumpPos.below(depth);
            BlockState state = level.getBlockState(pos);
            if (!state.is(PumpContent.PUMP_TUBE)) {
                return;
            }
            int fluidType = state.getValue(PumpContent.PumpTubeBlock.FLUID);
            if (fluidType == FluidPipeBlockEntity.FLUID_WATER) {
                level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            } else if (fluidType == FluidPipeBlockEntity.FLUID_LAVA) {
                level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
            } else {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Draining a tube source means emptying its FLUID value; a position that is no longer a tube
     * is left as it is.
     */
    private static void clearTubeFluid(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(PumpContent.PUMP_TUBE)) {
            return;
        }
        level.setBlock(pos, state.setValue(PumpContent.PumpTubeBlock.FLUID, FluidPipeBlockEntity.FLUID_EMPTY), Block.UPDATE_ALL);
    }

    private static void restoreTubeFluid(ServerLevel level, BlockPos pos, int fluidType) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(PumpContent.PUMP_TUBE)) {
            restoreSource(level, pos, fluidType);
            return;
        }
        int tubeFluid = FluidPipeBlockEntity.FLUID_EMPTY;
        if (fluidType == FluidPipeBlockEntity.FLUID_WATER) {
            tubeFluid = FluidPipeBlockEntity.FLUID_WATER;
        } else if (fluidType == FluidPipeBlockEntity.FLUID_LAVA) {
            tubeFluid = FluidPipeBlockEntity.FLUID_LAVA;
        }
        level.setBlock(pos, state.setValue(PumpContent.PumpTubeBlock.FLUID, tubeFluid), Block.UPDATE_ALL);
    }

    private static void restoreSource(ServerLevel level, BlockPos pos, int fluidType) {
        if (fluidType == FluidPipeBlockEntity.FLUID_WATER) {
            level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        } else if (fluidType == FluidPipeBlockEntity.FLUID_LAVA) {
            level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Falls back to the per-tick guiFluidType when nothing is stored.
     */
    public int getGuiFluidType() {
        return storedFluidAmountMb > 0 ? storedFluidType : guiFluidType;
    }

    public int getStoredFluidAmountMb() {
        return storedFluidAmountMb;
    }

    public int getStoredFluidCapacityMb() {
        return FLUID_CAPACITY_MB;
    }

    public boolean guiHasIntake() {
        return guiHasIntake;
    }

    public boolean guiHasOutput() {
        return guiHasOutput;
    }

    public boolean guiIsPumping() {
        return guiPumping;
    }

    /**
     * Either 0 or BUCKET_MB, depending on whether the last tick pumped.
     */
    public int getGuiLastPumpedMb() {
        return guiLastPumpedMb;
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("PumpEnergy", energyStored);
        output.putInt("PumpStoredFluidType", storedFluidType);
        output.putInt("PumpStoredFluidAmountMb", storedFluidAmountMb);
        output.putInt("PumpNextOutput", nextOutputDirection);
        output.putInt("PumpTubeExtensionAccumulator", tubeExtensionAccumulator);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // Loaded values are clamped to their valid ranges, so a damaged tag cannot exceed capacity
        // or go negative.
        energyStored = Math.max(0, Math.min(ENERGY_CAPACITY, input.getIntOr("PumpEnergy", 0)));
        storedFluidType = input.getIntOr("PumpStoredFluidType", FluidPipeBlockEntity.FLUID_EMPTY);
        storedFluidAmountMb = Math.max(0, Math.min(FLUID_CAPACITY_MB, input.getIntOr("PumpStoredFluidAmountMb", 0)));
        // A zero amount resets the type, which keeps the rule that an empty pump has no fluid
        // type.
        if (storedFluidAmountMb <= 0) {
            storedFluidAmountMb = 0;
            storedFluidType = FluidPipeBlockEntity.FLUID_EMPTY;
        }
        // floorMod turns a negative stored index into 0..5 as well.
        nextOutputDirection = Math.floorMod(input.getIntOr("PumpNextOutput", 0), DIRECTIONS.length);
        // Clamped to 0..4, the same range tickTubeExtension keeps between ticks.
        tubeExtensionAccumulator = Math.max(
                0,
                Math.min(TUBE_EXTENSION_ACCUMULATOR_LIMIT - 1, input.getIntOr("PumpTubeExtensionAccumulator", 0))
        );
    }

    /**
     * Lowest point of the downward walk that touches fluid, together with that fluid's type.
     */
    private record IntakeAnchor(BlockPos pos, int fluidType) {
    }

    /**
     * infiniteWater means a bucket is taken without removing anything; tubeSource means draining
     * empties the tube's FLUID value instead of replacing the block with air.
     */
    private record FluidTarget(BlockPos sourcePos, int fluidType, boolean infiniteWater, boolean tubeSource) {
    }
}
