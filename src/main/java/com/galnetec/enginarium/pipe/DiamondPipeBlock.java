/*
 * Opens the diamond pipe filter menu whenever a player uses the block, with or without an item in
 * hand. On the server the menu is built from the block position. The same position is written to
 * the network buffer so the client can build its own copy of the menu.
 */
package com.galnetec.enginarium.pipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class DiamondPipeBlock extends PipeBlock {

    public static final MapCodec<DiamondPipeBlock> CODEC = simpleCodec(DiamondPipeBlock::new);

    public DiamondPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        openDiamondMenu(level, pos, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Returning SUCCESS means the held item is never applied to the pipe; any click just opens
        // the menu.
        openDiamondMenu(level, pos, player);
        return ItemInteractionResult.SUCCESS;
    }

    private static void openDiamondMenu(Level level, BlockPos pos, Player player) {
        // The client does nothing here; the server opens the menu and the client follows from the
        // packet it receives.
        if (level.isClientSide()) return;
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(
                    new SimpleMenuProvider(
                            (containerId, playerInventory, menuPlayer) ->
                                    new DiamondPipeMenu(containerId, playerInventory, pos),
                            Component.translatable("container.enginarium.diamond_pipe")
                    ),
                    buf -> buf.writeBlockPos(pos)
            );
        }
    }
}
