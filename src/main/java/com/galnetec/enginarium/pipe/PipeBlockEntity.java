/*
 * Moves item stacks through pipe blocks on the server, one tick at a time, and stores the filters
 * that steer them. Each item in transit is held in travellingItems with an entry face, an exit
 * face, a progress value and a speed. serverTick advances each item unless another item on the
 * same route is just ahead of it. Once an item's progress reaches 1.0, moveToNextDestination tries
 * to hand it to the neighbouring pipe, an ender item pipe, a chest or a generic item handler; if
 * none can take it, the item is parked or sent back. The exit face is picked by block type:
 * obsidian uses its single connection, iron uses a forced face, diamond uses per-face filters, and
 * other pipes pick a random connected face. All state is written to NBT, and every change is
 * pushed to clients through syncToClient.
 */
package com.galnetec.enginarium.pipe;

import com.galnetec.enginarium.chest.EnginariumChestBlockEntity;
import com.galnetec.enginarium.compat.ItemResource;
import com.galnetec.enginarium.compat.ItemResourceHandler;
import com.galnetec.enginarium.compat.Transaction;
import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.enderpipe.EnderPipeBlockEntity;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PipeBlockEntity extends BlockEntity {

    /**
     * Caching avoids the new array that values() allocates on each call, and this array order also
     * fixes the ordinals used when saving directions.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Each hop into a non-gold pipe multiplies the speed by this factor, with a floor of 0.05: 0.1
     * becomes about 0.0917, and 0.05 would become 0.0459, which is clamped back to 0.05.
     */
    private static final float NORMAL_PIPE_DECAY = 0.917004f;
    /**
     * A gold pipe doubles the incoming speed with no floor or ceiling applied here: 0.05 becomes
     * 0.1, then 0.2 in a second gold pipe.
     */
    private static final float GOLD_SPEED_MULTIPLIER = 2.0F;
    /**
     * An item stalls while another item on the same entry and exit route is ahead of it by more
     * than 0 and less than this much progress.
     */
    private static final float MIN_ITEM_SPACING = 0.2F;
    /**
     * Serves both as the half-width of the entity search box and as the radius of the sphere that
     * is actually accepted.
     */
    private static final double OBSIDIAN_PICKUP_RANGE = 2.0D;
    public static final int FILTERS_PER_DIRECTION = 9;

    /** Directionless wooden filter slots. */
    public static final int WOOD_FILTER_SLOT_COUNT = 6;
    /**
     * Sized once in the constructor and only ever changed through set(), so every index from 0 to
     * WOOD_FILTER_SLOT_COUNT - 1 stays valid.
     */
    private final List<ItemStack> woodenFilters = new ArrayList<>();

    /**
     * Items inside this pipe; an upstream pipe appends to this list directly when it hands an item
     * over.
     */
    private final List<TravellingItem> travellingItems = new ArrayList<>();

    /** What a redstone pipe's neighbours were last told of its signal. */
    private boolean signalSent;

    /** Per-direction diamond filters. Key = output direction the filter applies to. */
    private final Map<Direction, List<ItemStack>> diamondFilters = new EnumMap<>(Direction.class);

    public PipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PIPE.get(), pos, state);

        // Empty slots hold ItemStack.EMPTY rather than null, so the filter loops can call
        // isEmpty() on every entry.
        for (int i = 0; i < WOOD_FILTER_SLOT_COUNT; i++) {
            woodenFilters.add(ItemStack.EMPTY);
        }

        // Each of the six faces gets its own list of nine empty slots, so diamondFilters holds an
        // entry for every Direction from construction onwards.
        for (Direction direction : DIRECTIONS) {
            List<ItemStack> filters = new ArrayList<>();
            for (int i = 0; i < FILTERS_PER_DIRECTION; i++) {
                filters.add(ItemStack.EMPTY);
            }
            diamondFilters.put(direction, filters);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Ticking
    // ─────────────────────────────────────────────────────────────────────────

    public static void serverTick(PipeBlockEntity pipe) {
        Level level = pipe.getLevel();
        // Movement is server-only; clients just render the item list they receive through
        // getUpdateTag.
        if (level == null || level.isClientSide()) return;

        // The vacuum runs before movement, so an item it pulls in is part of the snapshot below
        // and starts moving in the same tick.
        if (pipe.getBlockState().getBlock() instanceof ObsidianPipeBlock) {
            pipe.tickObsidianVacuum();
        }

        if (pipe.travellingItems.isEmpty()) return;

        // moveToNextDestination removes and adds entries in travellingItems, so the loop walks a
        // copy to avoid a ConcurrentModificationException on the live list.
        List<TravellingItem> snapshot = new ArrayList<>(pipe.travellingItems);
        boolean changed = false;

        for (TravellingItem item : snapshot) {
            // Skips entries that are no longer in the live list; replacement items created during
            // this pass are not in the snapshot and first move next tick.
            if (!pipe.travellingItems.contains(item)) continue;

            if (pipe.canAdvance(item)) {
                item.advance();
                changed = true;
            }

            // The arrival check runs whether or not the item advanced this tick, so an item
            // already at 1.0 or beyond retries delivery every tick.
            if (item.getProgress() >= 1.0F) {
                pipe.moveToNextDestination(item);
                changed = true;
            }
        }

        // One save mark and one client update cover every item that changed this tick.
        if (changed) {
            pipe.setChanged();
            pipe.syncToClient();
        }
    }

    /**
     * Only acts when the pipe has exactly one item connection; it pulls dropped items in through
     * the face opposite that connection and sends them out through the connection.
     */
    private void tickObsidianVacuum() {
        Level level = getLevel();
        if (level == null || level.isClientSide()) return;

        Direction connectedDirection = getSingleConnectedDirection();
        if (connectedDirection == null) return;

        // Example: a pipe at (10, 64, 10) connected EAST takes items in from WEST, and its intake
        // point is the centre of its west face, (10.0, 64.5, 10.5).
        Direction intakeDirection = connectedDirection.getOpposite();
        Vec3 intakeCenter = new Vec3(
                worldPosition.getX() + 0.5D + intakeDirection.getStepX() * 0.5D,
                worldPosition.getY() + 0.5D + intakeDirection.getStepY() * 0.5D,
                worldPosition.getZ() + 0.5D + intakeDirection.getStepZ() * 0.5D
        );

        // The search box is a 4×4×4 cube centred on the intake point; the squared-distance test
        // below trims it to a sphere of radius 2.
        AABB searchBox = new AABB(
                intakeCenter.x - OBSIDIAN_PICKUP_RANGE,
                intakeCenter.y - OBSIDIAN_PICKUP_RANGE,
                intakeCenter.z - OBSIDIAN_PICKUP_RANGE,
                intakeCenter.x + OBSIDIAN_PICKUP_RANGE,
                intakeCenter.y + OBSIDIAN_PICKUP_RANGE,
                intakeCenter.z + OBSIDIAN_PICKUP_RANGE
        );

        List<ItemEntity> items = level.getEntitiesOfClass(
                ItemEntity.class,
                searchBox,
                entity -> entity.isAlive() && !entity.getItem().isEmpty()
        );

        if (items.isEmpty()) return;

        // Comparing squared distances against 4.0 avoids a square root for each entity.
        double maxDistanceSquared = (OBSIDIAN_PICKUP_RANGE * OBSIDIAN_PICKUP_RANGE);

        for (ItemEntity itemEntity : items) {
            if (itemEntity.position().distanceToSqr(intakeCenter) > maxDistanceSquared) continue;

            ItemStack droppedStack = itemEntity.getItem();
            if (droppedStack.isEmpty()) continue;

            // tryInsertItem takes the whole stack or nothing, so the entity is discarded only
            // after its full stack has been copied into the pipe.
            boolean accepted = tryInsertItem(droppedStack, intakeDirection);
            if (!accepted) continue;

            itemEntity.discard();
        }
    }

    /**
     * Returns null for zero connections and for two or more, stopping at the second match; ender
     * item pipe neighbours count as connections.
     */
    private Direction getSingleConnectedDirection() {
        BlockState state = getBlockState();
        Direction found = null;
        int count = 0;

        for (Direction direction : DIRECTIONS) {
            if (isConnectedForItemRoute(state, direction)) {
                count++;
                found = direction;
                if (count > 1) return null;
            }
        }

        return count == 1 ? found : null;
    }

    /**
     * Only items with the same entry and exit faces block each other. Example: an item at 0.30
     * behind one at 0.45 (gap 0.15) stalls, while a gap of exactly 0.2 lets it move. Two items at
     * equal progress (gap 0) do not block each other.
     */
    private boolean canAdvance(TravellingItem item) {
        for (TravellingItem other : travellingItems) {
            if (other == item) continue;
            if (other.getInputDirection() != item.getInputDirection()) continue;
            if (other.getOutputDirection() != item.getOutputDirection()) continue;

            float distanceAhead = other.getProgress() - item.getProgress();
            if (distanceAhead > 0.0F && distanceAhead < MIN_ITEM_SPACING) {
                return false;
            }
        }

        return true;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Item insertion
    // ─────────────────────────────────────────────────────────────────────────

    public boolean tryInsertItem(ItemStack stack, Direction inputDirection) {
        // Empty stacks are refused so that an empty stack never becomes a travelling item.
        if (stack.isEmpty()) return false;

        // A null result means this pipe's own routing found no exit.
        Direction outputDirection = chooseOutputDirection(inputDirection, stack);

        // Diamond and obsidian pipes refuse an item they cannot route rather than falling back.
        if (outputDirection == null && getBlockState().getBlock() instanceof DiamondPipeBlock) {
            return false;
        }
        if (outputDirection == null && getBlockState().getBlock() instanceof ObsidianPipeBlock) {
            return false;
        }
        // Other pipes fall back to the face straight across from the entry face, even if nothing
        // is connected there; on arrival at an empty space the item then turns around. A wooden
        // pipe on that face causes a refusal instead.
        if (outputDirection == null) {
            Direction fallback = inputDirection.getOpposite();
            if (isWoodenPipe(fallback)) return false;
            outputDirection = fallback;
        }

        // The pipe keeps its own copy, so the caller's stack is left untouched; the vacuum removes
        // the dropped entity itself.
        ItemStack travellingStack = stack.copy();
        // A fresh item starts at 0.05 adjusted by this pipe: 0.1 in a gold pipe, and 0.05 in any
        // other because of the floor.
        float initialSpeed = adjustSpeedForPipe(0.05F, getBlockState());

        TravellingItem item = new TravellingItem(
                travellingStack,
                inputDirection,
                outputDirection,
                initialSpeed
        );

        travellingItems.add(item);
        setChanged();
        syncToClient();
        return true;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Movement / bouncing
    // ─────────────────────────────────────────────────────────────────────────

    private void moveToNextDestination(TravellingItem item) {
        Level level = getLevel();
        // Guards against an item that was removed from this pipe after the snapshot was taken.
        if (level == null || !travellingItems.contains(item)) return;

        Direction outputDirection = item.getOutputDirection();
        // With no exit face set, turnAround parks the item at 0.95 so that delivery is retried.
        if (outputDirection == null) {
            turnAround(item);
            return;
        }

        BlockPos nextPos = worldPosition.relative(outputDirection);
        BlockState nextState = level.getBlockState(nextPos);

        // A wooden pipe ahead never receives items: the item is re-routed from the middle of this
        // pipe (progress 0.5) if another exit exists, or otherwise held at 0.95 to retry.
        if (nextState.getBlock() instanceof WoodenPipeBlock) {
            Direction alternate = chooseOutputDirection(item.getInputDirection(), item.getStack());
            if (alternate != null && alternate != outputDirection) {
                item.setOutputDirection(alternate);
                item.setProgress(0.5F);
                return;
            }

            item.setProgress(0.95F);
            return;
        }

        BlockEntity nextBlockEntity = level.getBlockEntity(nextPos);

        // Only ender pipes of kind ITEM accept items. The returned count decides the outcome: all
        // moved removes the item; part moved (for example 40 of 64) keeps a 24-item remainder
        // waiting at 0.95; none moved holds the item at 0.95.
        if (nextBlockEntity instanceof EnderPipeBlockEntity enderPipe
                && enderPipe.getKind() == EnderPipeContent.PipeKind.ITEM) {
            ItemStack stack = item.getStack();
            int moved = enderPipe.acceptItemFromNormalPipe(stack);

            if (moved >= stack.getCount()) {
                travellingItems.remove(item);
                return;
            }

            if (moved > 0) {
                ItemStack remainder = stack.copy();
                remainder.shrink(moved);

                TravellingItem replacementItem = new TravellingItem(
                        remainder,
                        item.getInputDirection(),
                        outputDirection,
                        item.getSpeed()
                );
                // Progress 0.95 puts the remainder just short of the arrival threshold, so it
                // retries delivery after a short advance instead of crossing the pipe again.
                replacementItem.setProgress(0.95F);

                travellingItems.remove(item);
                travellingItems.add(replacementItem);

                setChanged();
                syncToClient();
                return;
            }

            item.setProgress(0.95F);
            return;
        }

        if (nextBlockEntity instanceof PipeBlockEntity nextPipe) {
            // The receiving pipe sees the item entering from the face that points back at this
            // pipe.
            Direction nextInput = outputDirection.getOpposite();

            // An iron pipe whose forced output faces this pipe will not take items from that side,
            // so the item reverses.
            if (nextState.getBlock() instanceof IronPipeBlock
                    && nextState.getValue(IronPipeBlock.OUTPUT) == nextInput) {
                turnAround(item);
                return;
            }

            // Obsidian pipes only take items from their vacuum, never from other pipes.
            if (nextState.getBlock() instanceof ObsidianPipeBlock) {
                turnAround(item);
                return;
            }

            // The next pipe's own routing runs now, at hand-off, so its filters and forced outputs
            // decide whether it takes the item.
            Direction nextOutput = nextPipe.chooseOutputDirection(nextInput, item.getStack());
            if (nextOutput == null) {
                // Iron and diamond pipes with no valid exit send the item back, matching how
                // tryInsertItem refuses items for those pipe types.
                if (nextState.getBlock() instanceof IronPipeBlock
                        || nextState.getBlock() instanceof DiamondPipeBlock) {
                    turnAround(item);
                    return;
                }

                Direction fallback = nextInput.getOpposite();
                if (nextPipe.isWoodenPipe(fallback)) {
                    item.setProgress(0.95F);
                    return;
                }
                nextOutput = fallback;
            }

            // Speed is adjusted by the receiving pipe's block: 0.1 becomes 0.2 entering a gold
            // pipe and about 0.0917 entering any other.
            float nextSpeed = adjustSpeedForPipe(item.getSpeed(), nextState);
            // The same ItemStack instance moves into the next pipe without a copy, since this pipe
            // drops its reference just below.
            TravellingItem nextItem = new TravellingItem(item.getStack(), nextInput, nextOutput, nextSpeed);

            // The neighbour's list is written directly and the neighbour syncs itself; this pipe's
            // removal is synced by serverTick because arrivals set its changed flag.
            nextPipe.travellingItems.add(nextItem);
            nextPipe.setChanged();
            nextPipe.syncToClient();

            travellingItems.remove(item);
            return;
        }

        if (nextBlockEntity instanceof EnginariumChestBlockEntity chest) {
            // Returns what did not fit, as a new stack; the travelling stack itself is not
            // modified.
            ItemStack remainder = insertIntoEnginariumChest(chest, item.getStack());

            if (remainder.isEmpty()) {
                travellingItems.remove(item);
                return;
            }

            // A smaller remainder means part of the stack fitted, so only the rest keeps waiting
            // at 0.95.
            if (remainder.getCount() < item.getStack().getCount()) {
                TravellingItem replacementItem = new TravellingItem(
                        remainder,
                        item.getInputDirection(),
                        outputDirection,
                        item.getSpeed()
                );
                replacementItem.setProgress(0.95F);

                travellingItems.remove(item);
                travellingItems.add(replacementItem);

                setChanged();
                syncToClient();
                return;
            }

            item.setProgress(0.95F);
            return;
        }

        // Looks up a generic item handler on the face of the next block that points back at this
        // pipe.
        ItemResourceHandler handler = ItemResourceHandler.find(level, nextPos, outputDirection.getOpposite());
        if (handler != null) {
            ItemStack stack = item.getStack();
            ItemResource resource = ItemResource.of(stack);
            int amountToInsert = stack.getCount();
            int insertedAmount;

            // The transaction is committed only when at least one item went in.
            try (Transaction transaction = Transaction.openRoot()) {
                insertedAmount = handler.insert(resource, amountToInsert, transaction);
                if (insertedAmount > 0) {
                    transaction.commit();
                }
            }

            if (insertedAmount >= amountToInsert) {
                travellingItems.remove(item);
                return;
            }

            // This partial-insert path leaves syncing to serverTick, which syncs after every
            // arrival.
            if (insertedAmount > 0) {
                ItemStack remainder = stack.copy();
                remainder.shrink(insertedAmount);

                TravellingItem replacement = new TravellingItem(
                        remainder,
                        item.getInputDirection(),
                        outputDirection,
                        item.getSpeed()
                );
                replacement.setProgress(0.95F);

                travellingItems.remove(item);
                travellingItems.add(replacement);
                return;
            }

            item.setProgress(0.95F);
            return;
        }

        // Reached when the next position holds no block that can take items; the item reverses
        // instead of being dropped.
        turnAround(item);
    }

    /**
     * Swapping the faces and restarting at 0 sends the item back along the route it came in on.
     * Example: entry NORTH and exit SOUTH becomes entry SOUTH and exit NORTH at progress 0.
     */
    private void turnAround(TravellingItem item) {
        Direction oldInput = item.getInputDirection();
        Direction oldOutput = item.getOutputDirection();

        if (oldOutput == null) {
            item.setProgress(0.95F);
            return;
        }

        item.setInputDirection(oldOutput);
        item.setOutputDirection(oldInput);
        item.setProgress(0.0F);

        setChanged();
        syncToClient();
    }

    /**
     * Gold pipes double the speed; all other pipes apply the decay with the 0.05 floor.
     */
    private static float adjustSpeedForPipe(float currentSpeed, BlockState pipeState) {
        if (pipeState.getBlock() instanceof GoldPipeBlock) {
            return currentSpeed * GOLD_SPEED_MULTIPLIER;
        }
        return Math.max(0.05F, currentSpeed * NORMAL_PIPE_DECAY);
    }

    /**
     * Returns null when this pipe has no valid exit; each caller decides between refusing, falling
     * back or turning the item around.
     */
    private Direction chooseOutputDirection(Direction inputDirection, ItemStack stack) {
        Level level = getLevel();
        if (level == null) return null;

        BlockState state = getBlockState();

        // An obsidian pipe always routes to its single connection, unless that connection is also
        // the face the item came from.
        if (state.getBlock() instanceof ObsidianPipeBlock) {
            Direction connected = getSingleConnectedDirection();
            if (connected == null) return null;
            if (inputDirection != null && connected == inputDirection) return null;
            return connected;
        }

        // An iron pipe routes only to the OUTPUT face from its block state; that face is rejected
        // if it is the entry face, is unconnected, or leads to a wooden pipe.
        if (state.getBlock() instanceof IronPipeBlock) {
            Direction forcedOutput = state.getValue(IronPipeBlock.OUTPUT);
            if (inputDirection != null && forcedOutput == inputDirection) return null;
            if (!isConnectedForItemRoute(state, forcedOutput)) return null;
            if (isWoodenPipe(forcedOutput)) return null;
            return forcedOutput;
        }

        if (state.getBlock() instanceof DiamondPipeBlock) {
            return chooseDiamondOutput(inputDirection, stack);
        }

        // Candidate faces exclude the entry face, unconnected faces and wooden-pipe neighbours;
        // shuffling and then taking the first element picks one uniformly at random.
        List<Direction> possible = new ArrayList<>();
        for (Direction direction : DIRECTIONS) {
            if (inputDirection != null && direction == inputDirection) continue;
            if (!isConnectedForItemRoute(state, direction)) continue;
            if (isWoodenPipe(direction)) continue;
            possible.add(direction);
        }

        if (possible.isEmpty()) return null;
        Collections.shuffle(possible);
        return possible.getFirst();
    }

    /**
     * Each matching filter slot adds its face once, so faces with more matches are chosen more
     * often. Example: NORTH with 3 matching slots and EAST with 1 gives NORTH a 3-in-4 chance. A
     * face with filters but no match is never used. Unfiltered faces are used only when no face
     * matches.
     */
    private Direction chooseDiamondOutput(Direction inputDirection, ItemStack stack) {
        BlockState state = getBlockState();
        List<Direction> weightedMatches = new ArrayList<>();
        List<Direction> fallbackDirections = new ArrayList<>();

        for (Direction direction : DIRECTIONS) {
            if (inputDirection != null && direction == inputDirection) continue;
            // This check reads only the blockstate flags, unlike isConnectedForItemRoute, so an
            // ender pipe neighbour counts only if its face is flagged as connected.
            if (!isConnected(state, direction)) continue;
            if (isWoodenPipe(direction)) continue;

            List<ItemStack> filters = diamondFilters.get(direction);
            if (filters == null) continue;

            boolean hasAnyFilter = false;

            for (ItemStack filter : filters) {
                if (filter.isEmpty()) continue;

                hasAnyFilter = true;
                // The comparison ignores stack size, so a one-item filter matches a stack of any
                // size.
                if (ItemStack.isSameItemSameComponents(filter, stack)) {
                    weightedMatches.add(direction);
                }
            }

            if (!hasAnyFilter) {
                fallbackDirections.add(direction);
            }
        }

        if (!weightedMatches.isEmpty()) {
            Collections.shuffle(weightedMatches);
            return weightedMatches.getFirst();
        }

        if (!fallbackDirections.isEmpty()) {
            Collections.shuffle(fallbackDirections);
            return fallbackDirections.getFirst();
        }

        return null;
    }

    /**
     * Two passes: the first tops up existing stacks of the same item, the second fills empty
     * slots. Example: 20 items with a stored 50/64 stack puts 14 on that stack and 6 in the first
     * empty slot.
     */
    private static ItemStack insertIntoEnginariumChest(EnginariumChestBlockEntity chest, ItemStack input) {
        ItemStack remainder = input.copy();

        // Stacks in the chest are grown in place through the reference that getItem returns.
        for (int slot = 0; slot < chest.getStorageSlots() && !remainder.isEmpty(); slot++) {
            ItemStack stored = chest.getItem(slot);

            if (stored.isEmpty()) continue;
            if (!ItemStack.isSameItemSameComponents(stored, remainder)) continue;

            int space = stored.getMaxStackSize() - stored.getCount();
            if (space <= 0) continue;

            int moved = Math.min(space, remainder.getCount());
            stored.grow(moved);
            remainder.shrink(moved);
        }

        for (int slot = 0; slot < chest.getStorageSlots() && !remainder.isEmpty(); slot++) {
            if (!chest.getItem(slot).isEmpty()) continue;

            // Capping at the item's maximum stack size means an oversized remainder is spread over
            // several empty slots.
            int moved = Math.min(remainder.getCount(), remainder.getMaxStackSize());
            ItemStack placed = remainder.copy();
            placed.setCount(moved);
            chest.setItem(slot, placed);

            remainder.shrink(moved);
        }

        // The chest is marked changed even when nothing fitted.
        chest.setChanged();
        return remainder;
    }

    /**
     * Checks only the block type next door, not whether that face is connected.
     */
    private boolean isWoodenPipe(Direction direction) {
        Level level = getLevel();
        if (level == null) return false;

        BlockPos neighborPos = worldPosition.relative(direction);
        return level.getBlockState(neighborPos).getBlock() instanceof WoodenPipeBlock;
    }

    /**
     * An ender item pipe next door counts as connected even when this pipe's blockstate flag for
     * that face is false.
     */
    private boolean isConnectedForItemRoute(BlockState state, Direction direction) {
        if (isConnected(state, direction)) return true;

        Level level = getLevel();
        if (level == null) return false;

        BlockState neighborState = level.getBlockState(worldPosition.relative(direction));
        return neighborState.getBlock() instanceof com.galnetec.enginarium.enderpipe.EnderPipeContent.EnderPipeBlock enderPipe
                && enderPipe.getKind() == EnderPipeContent.PipeKind.ITEM;
    }

    /**
     * Reads one of six boolean blockstate properties; the switch covers every Direction, so no
     * default case is needed.
     */
    private static boolean isConnected(BlockState state, Direction direction) {
        return switch (direction) {
            case NORTH -> state.getValue(PipeBlock.NORTH);
            case SOUTH -> state.getValue(PipeBlock.SOUTH);
            case EAST  -> state.getValue(PipeBlock.EAST);
            case WEST  -> state.getValue(PipeBlock.WEST);
            case UP    -> state.getValue(PipeBlock.UP);
            case DOWN  -> state.getValue(PipeBlock.DOWN);
        };
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Wooden filters
    // ─────────────────────────────────────────────────────────────────────────

    public ItemStack getWoodenFilter(int slot) {
        // Out-of-range slots read as empty instead of throwing.
        if (slot < 0 || slot >= WOOD_FILTER_SLOT_COUNT) {
            return ItemStack.EMPTY;
        }
        return woodenFilters.get(slot);
    }

    public void setWoodenFilter(int slot, ItemStack stack) {
        if (slot < 0 || slot >= WOOD_FILTER_SLOT_COUNT) return;

        if (stack.isEmpty()) {
            woodenFilters.set(slot, ItemStack.EMPTY);
        } else {
            // Filters are stored as one-item copies, so later changes to the player's stack do not
            // reach the filter.
            ItemStack filter = stack.copy();
            filter.setCount(1);
            woodenFilters.set(slot, filter);
        }

        setChanged();
        syncToClient();
    }

    public void clearWoodenFilter(int slot) {
        setWoodenFilter(slot, ItemStack.EMPTY);
    }

    /**
     * With no filters set, every item passes; otherwise the item passes if any filter has the same
     * item and components. Example: filters {iron, gold} let gold through and block stone.
     */
    public boolean woodenFilterAllows(ItemStack stack) {
        boolean hasFilter = false;

        for (ItemStack filter : woodenFilters) {
            if (filter.isEmpty()) continue;

            hasFilter = true;

            if (ItemStack.isSameItemSameComponents(filter, stack)) {
                return true;
            }
        }

        return !hasFilter;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Diamond filters
    // ─────────────────────────────────────────────────────────────────────────

    public ItemStack getDiamondFilter(Direction direction, int slot) {
        // Out-of-range slots and missing faces read as empty instead of throwing.
        if (slot < 0 || slot >= FILTERS_PER_DIRECTION) return ItemStack.EMPTY;

        List<ItemStack> filters = diamondFilters.get(direction);
        if (filters == null) return ItemStack.EMPTY;

        return filters.get(slot);
    }

    public void setDiamondFilter(Direction direction, int slot, ItemStack stack) {
        if (slot < 0 || slot >= FILTERS_PER_DIRECTION) return;

        List<ItemStack> filters = diamondFilters.get(direction);
        if (filters == null) return;

        if (stack.isEmpty()) {
            filters.set(slot, ItemStack.EMPTY);
        } else {
            ItemStack filterStack = stack.copy();
            filterStack.setCount(1);
            filters.set(slot, filterStack);
        }

        setChanged();
        syncToClient();
    }

    public void clearDiamondFilter(Direction direction, int slot) {
        setDiamondFilter(direction, slot, ItemStack.EMPTY);
    }

    /**
     * The returned read-only view still reflects later writes made through setDiamondFilter.
     */
    public List<ItemStack> getDiamondFilters(Direction direction) {
        List<ItemStack> filters = diamondFilters.get(direction);
        if (filters == null) return Collections.emptyList();
        return Collections.unmodifiableList(filters);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Persistence
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);

        // Items are saved as flat indexed keys under the stored count, because the count drives
        // the load loop.
        output.putInt("TravellingItemCount", travellingItems.size());

        for (int i = 0; i < travellingItems.size(); i++) {
            TravellingItem item = travellingItems.get(i);
            output.store("TravellingStack" + i, ItemStack.CODEC, item.getStack());
            // Directions are saved as indexes into Direction.values(); directionFromOrdinal
            // reverses this.
            output.putInt("InputDirection" + i, item.getInputDirection().ordinal());
            output.putInt("OutputDirection" + i, item.getOutputDirection().ordinal());
            output.putFloat("Progress" + i, item.getProgress());
            output.putFloat("Speed" + i, item.getSpeed());
        }

        // Empty filter slots are not written; on load a missing key reads back as EMPTY.
        for (int i = 0; i < WOOD_FILTER_SLOT_COUNT; i++) {
            ItemStack filter = woodenFilters.get(i);
            if (!filter.isEmpty()) {
                output.store("WoodFilter" + i, ItemStack.CODEC, filter);
            }
        }

        for (Direction direction : DIRECTIONS) {
            List<ItemStack> filters = diamondFilters.get(direction);
            if (filters == null) continue;

            for (int i = 0; i < FILTERS_PER_DIRECTION; i++) {
                ItemStack filter = filters.get(i);
                if (!filter.isEmpty()) {
                    output.store(getDiamondFilterKey(direction, i), ItemStack.CODEC, filter);
                }
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        // All state is cleared before reading, so keys missing from the tag reset to empty instead
        // of keeping old values; this also applies to update tags received by clients.
        travellingItems.clear();

        for (int i = 0; i < WOOD_FILTER_SLOT_COUNT; i++) {
            woodenFilters.set(i, ItemStack.EMPTY);
        }

        for (Direction direction : DIRECTIONS) {
            List<ItemStack> filters = diamondFilters.get(direction);
            if (filters == null) continue;

            for (int i = 0; i < FILTERS_PER_DIRECTION; i++) {
                filters.set(i, ItemStack.EMPTY);
            }
        }

        int count = input.getIntOr("TravellingItemCount", 0);

        for (int i = 0; i < count; i++) {
            ItemStack stack = input.read("TravellingStack" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY);
            // Entries whose stack is missing or fails to decode are skipped, while later indexes
            // are still read.
            if (stack.isEmpty()) continue;

            // A missing entry face defaults to NORTH and a missing exit face defaults to SOUTH, so
            // the item crosses the pipe in a straight line.
            Direction inputDirection = directionFromOrdinal(input.getIntOr("InputDirection" + i, Direction.NORTH.ordinal()));
            Direction outputDirection = directionFromOrdinal(input.getIntOr("OutputDirection" + i, Direction.SOUTH.ordinal()));
            float progress = input.getFloatOr("Progress" + i, 0.0F);
            float speed = input.getFloatOr("Speed" + i, 0.05F);

            TravellingItem item = new TravellingItem(stack, inputDirection, outputDirection, speed);
            item.setProgress(progress);
            travellingItems.add(item);
        }

        for (int i = 0; i < WOOD_FILTER_SLOT_COUNT; i++) {
            ItemStack filter = input.read("WoodFilter" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY);

            // Loaded filters are forced back to a count of 1, as in the setters.
            if (!filter.isEmpty()) {
                filter = filter.copy();
                filter.setCount(1);
            }

            woodenFilters.set(i, filter);
        }

        for (Direction direction : DIRECTIONS) {
            List<ItemStack> filters = diamondFilters.get(direction);
            if (filters == null) continue;

            for (int i = 0; i < FILTERS_PER_DIRECTION; i++) {
                ItemStack filter = input.read(getDiamondFilterKey(direction, i), ItemStack.CODEC).orElse(ItemStack.EMPTY);

                if (!filter.isEmpty()) {
                    filter = filter.copy();
                    filter.setCount(1);
                }

                filters.set(i, filter);
            }
        }
    }

    /**
     * Example: the NORTH face, slot 3 gives "DiamondFilter_north_3".
     */
    private static String getDiamondFilterKey(Direction direction, int slot) {
        return "DiamondFilter_" + direction.getName() + "_" + slot;
    }

    /**
     * Out-of-range ordinals fall back to NORTH instead of throwing.
     */
    private static Direction directionFromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= DIRECTIONS.length) return Direction.NORTH;
        return DIRECTIONS[ordinal];
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Client sync
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the full saved state, items and filters included, so it can render
        // the items in transit.
        return this.saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void syncToClient() {
        Level level = getLevel();
        if (level == null || level.isClientSide()) return;

        BlockState state = getBlockState();
        // UPDATE_CLIENTS sends the block update to clients, which carries getUpdatePacket's data.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        // A redstone pipe's signal follows its items, so its neighbours hear when it starts and stops.
        if (state.getBlock() instanceof RedstonePipeBlock && signalSent != hasTravellingItems()) {
            // Neighbours are updated only when the pipe switches between empty and holding items,
            // not on every movement.
            signalSent = hasTravellingItems();
            level.updateNeighborsAt(worldPosition, state.getBlock());
        }
    }

    public List<TravellingItem> getTravellingItems() {
        return Collections.unmodifiableList(travellingItems);
    }

    public boolean hasTravellingItems() {
        return !travellingItems.isEmpty();
    }

    /** Takes every item in transit out of the pipe and returns their stacks. */
    public List<ItemStack> removeTravellingItems() {
        // The stacks are collected before the list is cleared; they are the pipe's own instances,
        // not copies.
        List<ItemStack> stacks = travellingItems.stream().map(TravellingItem::getStack).toList();
        travellingItems.clear();
        // This only marks the block for saving; unlike the other mutators it sends no client
        // update here.
        setChanged();
        return stacks;
    }
}
