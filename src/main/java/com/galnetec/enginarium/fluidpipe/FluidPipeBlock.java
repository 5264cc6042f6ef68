/*
 * A pipe block whose six boolean faces are set at placement and recomputed one face at a time when
 * a neighbour changes, both using the single rule in canConnectTo. Only the face flags pick the
 * outline from PipeShapes; FLUID is part of the state but not of the shape. The block creates a
 * FluidPipeBlockEntity, which moves the fluid from a server-side ticker, and exposes the base
 * transfer rate through getTransferRateMb.
 */
package com.galnetec.enginarium.fluidpipe;

import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.lavaengine.LavaEngineBlockEntity;
import com.galnetec.enginarium.pipe.PipeShapes;
import com.galnetec.enginarium.pump.PumpBlockEntity;
import com.galnetec.enginarium.registry.ModBlockEntities;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.tank.FluidTankBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Pipe for water and lava. The six face flags record which neighbours it joins: other fluid pipes,
 * tanks, fluid ender pipes, engines and pumps. FLUID mirrors what the block entity shows: 0 empty,
 * 1 water, 2 lava.
 */
public class FluidPipeBlock extends BaseEntityBlock {
    public static final MapCodec<FluidPipeBlock> CODEC = simpleCodec(FluidPipeBlock::new);

    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    /**
     * Uses FluidPipeBlockEntity's FLUID_EMPTY, FLUID_WATER and FLUID_LAVA values.
     */
    public static final IntegerProperty FLUID = IntegerProperty.create("fluid", 0, 2);

    /**
     * Base transfer in mB per tick, before the block entity scales it by the engines on the
     * network.
     */
    private static final int TRANSFER_RATE_MB = 50;

    public FluidPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new pipe starts unjoined on every face and empty; placement and neighbour updates then
        // set the faces.
        registerDefaultState(stateDefinition.any()
                .setValue(NORTH, false)
                .setValue(SOUTH, false)
                .setValue(EAST, false)
                .setValue(WEST, false)
                .setValue(UP, false)
                .setValue(DOWN, false)
                .setValue(FLUID, FluidPipeBlockEntity.FLUID_EMPTY));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, SOUTH, EAST, WEST, UP, DOWN, FLUID);
    }

    public int getTransferRateMb() {
        return TRANSFER_RATE_MB;
    }

    /**
     * Reads the stored face flag, so it reports what the state last recorded rather than looking
     * at the neighbour again.
     */
    public static boolean isConnected(BlockState state, Direction side) {
        return state.getValue(connectionProperty(side));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // FLUID keeps the default empty value; only the faces are set here.
        BlockState state = defaultBlockState();
        // All six faces are checked against the world, so a pipe placed beside existing pipes
        // joins them at once.
        for (Direction direction : Direction.values()) {
            state = state.setValue(connectionProperty(direction), canConnectTo(level, pos, direction));
        }
        return state;
    }

    /**
     * Only the face toward the changed neighbour is recomputed; FLUID is left as it is.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state.setValue(connectionProperty(direction), canConnectTo(level, pos, direction));
    }

    /**
     * Tests the neighbour's block type first and only then its block entity. Example: a fluid
     * ender pipe joins only when its kind is FLUID, and a block with none of the listed types or
     * block entities leaves the face off.
     */
    private static boolean canConnectTo(LevelAccessor level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.relative(direction);
        Block neighborBlock = level.getBlockState(neighborPos).getBlock();
        // Matching by class also joins subclasses, so a LiquidDistributionPipeBlock counts as a
        // pipe here.
        if (neighborBlock instanceof FluidPipeBlock || neighborBlock instanceof FluidTankBlock) {
            return true;
        }
        if (neighborBlock instanceof EnderPipeContent.EnderPipeBlock enderPipe) {
            return enderPipe.getKind() == EnderPipeContent.PipeKind.FLUID;
        }
        BlockEntity neighbor = level.getBlockEntity(neighborPos);
        if (neighbor instanceof PumpBlockEntity) {
            // A pump never outputs downward, so a pump directly above the pipe does not join it.
            return direction != Direction.UP;
        }
        return neighbor instanceof SteamEngineBlockEntity || neighbor instanceof LavaEngineBlockEntity;
    }

    /**
     * The switch covers all six Direction values, so it needs no default.
     */
    private static BooleanProperty connectionProperty(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same six connections give the same outline whatever fluid the pipe shows.
        return PipeShapes.get(
                state.getValue(NORTH),
                state.getValue(SOUTH),
                state.getValue(EAST),
                state.getValue(WEST),
                state.getValue(UP),
                state.getValue(DOWN));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL makes the block model draw; BaseEntityBlock would otherwise render nothing.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluidPipeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Fluid moves on the server only. createTickerHelper returns null unless the type is
        // FLUID_PIPE.
        if (level.isClientSide()) {
            return null;
        }
        // The lambda drops level, position and state because serverTick takes only the block
        // entity.
        return createTickerHelper(type, ModBlockEntities.FLUID_PIPE.get(), (tickLevel, tickPos, tickState, blockEntity) ->
                FluidPipeBlockEntity.serverTick(blockEntity));
    }
}
