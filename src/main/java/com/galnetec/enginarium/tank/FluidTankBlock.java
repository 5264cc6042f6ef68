package com.galnetec.enginarium.tank;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Tank block. FLUID mirrors the network's fluid (0 empty, 1 water, 2 lava) and is kept by
 * FluidTankBlockEntity. A side flag is set when the tank beside it is one whose fluid fits with
 * this one's, so the renderer joins the two.
 */
public class FluidTankBlock extends BaseEntityBlock {
    public static final MapCodec<FluidTankBlock> CODEC = simpleCodec(FluidTankBlock::new);

    public static final IntegerProperty FLUID = IntegerProperty.create("fluid", 0, 2);
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");

    public FluidTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FLUID, FluidTankBlockEntity.FLUID_EMPTY)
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
        builder.add(FLUID, NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    /**
     * FLUID starts as the fluid the placed item carries. Neighbouring tanks react to the placement
     * before the item's contents are loaded, so this keeps a filled tank from being joined to a
     * network of the other fluid in the meantime.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = defaultBlockState()
                .setValue(FLUID, FluidTankBlockEntity.getStoredFluidTypeFromItem(context.getItemInHand()));
        for (Direction direction : Direction.values()) {
            state = state.setValue(sideProperty(direction), joins(state, level.getBlockState(pos.relative(direction))));
        }
        return state;
    }

    /**
     * Only the side toward the changed neighbour is recomputed.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state.setValue(sideProperty(direction), joins(state, neighborState));
    }

    /**
     * A neighbouring tank joins when either tank is empty or both hold the same fluid.
     */
    private static boolean joins(BlockState state, BlockState neighborState) {
        if (!(neighborState.getBlock() instanceof FluidTankBlock)) {
            return false;
        }
        int ownFluid = state.getValue(FLUID);
        int neighborFluid = neighborState.getValue(FLUID);
        return ownFluid == FluidTankBlockEntity.FLUID_EMPTY
                || neighborFluid == FluidTankBlockEntity.FLUID_EMPTY
                || ownFluid == neighborFluid;
    }

    private static BooleanProperty sideProperty(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    /**
     * A tank placed or removed beside this one changes the network, so its storage is normalized
     * and resynced.
     */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank) {
            tank.handleNetworkChanged();
        }
    }

    /**
     * FluidTankBreakEvents has already refused breaks that would lose fluid. A survival player gets
     * the tank back carrying its share; a creative player's break leaves all fluid to the remaining
     * tanks.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank) {
            boolean dropItem = !player.getAbilities().instabuild;
            tank.prepareForRemoval(dropItem);
            if (dropItem) {
                Block.popResource(level, pos, tank.createPickupStack(level.registryAccess()));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * An explosion is no player's break: the network's fluid moves onto the remaining tanks before
     * this one goes.
     */
    @Override
    public void onBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FluidTankBlockEntity tank) {
            tank.prepareForRemoval(false);
        }
        super.onBlockExploded(state, level, pos, explosion);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluidTankBlockEntity(pos, state);
    }
}
