package com.galnetec.enginarium.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grows a crop to full maturity in one use, where bone meal grows it by a step. One item is used
 * up per crop, as with bone meal (creative use keeps the count).
 */
public class HighGradeFertilizerItem extends Item {

    public HighGradeFertilizerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Only a crop that can still grow takes it; anything else is left to other handlers.
        if (!(state.getBlock() instanceof CropBlock crop) || crop.isMaxAge(state)) {
            return InteractionResult.PASS;
        }

        if (!level.isClientSide()) {
            // Flag 2, as crops use when they grow: clients are told, neighbours are not updated.
            level.setBlock(pos, crop.getStateForAge(crop.getMaxAge()), Block.UPDATE_CLIENTS);
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
