/*
 * A single block class serves as every chest variant, holding its tier and trapped flag as fields
 * and its facing and open flag as block state. Right-clicking, with or without an item, opens a
 * server-side menu bound to the block entity at that position. Removing the block drops the stored
 * items. The block entity ticks on both sides, and trapped chests turn the block entity's signal
 * value into redstone output.
 */
package com.galnetec.enginarium.chest;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** One block class for all 8 variants (4 tiers x trapped/not), differentiated by ChestTier/trapped fields.
 * No double-chest logic -- each chest is always an independent chest,
 * never part of a merged left/right pair. */
public final class EnginariumChestBlock extends BaseEntityBlock {

    /**
     * FACING is limited to the four horizontal directions. OPEN is part of the state, so a change
     * in OPEN swaps the block state but not the block.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    /**
     * The codec rebuilds a block from its properties alone, always with tier IRON and not trapped.
     */
    public static final MapCodec<EnginariumChestBlock> CODEC = simpleCodec(properties ->
            new EnginariumChestBlock(properties, ChestTier.IRON, false));

    private final ChestTier tier;
    private final boolean trapped;

    public EnginariumChestBlock(BlockBehaviour.Properties properties, ChestTier tier, boolean trapped) {
        super(properties);
        this.tier = tier;
        this.trapped = trapped;
        // New states start facing north and closed. Placement picks the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, false));
    }

    public ChestTier getTier() {
        return tier;
    }

    public boolean isTrapped() {
        return trapped;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE means the normal block model renderer draws nothing for this block.
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Turns the front toward the placer. For example, a player looking north places a chest
        // with FACING south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()).setValue(OPEN, false);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnginariumChestBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns null unless the type is CHEST_BLOCK_ENTITY. The level type
        // chooses whether the server tick or the client tick runs.
        if (level instanceof ServerLevel) {
            return createTickerHelper(type, ChestContent.CHEST_BLOCK_ENTITY,
                    (world, pos, blockState, blockEntity) -> EnginariumChestBlockEntity.serverTick(
                            (ServerLevel) world, pos, blockState, blockEntity));
        }
        return createTickerHelper(type, ChestContent.CHEST_BLOCK_ENTITY,
                (world, pos, blockState, blockEntity) -> EnginariumChestBlockEntity.clientTick(
                        world, pos, blockState, blockEntity));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        open(level, pos, player);
        return InteractionResult.SUCCESS;
    }

    /**
     * Opens the chest even when the player is holding an item. Returning SUCCESS ends the
     * interaction, so the held item is not used on the chest.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        open(level, pos, player);
        return ItemInteractionResult.SUCCESS;
    }

    private void open(Level level, BlockPos pos, Player player) {
        // Both use paths call this on both sides, but only the server opens menus. On the client
        // the interaction still reports success.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        BlockEntity be = level.getBlockEntity(pos);
        if (!(be instanceof EnginariumChestBlockEntity chest)) {
            return;
        }
        // The menu is built with the block entity found here. The position written to the buffer
        // goes to the client with the open request.
        serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inv, menuPlayer) -> new EnginariumChestMenu(id, inv, pos, chest),
                getName()), buf -> buf.writeBlockPos(pos));
    }

    @Override
    protected void onRemove(BlockState state, Level removedLevel, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // State-only changes, such as toggling OPEN or FACING, keep the same block, so the
        // contents stay in place. Contents are dropped before super.onRemove, because super then
        // removes the block entity that holds them.
        if (!state.is(newState.getBlock()) && removedLevel instanceof ServerLevel level) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof EnginariumChestBlockEntity chest) {
                Containers.dropContents(level, pos, chest);
            }
            super.onRemove(state, level, pos, newState, movedByPiston);
        } else {
            super.onRemove(state, removedLevel, pos, newState, movedByPiston);
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Only trapped chests report as signal sources, so plain chests never feed redstone.
        return trapped;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        if (!trapped) {
            return 0;
        }
        BlockEntity be = level.getBlockEntity(pos);
        // Gives 0 when the block entity is missing or of another class. Otherwise it returns
        // whatever value the block entity computes.
        return be instanceof EnginariumChestBlockEntity chest ? chest.getRedstoneSignal() : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Strong power is given only for direction UP, so only the block beneath the chest is
        // strongly powered, as with the vanilla trapped chest.
        return direction == Direction.UP ? getSignal(state, level, pos, direction) : 0;
    }
}
