package com.galnetec.enginarium.fluidpipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A fluid pipe whose per-side filters decide where its fluid goes. A use opens the filter menu.
 */
public class LiquidDistributionPipeBlock extends FluidPipeBlock {
    public static final MapCodec<LiquidDistributionPipeBlock> CODEC = simpleCodec(LiquidDistributionPipeBlock::new);

    public LiquidDistributionPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens on the server only; the client still reports SUCCESS.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The written position is read back by the buffer constructor of
            // LiquidDistributionPipeMenu on the client.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, menuPlayer) -> new LiquidDistributionPipeMenu(containerId, playerInventory, pos),
                    Component.translatable("container.enginarium.liquid_distribution_pipe")
            ), buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }
}
