/*
 * Upgrades a chest from one tier to another in place when a sneaking player uses this item on it.
 * On the server it snapshots the clicked chest's slots, empties the chest, and replaces the block
 * with the target tier, keeping the trapped flag and facing. It then writes the storage and
 * stencil items back and uses up one item.
 */
package com.galnetec.enginarium.chest;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ChestUpgradeItem extends Item {
    private final ChestTier from;
    private final ChestTier to;

    public ChestUpgradeItem(Properties properties, ChestTier from, ChestTier to) {
        super(properties);
        this.from = from;
        this.to = to;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without sneaking, the use passes on and leaves normal block interaction alone.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        // On the client the use reports success without changing anything; only the server edits
        // the world.
        if (!(context.getLevel() instanceof ServerLevel)) {
            return InteractionResult.SUCCESS;
        }

        BlockState oldState = context.getLevel().getBlockState(context.getClickedPos());
        // Only a chest of exactly the from tier is upgraded; an item made for GOLD to DIAMOND does
        // nothing on an IRON chest.
        if (!(oldState.getBlock() instanceof EnginariumChestBlock oldBlock) || oldBlock.getTier() != this.from) {
            return InteractionResult.PASS;
        }

        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof EnginariumChestBlockEntity oldBe)) {
            return InteractionResult.PASS;
        }

        boolean trapped = oldBlock.isTrapped();
        Block newBlock = ChestContent.getChestBlock(this.to, trapped);
        BlockState newState = newBlock.defaultBlockState().setValue(EnginariumChestBlock.FACING, oldState.getValue(EnginariumChestBlock.FACING));

        // The copies are taken before clearContent, because clearing empties the slots these
        // stacks are read from.
        ItemStack[] oldItems = new ItemStack[oldBe.getContainerSize()];
        for (int i = 0; i < oldItems.length; i++) {
            oldItems[i] = oldBe.getItem(i).copy();
        }

        int oldStorage = oldBe.getStorageSlots();

        oldBe.clearContent();
        oldBe.setChanged();

        context.getLevel().setBlock(context.getClickedPos(), newState, Block.UPDATE_ALL);

        BlockEntity newBeRaw = context.getLevel().getBlockEntity(context.getClickedPos());
        if (newBeRaw instanceof EnginariumChestBlockEntity newBe) {
            // Storage is copied only up to the smaller size: going from IRON 54 to GOLD 81 fills
            // slots 0 to 53 and leaves 54 to 80 empty.
            int copyStorage = Math.min(oldStorage, newBe.getStorageSlots());
            for (int i = 0; i < copyStorage; i++) {
                newBe.setItem(i, oldItems[i]);
            }
            // The five stencil slots follow directly after the storage slots
            for (int i = 0; i < EnginariumChestBlockEntity.STENCIL_SLOTS; i++) {
                // Old stencil items are read at oldStorage plus i and written at the new entity's
                // stencil start.
                newBe.setItem(newBe.getStencilStart() + i, oldItems[oldStorage + i]);
            }
            newBe.setChanged();
        }

        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
