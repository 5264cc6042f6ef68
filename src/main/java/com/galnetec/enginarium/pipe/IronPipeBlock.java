/*
 * Adds a chosen output side to the pipe and keeps it on a usable side. A side is usable only when
 * the pipe connects there and the neighbour is not a wooden pipe. Placement picks the first usable
 * side. Shape updates keep the current side while it stays usable and otherwise pick the first
 * usable one. Using an item on the block steps to the next usable side. With no usable side at
 * all, placement and shape updates fall back to NORTH.
 */
package com.galnetec.enginarium.pipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class IronPipeBlock extends PipeBlock {

    public static final MapCodec<IronPipeBlock> CODEC = simpleCodec(IronPipeBlock::new);
    public static final EnumProperty<Direction> OUTPUT =
            EnumProperty.create("output", Direction.class);

    public IronPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only a starting value; placement and shape updates replace it.
        registerDefaultState(defaultBlockState().setValue(OUTPUT, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(OUTPUT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // If the parent returns no state, placement is refused and no output is chosen.
        if (state == null) return null;
        Direction output = findFirstValidOutput(context.getLevel(), context.getClickedPos(), state);
        return state.setValue(OUTPUT, output);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        BlockState updated = super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        Direction currentOutput = updated.getValue(OUTPUT);
        // A usable current output is kept even when an earlier side in the order is also usable.
        if (isValidOutput(level, pos, updated, currentOutput)) return updated;
        Direction replacement = findFirstValidOutput(level, pos, updated);
        return updated.setValue(OUTPUT, replacement);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The client reports success without changing anything; the server's change reaches the
        // client as a block update.
        if (level.isClientSide()) {
            return ItemInteractionResult.SUCCESS;
        }

        Direction current = state.getValue(OUTPUT);
        Direction next = findNextValidOutput(level, pos, state, current);
        // The update is skipped when no other side is usable, so the click then changes nothing.
        if (next != current) {
            level.setBlock(pos, state.setValue(OUTPUT, next), Block.UPDATE_ALL);
        }
        return ItemInteractionResult.SUCCESS;
    }

    private static Direction findNextValidOutput(LevelReader level, BlockPos pos, BlockState state, Direction current) {
        Direction[] directions = Direction.values();
        int start = current.ordinal();
        // Tries each side after the current one in ordinal order, wrapping around, and reaches the
        // current side itself last at offset 6. For example, from NORTH the order is SOUTH, WEST,
        // EAST, DOWN, UP, then NORTH.
        for (int offset = 1; offset <= directions.length; offset++) {
            Direction candidate = directions[(start + offset) % directions.length];
            if (isValidOutput(level, pos, state, candidate)) {
                return candidate;
            }
        }
        return current;
    }

    private static Direction findFirstValidOutput(LevelReader level, BlockPos pos, BlockState state) {
        // Scans in the order DOWN, UP, NORTH, SOUTH, WEST, EAST, so DOWN is chosen whenever it is
        // usable.
        for (Direction direction : Direction.values()) {
            if (isValidOutput(level, pos, state, direction)) {
                return direction;
            }
        }
        return Direction.NORTH;
    }

    // A side is a valid output if the pipe connects there and the neighbour is not a wooden pipe.
    private static boolean isValidOutput(LevelReader level, BlockPos pos, BlockState state, Direction direction) {
        if (!isConnected(state, direction)) {
            return false;
        }

        BlockState neighbor = level.getBlockState(pos.relative(direction));
        return !(neighbor.getBlock() instanceof WoodenPipeBlock);
    }

    /**
     * Reads the connection flag for the given side from the per-direction boolean properties this
     * pipe's state carries.
     */
    private static boolean isConnected(BlockState state, Direction direction) {
        return switch (direction) {
            case NORTH -> state.getValue(NORTH);
            case SOUTH -> state.getValue(SOUTH);
            case EAST -> state.getValue(EAST);
            case WEST -> state.getValue(WEST);
            case UP -> state.getValue(UP);
            case DOWN -> state.getValue(DOWN);
        };
    }
}
