/*
 * Makes a pipe that pulls items out of the blocks beside it, and opens a six-slot filter menu when
 * right-clicked. Every server tick the ticker runs the normal pipe tick and then tries extraction.
 * Extraction needs three things at once: a redstone signal near the pipe, a game time that is a
 * multiple of the interval, and an adjacent pipe that can carry items away. It then walks the six
 * neighbours, reading each through an item handler or, failing that, directly as an Enginarium
 * chest. It hands at most one stack per interval to the pipe's own insertion, and filters each
 * candidate with the pipe's wooden filter.
 */
package com.galnetec.enginarium.pipe;

import com.mojang.serialization.MapCodec;
import com.galnetec.enginarium.chest.EnginariumChestBlockEntity;
import com.galnetec.enginarium.compat.ItemResource;
import com.galnetec.enginarium.compat.ItemResourceHandler;
import com.galnetec.enginarium.compat.Transaction;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class WoodenPipeBlock extends PipeBlock {
    /**
     * Codec built from the properties constructor alone; the block keeps no other state of its
     * own.
     */
    public static final MapCodec<WoodenPipeBlock> CODEC =
            simpleCodec(WoodenPipeBlock::new);

    /**
     * Extraction runs only on game ticks divisible by this value, so at most one stack moves every
     * 20 ticks.
     */
    private static final int EXTRACTION_INTERVAL = 20;

    public WoodenPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Right-clicking with an empty hand opens the filter menu on the server, and reports success
     * on both sides.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        openFilterMenu(level, pos, player);
        return InteractionResult.SUCCESS;
    }

    /**
     * Right-clicking while holding an item also opens the filter menu, so the held item's own use
     * never runs on this block.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        openFilterMenu(level, pos, player);
        return ItemInteractionResult.SUCCESS;
    }

    private static void openFilterMenu(Level level, BlockPos pos, Player player) {
        // Menus open only on the server, and only for a real ServerPlayer; the client side returns
        // right away.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // The position written here is read back by WoodenPipeMenu's buffer constructor on the
        // client, so both sides bind to the same pipe.
        serverPlayer.openMenu(new SimpleMenuProvider(
                (containerId, playerInventory, menuPlayer) -> new WoodenPipeMenu(containerId, playerInventory, pos),
                Component.translatable("container.enginarium.wooden_pipe")
        ), buffer -> buffer.writeBlockPos(pos));
    }

    @Override
    public boolean canConnectRedstone(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, @Nullable Direction direction) {
        // Reports a redstone connection on every side, including the null direction, so redstone
        // wiring attaches to the pipe.
        return true;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so both the pipe tick and extraction run only on the server.
        if (level.isClientSide()) {
            return null;
        }
        // createTickerHelper returns null unless the type is PIPE.
        return createTickerHelper(type, ModBlockEntities.PIPE.get(), (tickLevel, tickPos, tickState, pipe) -> {
            // The normal pipe tick runs first, and extraction follows on the same tick.
            PipeBlockEntity.serverTick(pipe);
            serverExtractionTick(tickLevel, tickPos, pipe);
        });
    }

    private static void serverExtractionTick(Level level, BlockPos pipePos, PipeBlockEntity pipe) {
        // The checks run from cheapest to most expensive, except the redstone check, which can
        // scan many blocks before the time check runs.
        if (!isRedstonePowered(level, pipePos)) {
            return;
        }
        // For example, game time 40 passes, while 41 through 59 return at once.
        if (level.getGameTime() % EXTRACTION_INTERVAL != 0) {
            return;
        }
        if (!hasPipeOutput(level, pipePos)) {
            return;
        }
        for (Direction sourceDirection : Direction.values()) {
            BlockPos sourcePos = pipePos.relative(sourceDirection);
            BlockState sourceState = level.getBlockState(sourcePos);
            // Neighbouring pipes are never sources, so the pipe does not pull back out of the
            // network it feeds.
            if (sourceState.getBlock() instanceof PipeBlock) {
                continue;
            }
            // The handler is looked up on the source's face that touches the pipe; a chest to the
            // north is queried on its south side.
            ItemResourceHandler handler = ItemResourceHandler.find(level, sourcePos, sourceDirection.getOpposite());
            // With no handler, only an Enginarium chest is tried. The method returns as soon as
            // that chest hands over a stack, and otherwise moves on to the next direction.
            if (handler == null) {
                BlockEntity sourceBlockEntity = level.getBlockEntity(sourcePos);
                if (sourceBlockEntity instanceof EnginariumChestBlockEntity chest
                        && extractFromEnginariumChest(pipe, chest, sourceDirection)) {
                    return;
                }
                continue;
            }
            for (int slot = 0; slot < handler.size(); slot++) {
                ItemResource resource = handler.getResource(slot);
                if (resource.isEmpty()) {
                    continue;
                }
                int available = handler.getAmountAsInt(slot);
                if (available <= 0) {
                    continue;
                }
                // A one-item copy is enough for the filter test, which keeps the check independent
                // of how many items are in the slot.
                ItemStack filterCandidate = resource.toStack(1);
                if (!pipe.woodenFilterAllows(filterCandidate)) {
                    continue;
                }
                // The pull is capped at one full stack; 100 items of a 64-stack item gives 64, and
                // 40 ender pearls gives 16.
                int amountToExtract = Math.min(available, resource.getMaxStackSize());
                // If nothing is extracted, or the pipe refuses the stack, the transaction closes
                // without commit and the loop tries the next slot.
                try (Transaction transaction = Transaction.openRoot()) {
                    int extracted = handler.extract(slot, resource, amountToExtract, transaction);
                    if (extracted <= 0) {
                        continue;
                    }
                    ItemStack extractedStack = resource.toStack(extracted);
                    boolean accepted = pipe.tryInsertItem(extractedStack, sourceDirection);
                    // Commits and stops after the first accepted stack, so one interval moves at
                    // most one stack.
                    if (accepted) {
                        transaction.commit();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a stack was taken from the chest and the pipe accepted it. After the
     * first slot that yields items, it returns whether or not the insert succeeded.
     */
    private static boolean extractFromEnginariumChest(PipeBlockEntity pipe, EnginariumChestBlockEntity chest, Direction sourceDirection) {
        for (int slot = 0; slot < chest.getStorageSlots(); slot++) {
            ItemStack stored = chest.getItem(slot);
            if (stored.isEmpty() || !pipe.woodenFilterAllows(stored)) {
                continue;
            }
            // The amount is capped at a full stack, the same way as on the handler path.
            int amountToExtract = Math.min(stored.getCount(), stored.getMaxStackSize());
            ItemStack extracted = chest.removeItem(slot, amountToExtract);
            if (extracted.isEmpty()) {
                continue;
            }
            if (pipe.tryInsertItem(extracted, sourceDirection)) {
                chest.setChanged();
                return true;
            }
            // On a refused insert the items go back: an emptied slot gets the taken stack, and a
            // slot still holding the same item and components grows by the taken count.
            ItemStack remaining = chest.getItem(slot);
            if (remaining.isEmpty()) {
                chest.setItem(slot, extracted);
            } else if (ItemStack.isSameItemSameComponents(remaining, extracted)) {
                remaining.grow(extracted.getCount());
                chest.setChanged();
            }
            return false;
        }
        return false;
    }

    private static boolean isRedstonePowered(Level level, BlockPos pipePos) {
        // The pipe's own neighbour signal is checked first; the wider scan runs only when that
        // finds none.
        if (level.hasNeighborSignal(pipePos) || level.getBestNeighborSignal(pipePos) > 0) {
            return true;
        }
        // The scan covers x and z from -6 to 6 and y from -3 to 3 (radius / 2 in integer
        // division). That is 13 × 7 × 13 = 1183 positions, minus the pipe itself, read every tick
        // while unpowered.
        int radius = 6;
        for (int xOffset = -radius; xOffset <= radius; xOffset++) {
            for (int yOffset = -radius / 2; yOffset <= radius / 2; yOffset++) {
                for (int zOffset = -radius; zOffset <= radius; zOffset++) {
                    if (xOffset == 0 && yOffset == 0 && zOffset == 0) {
                        continue;
                    }
                    BlockPos checkPos = pipePos.offset(xOffset, yOffset, zOffset);
                    BlockState checkState = level.getBlockState(checkPos);
                    // A block counts as active if its POWERED flag is set or its POWER level is
                    // above zero, even when it is not wired to the pipe.
                    if (checkState.hasProperty(BlockStateProperties.POWERED) && checkState.getValue(BlockStateProperties.POWERED)) {
                        return true;
                    }
                    if (checkState.hasProperty(BlockStateProperties.POWER) && checkState.getValue(BlockStateProperties.POWER) > 0) {
                        return true;
                    }
                    // Any weak or direct signal emitted toward any side also counts.
                    for (Direction direction : Direction.values()) {
                        if (checkState.getSignal(level, checkPos, direction) > 0
                                || checkState.getDirectSignal(level, checkPos, direction) > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A wooden pipe only pulls items when a non-wooden pipe or an item ender pipe is directly adjacent.
     */
    private static boolean hasPipeOutput(Level level, BlockPos pipePos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pipePos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            // Wooden pipes are skipped before the PipeBlock test because they are PipeBlocks too;
            // otherwise two wooden pipes side by side would count as outputs for each other.
            if (neighborState.getBlock() instanceof WoodenPipeBlock) {
                continue;
            }
            if (neighborState.getBlock() instanceof PipeBlock) {
                return true;
            }
            if (neighborState.getBlock() instanceof com.galnetec.enginarium.enderpipe.EnderPipeContent.EnderPipeBlock enderPipe
                    && enderPipe.getKind() == com.galnetec.enginarium.enderpipe.EnderPipeContent.PipeKind.ITEM) {
                return true;
            }
        }
        return false;
    }
}
