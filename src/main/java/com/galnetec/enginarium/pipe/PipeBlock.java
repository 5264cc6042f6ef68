/*
 * Item pipe block whose six boolean state flags record which faces join a neighbour. Placement
 * sets all six flags, and neighbour changes update one face at a time; both go through
 * canConnectTo. getShape turns the flags into the outline via PipeShapes. Items in transit live in
 * the block entity: the server ticker moves them each tick, and onRemove drops them when the pipe
 * is replaced by another block. Subclasses such as RedstonePipeBlock reuse all of this and supply
 * their own codec.
 */
package com.galnetec.enginarium.pipe;

import com.galnetec.enginarium.compat.ItemResourceHandler;
import com.galnetec.enginarium.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Base of every item pipe. The six face flags record which neighbours the pipe joins: other item
 * pipes, and blocks that hold items (an item handler capability or a Container). All pipes share
 * PipeBlockEntity, whose server tick moves the items.
 */
public class PipeBlock extends BaseEntityBlock {
    /**
     * Built from the properties constructor. Subclasses override codec() with their own.
     */
    public static final MapCodec<PipeBlock> CODEC = simpleCodec(PipeBlock::new);

    /**
     * One flag per face, named after its direction. connectionProperty maps each Direction to its
     * flag.
     */
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");

    public PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // All faces start unconnected, and placement or updateShape then sets the real values.
        registerDefaultState(stateDefinition.any()
                .setValue(NORTH, false)
                .setValue(SOUTH, false)
                .setValue(EAST, false)
                .setValue(WEST, false)
                .setValue(UP, false)
                .setValue(DOWN, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = defaultBlockState();
        // Every face is checked on placement, because the new pipe has received no neighbour
        // updates yet.
        for (Direction direction : Direction.values()) {
            state = state.setValue(connectionProperty(direction), canConnectTo(level, pos, direction));
        }
        return state;
    }

    /**
     * Only the face toward the changed neighbour is recomputed.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Runs when the neighbour in direction changes. For example, breaking a chest to the north
        // leaves air there, so NORTH becomes false.
        return state.setValue(connectionProperty(direction), canConnectTo(level, pos, direction));
    }

    /**
     * Item handlers can only be looked up through a Level; for any other accessor only pipes and
     * Containers count.
     */
    private static boolean canConnectTo(LevelAccessor level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.relative(direction);
        // Checked against the PipeBlock base class, so pipes of every subclass join each other.
        if (level.getBlockState(neighborPos).getBlock() instanceof PipeBlock) {
            return true;
        }
        // A block entity that is a Container connects even without a capability, as a chest does.
        if (level.getBlockEntity(neighborPos) instanceof Container) {
            return true;
        }
        // The handler is looked up on the neighbour's face that points back at this pipe. A null
        // result means there is nothing to join.
        return level instanceof Level realLevel
                && ItemResourceHandler.find(realLevel, neighborPos, direction.getOpposite()) != null;
    }

    private static BooleanProperty connectionProperty(Direction direction) {
        // The switch covers all six Direction constants, so no default branch is needed.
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
        // Each flag selects whether the arm on that face is included in the outline.
        return PipeShapes.get(
                state.getValue(NORTH),
                state.getValue(SOUTH),
                state.getValue(EAST),
                state.getValue(WEST),
                state.getValue(UP),
                state.getValue(DOWN));
    }

    /**
     * The items in transit drop where the pipe stood once the block actually changes, as a
     * chest's contents do.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The block check skips state changes within the same block, such as a face flag flipping,
        // which would otherwise empty the pipe. Items drop on the server only.
        if (!state.is(newState.getBlock()) && !level.isClientSide() && level.getBlockEntity(pos) instanceof PipeBlockEntity pipe) {
            pipe.removeTravellingItems().forEach(stack -> Block.popResource(level, pos, stack));
        }
        // The superclass still runs in every case, so normal block entity removal happens.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL makes the block draw its block model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PipeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Pipes tick on the server only. createTickerHelper returns null unless the type is PIPE.
        if (level.isClientSide()) {
            return null;
        }
        // The lambda ignores level, position and state, because serverTick works from the block
        // entity alone.
        return createTickerHelper(type, ModBlockEntities.PIPE.get(), (tickLevel, tickPos, tickState, blockEntity) ->
                PipeBlockEntity.serverTick(blockEntity));
    }
}
