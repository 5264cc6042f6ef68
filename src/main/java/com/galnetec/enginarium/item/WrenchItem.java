/*
 * Gives a wrench two uses that run before the clicked block's own use handling. A plain click on a
 * redstone or steam engine whose state has the six-way FACING property turns it to the next
 * direction. A sneaking click picks up an allowed block as an item: the block-entity data and any
 * container contents are written into the stack, the block is removed and the stack is dropped at
 * its position. The world is only changed on the server; the client returns SUCCESS so the click
 * is consumed on both sides.
 */
package com.galnetec.enginarium.item;

import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.quarry.QuarryBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.TintedGlassBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class WrenchItem extends Item {
    /**
     * Blocks without a block entity can only be picked up if they are in this set or are stained
     * or tinted glass.
     */
    private static final Set<Block> EXTRA_ALLOWED_BLOCKS = Set.of(
            Blocks.COBWEB,
            Blocks.GLASS,
            Blocks.GLASS_PANE,
            Blocks.BOOKSHELF
    );

    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack wrench, UseOnContext context) {
        var player = context.getPlayer();
        // Uses without a player, where getPlayer() is null, are passed on untouched.
        if (player == null) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);

        // Only engines with the six-way FACING property rotate; a block with only a horizontal
        // facing falls through to the sneak check.
        if (!player.isShiftKeyDown()
                && (blockEntity instanceof RedstoneEngineBlockEntity || blockEntity instanceof SteamEngineBlockEntity)
                && state.hasProperty(BlockStateProperties.FACING)) {

            if (level instanceof ServerLevel serverLevel) {
                Direction current = state.getValue(BlockStateProperties.FACING);
                Direction next = nextDirection(current);
                serverLevel.setBlock(pos, state.setValue(BlockStateProperties.FACING, next), Block.UPDATE_ALL);
                return InteractionResult.SUCCESS;
            }
            // On the client nothing changes here; returning SUCCESS still stops the click from
            // reaching the block.
            return InteractionResult.SUCCESS;
        }

        // A plain click on any other block falls through to normal use.
        if (!player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        if (level instanceof ServerLevel serverLevel) {
            return pickupBlock(serverLevel, pos);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Cycles DOWN, UP, NORTH, EAST, SOUTH, WEST and back to DOWN, so six clicks restore the start.
     * The switch covers all six values.
     */
    private static Direction nextDirection(Direction current) {
        return switch (current) {
            case DOWN -> Direction.UP;
            case UP -> Direction.NORTH;
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.DOWN;
        };
    }

    private InteractionResult pickupBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return InteractionResult.PASS;
        }

        // A negative destroy speed marks an unbreakable block such as bedrock, which the wrench
        // refuses.
        if (state.getDestroySpeed(level, pos) < 0.0F) {
            return InteractionResult.FAIL;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        // Any block with a block entity qualifies, whatever its type.
        boolean allowed = blockEntity != null
                || EXTRA_ALLOWED_BLOCKS.contains(block)
                || block instanceof StainedGlassBlock
                || block instanceof StainedGlassPaneBlock
            || block instanceof TintedGlassBlock;
        if (!allowed) {
            return InteractionResult.FAIL;
        }

        Item blockItem = state.getBlock().asItem();
        ItemStack pickedUp = new ItemStack(blockItem);
        // A block with no item form gives an empty stack, so it is refused before anything is
        // changed.
        if (pickedUp.isEmpty()) {
            return InteractionResult.FAIL;
        }

        // The quarry's buffer drops before its data is saved, so the picked-up quarry does not
        // bring the same items back when placed.
        if (blockEntity instanceof QuarryBlockEntity quarry) {
            quarry.dropBufferedOutput(level);
        }

        if (blockEntity != null) {
            // The full-metadata tag includes the entity's id and position, and it is stored on the
            // stack so that placing it restores the entity.
            CompoundTag blockEntityTag = blockEntity.saveWithFullMetadata(level.registryAccess());
            BlockItem.setBlockEntityData(pickedUp, blockEntity.getType(), blockEntityTag);

            if (blockEntity instanceof Container container) {
                // Each slot is copied, and empty slots stay EMPTY, so slot positions match the
                // block's inventory.
                NonNullList<ItemStack> contents = NonNullList.withSize(container.getContainerSize(), ItemStack.EMPTY);
                for (int slot = 0; slot < container.getContainerSize(); slot++) {
                    contents.set(slot, container.getItem(slot).copy());
                }
                pickedUp.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
                // Clearing after the copy keeps the removal below from dropping the contents into
                // the world as well.
                container.clearContent();
            } else if (blockEntity instanceof PipeBlockEntity pipe) {
                // A pipe's items in transit stay in the saved data alone, so removing it cannot drop them.
                pipe.removeTravellingItems();
            }
        }

        // This runs after the data has been saved and before the block is removed.
        if (blockEntity instanceof QuarryBlockEntity quarry) {
            quarry.removeTemporaryStructure(level);
        }

        // The false argument marks the removal as not part of a block move. If nothing is removed,
        // no stack is dropped.
        boolean removed = level.removeBlock(pos, false);
        if (!removed) {
            return InteractionResult.FAIL;
        }

        // Spawns the stack as an item entity at the block's position instead of putting it in the
        // player's inventory.
        Block.popResource(level, pos, pickedUp);
        return InteractionResult.SUCCESS;
    }
}
