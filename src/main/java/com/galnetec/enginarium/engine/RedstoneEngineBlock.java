/*
 * A directional engine block whose state holds its facing, a lit/active flag, a 0..3 motion frame
 * and a 0..3 heat stage. Placement points the engine at the clicked face and resets the other
 * properties. Using the block, empty-handed or holding an item, opens the engine menu on the
 * server and sends the block position along with it. Ticking runs only on the server and is
 * delegated to RedstoneEngineBlockEntity.serverTick, which rewrites the active, motion and heat
 * properties as the engine runs.
 */
package com.galnetec.enginarium.engine;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class RedstoneEngineBlock extends BaseEntityBlock {
    public static final MapCodec<RedstoneEngineBlock> CODEC = simpleCodec(RedstoneEngineBlock::new);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty ACTIVE = BlockStateProperties.LIT;
    /**
     * Takes the values from the engine's 0,1,2,3,2,1 motion sequence; an unpowered engine is set
     * to 0.
     */
    public static final IntegerProperty MOTION = IntegerProperty.create("motion", 0, 3);
    public static final IntegerProperty HEAT_STAGE = IntegerProperty.create("heat_stage", 0, 3);

    public RedstoneEngineBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
            .setValue(FACING, Direction.UP)
            .setValue(ACTIVE, false)
            .setValue(MOTION, 0)
            .setValue(HEAT_STAGE, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE, MOTION, HEAT_STAGE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face becomes FACING, and the block entity reads it as its output direction.
        // For example, placing the engine on top of a block makes it face UP.
        return defaultBlockState()
            .setValue(FACING, context.getClickedFace())
            .setValue(ACTIVE, false)
            .setValue(MOTION, 0)
            .setValue(HEAT_STAGE, 0);
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, @Nullable Direction direction) {
        // Returns true for every side and for a null direction, so redstone wire can connect to
        // the engine from any side.
        return true;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RedstoneEngineBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Returns SUCCESS on both sides, but the menu itself is opened only from the server-side
        // call.
        openEngineMenu(level, pos, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Any held item also opens the menu. Because the result is SUCCESS, the item's own use on
        // this block is not carried out.
        openEngineMenu(level, pos, player);
        return ItemInteractionResult.SUCCESS;
    }

    private static void openEngineMenu(Level level, BlockPos pos, Player player) {
        // The client-side call and non-server players stop here. The menu is opened only for a
        // ServerPlayer.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        // If the position has no engine entity, nothing happens, so the menu never receives a null
        // engine.
        if (!(blockEntity instanceof RedstoneEngineBlockEntity engine)) {
            return;
        }

        // The menu factory captures this exact engine instance and position. The extra buffer
        // carries only the block position to the client.
        serverPlayer.openMenu(
            new SimpleMenuProvider(
                (containerId, playerInventory, menuPlayer) -> new RedstoneEngineMenu(containerId, playerInventory, pos, engine),
                Component.translatable("container.enginarium.redstone_engine")
            ),
            buffer -> buffer.writeBlockPos(pos)
        );
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. They see the engine's motion and heat only through the block
        // state updates sent by the server tick.
        if (level.isClientSide()) {
            return null;
        }

        // createTickerHelper returns null unless type is REDSTONE_ENGINE, so the lambda only ever
        // runs on this block entity type.
        return createTickerHelper(type, ModBlockEntities.REDSTONE_ENGINE.get(), (tickLevel, tickPos, tickState, engine) ->
            RedstoneEngineBlockEntity.serverTick(engine)
        );
    }
}
