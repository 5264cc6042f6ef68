/*
 * Links ender pipe blocks that share a kind and a three-colour channel within one level, and moves
 * items, fluid or energy from the blocks beside a sending pipe to the blocks beside the matching
 * pipes. serverTick runs each pipe on the server and picks the behaviour by block kind. Items move
 * one batch per tick, either through item handlers inside a root transaction or by direct
 * container slot edits. Fluid passes through a per-pipe buffer that is filled from an adjacent
 * tank or by receiveFluid. Energy is drawn from one adjacent generator or core and offered to
 * every other same-channel pipe in the level. A static registry of live pipes is the only link
 * between pipes. It is filled by the constructor and serverTick and pruned by setRemoved and
 * tickAllServerPipes. Channel colours, mode and the fluid buffer are saved and pushed to clients
 * through changedAndSync.
 */
package com.galnetec.enginarium.enderpipe;

import com.galnetec.enginarium.compat.ItemResource;
import com.galnetec.enginarium.compat.ItemResourceHandler;
import com.galnetec.enginarium.compat.Transaction;
import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.conductivepipe.ConductivePipeBlockEntity;
import com.galnetec.enginarium.energycore.EnergyCoreBlockEntity;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.engine.RedstoneEngineBlockEntity;
import com.galnetec.enginarium.farm.FarmMachineBlockEntity;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;
import com.galnetec.enginarium.godpower.GodPowerBlockEntity;
import com.galnetec.enginarium.lavaengine.LavaEngineBlockEntity;
import com.galnetec.enginarium.machine.ElectricFurnaceBlockEntity;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.SawmillBlockEntity;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.pipe.WoodenPipeBlock;
import com.galnetec.enginarium.pump.PumpBlockEntity;
import com.galnetec.enginarium.quarry.QuarryBlockEntity;
import com.galnetec.enginarium.solar.SolarPanelBlockEntity;
import com.galnetec.enginarium.steamengine.SteamEngineBlockEntity;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class EnderPipeBlockEntity extends BlockEntity {
    /**
     * Mode values stored in mode. Input pipes only send into the network and output pipes only
     * receive. Both-ways pipes receive, and send only when nothing was delivered to them recently.
     * Loaded values outside 0 to 2 are clamped.
     */
    public static final int MODE_INPUT = 0;
    public static final int MODE_OUTPUT = 1;
    public static final int MODE_BOTH = 2;
    /**
     * Upper bound of the fluid buffer. receiveFluid accepts only the room left under it, and
     * loadAdditional clamps saved amounts to it.
     */
    private static final int FLUID_BUFFER_CAPACITY_MB = 16000;
    /**
     * Most that one pull from an adjacent tank takes. Pulls happen only while the buffer is empty.
     */
    private static final int FLUID_PULL_PER_TICK_MB = 1000;
    /**
     * Registry of every constructed ender pipe in every level, client and server alike, so it is
     * safe for both threads of a single-player game. Entries
     * leave in setRemoved, or in tickAllServerPipes once they are removed. Callers filter by level
     * and channel themselves.
     */
    private static final Set<EnderPipeBlockEntity> LIVE_PIPES = ConcurrentHashMap.newKeySet();

    /**
     * Three channel slots, each 0 to 15 or -1 for unset. Two pipes share a channel only when all
     * three slots are equal, so an unset slot matches only another unset slot.
     */
    private final int[] channelColors = new int[]{-1, -1, -1};
    private int mode = MODE_BOTH;
    private int bufferedFluidType;
    private int bufferedFluidAmountMb;
    /**
     * Game time of the last real delivery to a neighbour. It starts at the smallest long so a
     * fresh both-ways pipe may send at once; it is not saved.
     */
    private long lastNetworkReceiveTick = Long.MIN_VALUE;
    /**
     * Counts serverTick calls on the server, including ticks that do nothing else; it is shown in
     * the debug report and saved with the block.
     */
    private long debugServerTicks;

    /**
     * Registering here also puts client-side instances in the registry. Ticking skips them by
     * level type, and output lookup skips them by comparing level identity.
     */
    public EnderPipeBlockEntity(BlockPos pos, BlockState state) {
        super(EnderPipeContent.BLOCK_ENTITY_TYPE, pos, state);
        LIVE_PIPES.add(this);
    }

    /**
     * Re-adding the pipe here puts it back into the registry if it was dropped while still being
     * ticked. The counter rises before the channel check, so it counts every server call.
     */
    public static void serverTick(EnderPipeBlockEntity pipe) {
        Level level = pipe.getLevel();
        if (!(level instanceof ServerLevel)) {
            return;
        }
        LIVE_PIPES.add(pipe);
        pipe.debugServerTicks++;
        if (!pipe.hasCompleteChannel()) {
            return;
        }

        // The block, not saved data, chooses the behaviour; see getKind.
        switch (pipe.getKind()) {
            case ITEM -> pipe.tickItems();
            case FLUID -> pipe.tickLiquids();
            case CONDUCTIVE -> pipe.tickEnergy();
        }
    }

    /**
     * Iterates a snapshot copy so entries can be removed during the loop. Removed pipes are
     * dropped from the registry, while client-side pipes are only skipped.
     */
    public static void tickAllServerPipes() {
        for (EnderPipeBlockEntity pipe : new ArrayList<>(LIVE_PIPES)) {
            if (pipe == null || pipe.isRemoved()) {
                LIVE_PIPES.remove(pipe);
                continue;
            }
            Level level = pipe.getLevel();
            if (!(level instanceof ServerLevel)) {
                continue;
            }
            serverTick(pipe);
        }
    }

    /**
     * Any block other than the fluid and conductive ender pipe blocks is treated as an item pipe.
     */
    public EnderPipeContent.PipeKind getKind() {
        Block block = getBlockState().getBlock();
        if (block == EnderPipeContent.FLUID_PIPE) {
            return EnderPipeContent.PipeKind.FLUID;
        }
        if (block == EnderPipeContent.CONDUCTIVE_PIPE) {
            return EnderPipeContent.PipeKind.CONDUCTIVE;
        }
        return EnderPipeContent.PipeKind.ITEM;
    }

    /**
     * Out-of-range slots read as -1, the same as an unset slot.
     */
    public int getChannelColor(int slot) {
        return slot < 0 || slot >= this.channelColors.length ? -1 : this.channelColors[slot];
    }

    /**
     * Invalid slots are ignored. Colours outside 0 to 15 clear the slot, so 16 and -5 both store
     * -1. Every accepted call saves and syncs, even when the value is unchanged.
     */
    public void setChannelColor(int slot, int color) {
        if (slot < 0 || slot >= this.channelColors.length) {
            return;
        }
        this.channelColors[slot] = color >= 0 && color < 16 ? color : -1;
        changedAndSync();
    }

    public void clearChannelColor(int slot) {
        setChannelColor(slot, -1);
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Cycles input, output, both and back again. For example, 2 becomes (2 + 1) % 3 = 0.
     */
    public void cycleMode() {
        this.mode = (this.mode + 1) % 3;
        changedAndSync();
    }

    /**
     * Returns true unconditionally, so the channel checks in serverTick, acceptItemFromNormalPipe
     * and receiveFluid never reject a pipe on this ground.
     */
    public boolean hasCompleteChannel() {
        return true;
    }

    /**
     * Input pipes always send and output pipes never do; both-ways pipes depend on the last
     * receive time. A null level counts as free to send.
     */
    private boolean sendsNetwork() {
        if (this.mode == MODE_INPUT) {
            return true;
        }
        if (this.mode != MODE_BOTH) {
            return false;
        }
        // In both-ways mode, only send when nothing arrived from the network in the last few ticks.
        Level level = getLevel();
        // Example: a delivery at game time 100 blocks sending at times 101 to 104, since 104 - 4 =
        // 100 is not greater than 100. Sending resumes at 105.
        return level == null || level.getGameTime() - 4L > this.lastNetworkReceiveTick;
    }

    private boolean receivesNetwork() {
        return this.mode == MODE_OUTPUT || this.mode == MODE_BOTH;
    }

    /**
     * Called only after a real, non-simulated delivery to a neighbour. This is what pauses a
     * both-ways pipe's sending.
     */
    private void markNetworkReceive() {
        Level level = getLevel();
        if (level != null) {
            this.lastNetworkReceiveTick = level.getGameTime();
        }
    }

    /**
     * Kind must match as well, so an item pipe and a fluid pipe with the same colours never link.
     * A pipe never matches itself.
     */
    private boolean sameChannel(EnderPipeBlockEntity other) {
        return other != null
                && other != this
                && other.getKind() == getKind()
                && this.channelColors[0] == other.channelColors[0]
                && this.channelColors[1] == other.channelColors[1]
                && this.channelColors[2] == other.channelColors[2];
    }

    /**
     * Only pipes in the same Level instance that receive count as outputs. They come in set
     * order, so which output is tried first is not fixed.
     */
    private List<EnderPipeBlockEntity> matchingOutputs() {
        Level level = getLevel();
        List<EnderPipeBlockEntity> result = new ArrayList<>();
        if (level == null) {
            return result;
        }

        // The registry holds pipes of every level, and removed ones until pruning, so both are
        // filtered here; the copy keeps iteration stable while other code adds or removes entries.
        for (EnderPipeBlockEntity other : new ArrayList<>(LIVE_PIPES)) {
            if (other == null || other.isRemoved() || other.getLevel() != level || !sameChannel(other)) {
                continue;
            }
            if (other.receivesNetwork()) {
                result.add(other);
            }
        }
        return result;
    }

    /**
     * Moves at most one batch per tick. Neighbours are scanned in Direction order, and the first
     * successful move from a quarry, a container or an item handler ends the tick.
     */
    private void tickItems() {
        if (!sendsNetwork()) {
            return;
        }

        Level level = getLevel();
        if (level == null) {
            return;
        }

        List<EnderPipeBlockEntity> outputs = matchingOutputs();
        if (outputs.isEmpty()) {
            return;
        }

        for (Direction sourceDirection : Direction.values()) {
            BlockPos sourcePos = this.worldPosition.relative(sourceDirection);
            // Neighbouring ender pipe blocks are never used as sources.
            if (level.getBlockState(sourcePos).getBlock() instanceof EnderPipeContent.EnderPipeBlock) {
                continue;
            }

            BlockEntity sourceBlockEntity = level.getBlockEntity(sourcePos);
            // A quarry is used only on the sides it allows. If it moves nothing, the same block
            // entity still goes through the container and handler checks below.
            if (sourceBlockEntity instanceof QuarryBlockEntity quarry) {
                if (quarry.isExternalSideAllowed(sourceDirection.getOpposite()) && moveOneStackFromQuarry(quarry, outputs)) {
                    return;
                }
            }

            // Container sources are moved by direct slot edits into containers beside the outputs,
            // not through the transactional handler path.
            if (sourceBlockEntity instanceof Container sourceContainer) {
                if (moveOneStackFromContainer(sourceContainer, outputs)) {
                    return;
                }
            }

            // Handler sources take the transactional path: each output gets a fresh root
            // transaction, and only an extraction that matches the insert leads to a commit.
            ItemResourceHandler source = ItemResourceHandler.find(level, sourcePos, sourceDirection.getOpposite());
            if (source == null) {
                continue;
            }

            for (int sourceSlot = 0; sourceSlot < source.size(); sourceSlot++) {
                ItemResource resource = source.getResource(sourceSlot);
                if (resource.isEmpty()) {
                    continue;
                }

                int available = source.getAmountAsInt(sourceSlot);
                if (available <= 0) {
                    continue;
                }

                // The move is capped at one full stack. For example, 100 available with a stack
                // size of 64 moves at most 64. It is also capped at what the source lets go of,
                // because a normal pipe takes its items outside the transaction.
                int wanted = source.handler().extractItem(sourceSlot, Math.min(available, resource.getMaxStackSize()), true).getCount();
                // The first commit returns, so one slot's batch goes to a single output per tick.
                // Example: wanted is 64, the first output inserts 30, and 30 are extracted and
                // committed; the other 34 wait for a later tick.
                for (EnderPipeBlockEntity output : outputs) {
                    try (Transaction transaction = Transaction.openRoot()) {
                        int inserted = output.insertItemFromNetwork(resource, wanted, transaction);
                        if (inserted <= 0) {
                            continue;
                        }

                        int extracted = source.extract(sourceSlot, resource, inserted, transaction);
                        // A short extraction leaves the transaction uncommitted, and the loop
                        // moves on to the next output.
                        if (extracted != inserted) {
                            continue;
                        }

                        transaction.commit();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns how many items of the stack were placed and leaves the stack itself unchanged, so
     * the caller must shrink it. Only a sending item pipe with at least one output places
     * anything.
     */
    public int acceptItemFromNormalPipe(ItemStack stack) {
        if (stack.isEmpty() || getKind() != EnderPipeContent.PipeKind.ITEM || !sendsNetwork() || !hasCompleteChannel()) {
            return 0;
        }

        List<EnderPipeBlockEntity> outputs = matchingOutputs();
        if (outputs.isEmpty()) {
            return 0;
        }

        int remaining = stack.getCount();
        ItemResource resource = ItemResource.of(stack);
        // First pass: each output gets its own committed transaction, so partial fills across
        // outputs add up. Example: with 40 items, output A inserts 25 and output B is then offered
        // 15.
        for (EnderPipeBlockEntity output : outputs) {
            if (remaining <= 0) {
                break;
            }
            try (Transaction transaction = Transaction.openRoot()) {
                int inserted = output.insertItemFromNetwork(resource, remaining, transaction);
                if (inserted <= 0) {
                    continue;
                }
                transaction.commit();
                remaining -= inserted;
            }
        }

        // Second pass: any leftover is offered directly to containers beside the outputs, using a
        // copy sized to the leftover count.
        if (remaining > 0) {
            for (EnderPipeBlockEntity output : outputs) {
                if (remaining <= 0) {
                    break;
                }
                ItemStack offered = stack.copy();
                offered.setCount(remaining);
                int inserted = output.insertStackIntoAdjacentContainer(offered);
                if (inserted > 0) {
                    remaining -= inserted;
                }
            }
        }

        // Example: 40 offered with 10 left unplaced returns 30.
        return stack.getCount() - remaining;
    }

    /**
     * Tries each quarry buffer slot in order and returns true after the first successful move. The
     * working copy caps the batch at one stack.
     */
    private boolean moveOneStackFromQuarry(QuarryBlockEntity quarry, List<EnderPipeBlockEntity> outputs) {
        for (int slot = 0; slot < quarry.getBufferedOutputSlots(); slot++) {
            ItemStack offered = quarry.peekBufferedOutput(slot);
            if (offered.isEmpty()) {
                continue;
            }

            offered = offered.copy();
            offered.setCount(Math.min(offered.getCount(), offered.getMaxStackSize()));
            ItemResource resource = ItemResource.of(offered);
            for (EnderPipeBlockEntity output : outputs) {
                // The quarry slot is simulated before each output, so the insert never asks for
                // more than the slot can give at that moment.
                ItemStack simulated = quarry.extractBufferedOutput(slot, offered.getCount(), true);
                if (simulated.isEmpty()) {
                    continue;
                }

                try (Transaction transaction = Transaction.openRoot()) {
                    int inserted = output.insertItemFromNetwork(resource, simulated.getCount(), transaction);
                    if (inserted <= 0) {
                        continue;
                    }

                    // The real quarry extraction goes through the quarry's own method while the
                    // transaction is open. The transaction is committed only when the extracted
                    // count equals the inserted count.
                    ItemStack extracted = quarry.extractBufferedOutput(slot, inserted, false);
                    if (extracted.getCount() != inserted) {
                        continue;
                    }

                    transaction.commit();
                    quarry.setChanged();
                    return true;
                }
            }

            // Fallback when no output took items through handlers: items go directly into
            // containers beside the outputs, followed by a quarry extraction of the same count.
            for (EnderPipeBlockEntity output : outputs) {
                int moved = output.insertStackIntoAdjacentContainer(offered);
                if (moved <= 0) {
                    continue;
                }

                ItemStack extracted = quarry.extractBufferedOutput(slot, moved, false);
                if (extracted.getCount() != moved) {
                    continue;
                }
                quarry.setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * A farm machine exposes only the slots below STORAGE_SLOTS, while any other container exposes
     * all of its slots. The same rule applies when reading sources and when filling targets.
     */
    private static boolean isExternalContainerSlot(Container container, int slot) {
        if (container instanceof FarmMachineBlockEntity) {
            return slot >= 0 && slot < FarmMachineBlockEntity.STORAGE_SLOTS;
        }
        return slot >= 0 && slot < container.getContainerSize();
    }

    /**
     * Moves one batch from the first non-empty exposed slot that some output's neighbour can take.
     * The moved count is removed by shrinking the stack held in the source slot, and setChanged
     * records the change.
     */
    private boolean moveOneStackFromContainer(Container source, List<EnderPipeBlockEntity> outputs) {
        for (int slot = 0; slot < source.getContainerSize(); slot++) {
            if (!isExternalContainerSlot(source, slot)) {
                continue;
            }

            ItemStack stack = source.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }

            ItemStack offered = stack.copy();
            offered.setCount(Math.min(offered.getCount(), offered.getMaxStackSize()));
            for (EnderPipeBlockEntity output : outputs) {
                int moved = output.insertStackIntoAdjacentContainer(offered);
                if (moved <= 0) {
                    continue;
                }
                stack.shrink(moved);
                source.setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts into the first non-ender-pipe Container neighbour, in Direction order, that takes
     * anything, and returns that count. offered is only read, never changed.
     */
    private int insertStackIntoAdjacentContainer(ItemStack offered) {
        if (offered.isEmpty() || !receivesNetwork()) {
            return 0;
        }

        Level level = getLevel();
        if (level == null) {
            return 0;
        }

        for (Direction direction : Direction.values()) {
            BlockPos targetPos = this.worldPosition.relative(direction);
            BlockEntity targetBlockEntity = level.getBlockEntity(targetPos);
            if (targetBlockEntity instanceof EnderPipeBlockEntity) {
                continue;
            }
            if (!(targetBlockEntity instanceof Container target)) {
                continue;
            }

            int remaining = offered.getCount();
            // First pass: tops up stacks that hold the same item and components. Each slot's limit
            // is the lower of the item's and the container's stack size. Example: of 64 offered, a
            // slot holding 50 of a 64-stack item takes 14, leaving 50.
            for (int slot = 0; slot < target.getContainerSize() && remaining > 0; slot++) {
                if (!isExternalContainerSlot(target, slot) || !target.canPlaceItem(slot, offered)) {
                    continue;
                }
                ItemStack existing = target.getItem(slot);
                if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, offered)) {
                    continue;
                }
                int max = Math.min(existing.getMaxStackSize(), target.getMaxStackSize());
                int space = max - existing.getCount();
                if (space > 0) {
                    int moved = Math.min(space, remaining);
                    existing.grow(moved);
                    remaining -= moved;
                }
            }

            // Second pass: fills empty allowed slots with sized copies, so the remaining 50 from
            // the example go into the first such slot.
            for (int slot = 0; slot < target.getContainerSize() && remaining > 0; slot++) {
                if (!isExternalContainerSlot(target, slot) || !target.canPlaceItem(slot, offered) || !target.getItem(slot).isEmpty()) {
                    continue;
                }
                ItemStack inserted = offered.copy();
                int max = Math.min(inserted.getMaxStackSize(), target.getMaxStackSize());
                int moved = Math.min(max, remaining);
                inserted.setCount(moved);
                target.setItem(slot, inserted);
                remaining -= moved;
            }

            // Only a neighbour that took something is marked changed and recorded as a receive.
            // Otherwise the next direction is tried.
            int inserted = offered.getCount() - remaining;
            if (inserted > 0) {
                target.setChanged();
                markNetworkReceive();
                return inserted;
            }
        }

        return 0;
    }

    /**
     * Offers the amount to neighbours in Direction order. Returns the count placed by the first
     * neighbour that takes any, or zero if none does.
     */
    private int insertItemFromNetwork(ItemResource resource, int amount, Transaction transaction) {
        if (amount <= 0 || !receivesNetwork()) {
            return 0;
        }

        Level level = getLevel();
        if (level == null) {
            return 0;
        }

        for (Direction targetDirection : Direction.values()) {
            BlockPos targetPos = this.worldPosition.relative(targetDirection);
            if (level.getBlockState(targetPos).getBlock() instanceof EnderPipeContent.EnderPipeBlock) {
                continue;
            }

            BlockEntity targetBlockEntity = level.getBlockEntity(targetPos);
            // Normal pipes other than wooden ones take the whole travelling stack or nothing, and
            // they take it outside the transaction, so success reports the full amount.
            if (targetBlockEntity instanceof PipeBlockEntity targetPipe && !(level.getBlockState(targetPos).getBlock() instanceof WoodenPipeBlock)) {
                ItemStack travellingStack = resource.toStack(amount);
                if (targetPipe.tryInsertItem(travellingStack, targetDirection.getOpposite())) {
                    markNetworkReceive();
                    return amount;
                }
            }

            // Other neighbours go through their item handler inside the caller's transaction,
            // which the caller then commits or leaves uncommitted.
            ItemResourceHandler target = ItemResourceHandler.find(level, targetPos, targetDirection.getOpposite());
            if (target == null) {
                continue;
            }

            int inserted = target.insert(resource, amount, transaction);
            if (inserted > 0) {
                markNetworkReceive();
                return inserted;
            }
        }

        return 0;
    }

    /**
     * The buffer is refilled from a tank only when empty, then pushed out. receiveFluid can also
     * add to the buffer between ticks.
     */
    private void tickLiquids() {
        if (!sendsNetwork()) {
            return;
        }

        if (this.bufferedFluidAmountMb <= 0) {
            pullFluidFromAdjacentTank();
        }

        if (this.bufferedFluidAmountMb > 0) {
            pushBufferedFluidToNetwork();
        }
    }

    /**
     * Takes from the first adjacent tank holding fluid, at most 1000 mB: a tank with 2500 gives
     * 1000, and one with 300 gives 300. The buffer adopts the fluid only if the drain returned
     * exactly the amount asked; otherwise the next direction is tried.
     */
    private void pullFluidFromAdjacentTank() {
        Level level = getLevel();
        if (level == null) {
            return;
        }

        for (Direction direction : Direction.values()) {
            BlockEntity blockEntity = level.getBlockEntity(this.worldPosition.relative(direction));
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }

            int fluidType = tank.getNetworkFluidType();
            int available = tank.getNetworkFluidAmountMb();
            if (fluidType == FluidTankBlockEntity.FLUID_EMPTY || available <= 0) {
                continue;
            }

            int amount = Math.min(FLUID_PULL_PER_TICK_MB, available);
            if (tank.drainNetwork(amount) != amount) {
                continue;
            }

            this.bufferedFluidType = fluidType;
            this.bufferedFluidAmountMb = amount;
            changedAndSync();
            return;
        }
    }

    /**
     * Offers the buffer to each matching output in turn, lowering the offer by what earlier
     * outputs took. Example: with 1000 mB buffered, A takes 600 and B is offered 400; if B takes
     * it, the buffer empties and its type resets. When nothing moves, no sync is sent.
     */
    private void pushBufferedFluidToNetwork() {
        int remaining = this.bufferedFluidAmountMb;
        for (EnderPipeBlockEntity output : matchingOutputs()) {
            int accepted = output.acceptFluidToAdjacent(this.bufferedFluidType, remaining, false);
            if (accepted <= 0) {
                continue;
            }
            remaining -= accepted;
            if (remaining <= 0) {
                break;
            }
        }

        if (remaining != this.bufferedFluidAmountMb) {
            this.bufferedFluidAmountMb = Math.max(0, remaining);
            if (this.bufferedFluidAmountMb <= 0) {
                this.bufferedFluidType = FluidPipeBlockEntity.FLUID_EMPTY;
            }
            changedAndSync();
        }
    }

    /**
     * Fills the buffer from outside, and only with water or lava on a sending fluid pipe. While
     * fluid is buffered, only the same type is accepted. Example: with 15500 mB of water buffered,
     * 1000 offered yields 500. With simulate true it returns the same number without changing the
     * buffer.
     */
    public int receiveFluid(int fluidType, int amountMb, boolean simulate) {
        if (getKind() != EnderPipeContent.PipeKind.FLUID
                || !sendsNetwork()
                || !hasCompleteChannel()
                || amountMb <= 0
                || (fluidType != FluidPipeBlockEntity.FLUID_WATER && fluidType != FluidPipeBlockEntity.FLUID_LAVA)) {
            return 0;
        }

        if (this.bufferedFluidAmountMb > 0 && this.bufferedFluidType != fluidType) {
            return 0;
        }

        int accepted = Math.min(amountMb, FLUID_BUFFER_CAPACITY_MB - this.bufferedFluidAmountMb);
        if (!simulate && accepted > 0) {
            if (this.bufferedFluidAmountMb <= 0) {
                this.bufferedFluidType = fluidType;
            }
            this.bufferedFluidAmountMb += accepted;
            changedAndSync();
        }
        return accepted;
    }

    /**
     * Gives fluid to the first suitable neighbour in Direction order, skipping ender pipes, and
     * returns what went in. Each target kind is simulated first and then filled with the simulated
     * amount; with simulate true it stops after the simulation.
     */
    private int acceptFluidToAdjacent(int fluidType, int amountMb, boolean simulate) {
        if (!receivesNetwork() || amountMb <= 0) {
            return 0;
        }

        Level level = getLevel();
        if (level == null) {
            return 0;
        }

        for (Direction direction : Direction.values()) {
            BlockEntity target = level.getBlockEntity(this.worldPosition.relative(direction));
            if (target instanceof EnderPipeBlockEntity) {
                continue;
            }
            if (target instanceof FluidTankBlockEntity tank) {
                int targetType = tank.getNetworkFluidType();
                // A tank takes fluid only when it is empty or holds the same type. Its room is
                // capacity minus contents, clamped at zero.
                if (targetType != FluidTankBlockEntity.FLUID_EMPTY && targetType != fluidType) {
                    continue;
                }
                int space = tank.getNetworkCapacityMb() - tank.getNetworkFluidAmountMb();
                int accepted = Math.min(amountMb, Math.max(0, space));
                if (accepted <= 0) {
                    continue;
                }
                if (simulate) {
                    return accepted;
                }
                int filled = tank.fillNetwork(fluidType, accepted);
                if (filled > 0) {
                    markNetworkReceive();
                }
                return filled;
            }

            if (target instanceof FluidPipeBlockEntity fluidPipe) {
                int accepted = fluidPipe.receiveFluidFromMachine(fluidType, amountMb, direction.getOpposite(), true);
                if (accepted <= 0) {
                    continue;
                }
                if (simulate) {
                    return accepted;
                }
                int filled = fluidPipe.receiveFluidFromMachine(fluidType, accepted, direction.getOpposite(), false);
                if (filled > 0) {
                    markNetworkReceive();
                }
                return filled;
            }

            // A steam engine is offered only water and a lava engine only lava. Any other pairing
            // falls through to the next direction.
            if (target instanceof SteamEngineBlockEntity steam && fluidType == FluidPipeBlockEntity.FLUID_WATER) {
                int accepted = steam.receiveWater(amountMb, true);
                if (accepted <= 0) {
                    continue;
                }
                if (simulate) {
                    return accepted;
                }
                int filled = steam.receiveWater(accepted, false);
                if (filled > 0) {
                    markNetworkReceive();
                }
                return filled;
            }

            if (target instanceof LavaEngineBlockEntity lava && fluidType == FluidPipeBlockEntity.FLUID_LAVA) {
                int accepted = lava.receiveLava(amountMb, true);
                if (accepted <= 0) {
                    continue;
                }
                if (simulate) {
                    return accepted;
                }
                int filled = lava.receiveLava(accepted, false);
                if (filled > 0) {
                    markNetworkReceive();
                }
                return filled;
            }
        }

        return 0;
    }

    /**
     * Draws from one adjacent source and offers the energy to every other same-channel pipe in the
     * level. Neither this pipe's mode nor the candidates' modes are consulted here.
     */
    private void tickEnergy() {
        BlockEntity source = findEnergySource();
        if (source == null) {
            return;
        }

        // A simulated extraction of the int maximum reads how much the source can give right now.
        int available = extractEnergyFromSource(source, Integer.MAX_VALUE, true);
        if (available <= 0) {
            return;
        }

        Level level = getLevel();
        if (level == null) {
            return;
        }

        int remaining = available;
        for (EnderPipeBlockEntity output : new ArrayList<>(LIVE_PIPES)) {
            if (output == null || output.isRemoved() || output.getLevel() != level || !sameChannel(output)) {
                continue;
            }
            // The quarry beside each candidate is told the remaining amount before the simulation,
            // whether or not that candidate then accepts any.
            output.reportAvailableEnergyToAdjacentQuarry(remaining);
            int accepted = output.sendEnergyToAdjacent(remaining, true);
            if (accepted <= 0) {
                continue;
            }

            // The real extraction asks only for what the candidate accepted in simulation. If the
            // source then gives nothing, the loop ends.
            int extracted = extractEnergyFromSource(source, accepted, false);
            if (extracted <= 0) {
                break;
            }
            int delivered = output.sendEnergyToAdjacent(extracted, false);
            // Example: with 100 available, a candidate accepts 60 and 60 are extracted and
            // delivered, so 40 remain for the next candidate.
            remaining -= Math.min(extracted, delivered);
            if (remaining <= 0) {
                break;
            }
        }
    }

    /**
     * Returns the first source in Direction order. At each position, an energy core found through
     * EnergyCoreContent wins over the block entity there. Only cores and the five listed generator
     * types count.
     */
    private BlockEntity findEnergySource() {
        Level level = getLevel();
        if (level == null) {
            return null;
        }

        for (Direction direction : Direction.values()) {
            BlockPos targetPos = this.worldPosition.relative(direction);
            EnergyCoreBlockEntity energyCore = EnergyCoreContent.findCoreBlockEntity(level, targetPos);
            if (energyCore != null) {
                return energyCore;
            }
            BlockEntity target = level.getBlockEntity(targetPos);
            if (target instanceof RedstoneEngineBlockEntity
                    || target instanceof SteamEngineBlockEntity
                    || target instanceof LavaEngineBlockEntity
                    || target instanceof SolarPanelBlockEntity
                    || target instanceof GodPowerBlockEntity) {
                return target;
            }
        }
        return null;
    }

    /**
     * Dispatches to each type's extractEnergy; any other block entity yields 0.
     */
    private static int extractEnergyFromSource(BlockEntity source, int amount, boolean simulate) {
        if (source instanceof RedstoneEngineBlockEntity redstoneEngine) {
            return redstoneEngine.extractEnergy(amount, simulate);
        }
        if (source instanceof SteamEngineBlockEntity steamEngine) {
            return steamEngine.extractEnergy(amount, simulate);
        }
        if (source instanceof LavaEngineBlockEntity lavaEngine) {
            return lavaEngine.extractEnergy(amount, simulate);
        }
        if (source instanceof SolarPanelBlockEntity panel) {
            return panel.extractEnergy(amount, simulate);
        }
        if (source instanceof GodPowerBlockEntity godPower) {
            return godPower.extractEnergy(amount, simulate);
        }
        if (source instanceof EnergyCoreBlockEntity energyCore) {
            return energyCore.extractEnergy(amount, simulate);
        }
        return 0;
    }

    /**
     * Only the first adjacent quarry in Direction order is told.
     */
    private void reportAvailableEnergyToAdjacentQuarry(int amount) {
        if (amount <= 0) {
            return;
        }
        Level level = getLevel();
        if (level == null) {
            return;
        }
        for (Direction direction : Direction.values()) {
            BlockEntity target = level.getBlockEntity(this.worldPosition.relative(direction));
            if (target instanceof QuarryBlockEntity quarry) {
                quarry.reportAvailableInput(amount);
                return;
            }
        }
    }

    /**
     * Returns the acceptance of the first neighbour in Direction order that takes any energy. At
     * each position the core lookup comes first, then the listed machine types. A delivery counts
     * as a receive only when not simulating.
     */
    private int sendEnergyToAdjacent(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }

        Level level = getLevel();
        if (level == null) {
            return 0;
        }

        for (Direction direction : Direction.values()) {
            BlockPos targetPos = this.worldPosition.relative(direction);
            BlockEntity target = level.getBlockEntity(targetPos);
            if (target instanceof EnderPipeBlockEntity) {
                continue;
            }
            int accepted = 0;
            EnergyCoreBlockEntity energyCore = EnergyCoreContent.findCoreBlockEntity(level, targetPos);
            if (energyCore != null) {
                accepted = energyCore.receiveEnergy(amount, simulate);
            }
            if (accepted <= 0 && target instanceof ConductivePipeBlockEntity conductivePipe) {
                accepted = conductivePipe.receiveExternalEnergy(amount, simulate);
            } else if (accepted <= 0 && target instanceof ElectricFurnaceBlockEntity electricFurnace) {
                accepted = electricFurnace.receiveEnergy(amount, simulate);
            } else if (accepted <= 0 && target instanceof MaceratorBlockEntity macerator) {
                accepted = macerator.receiveEnergy(amount, simulate);
            } else if (accepted <= 0 && target instanceof SawmillBlockEntity sawmill) {
                accepted = sawmill.receiveEnergy(amount, simulate);
            } else if (accepted <= 0 && target instanceof FarmMachineBlockEntity farmMachine) {
                accepted = farmMachine.receiveEnergy(amount, simulate);
            } else if (accepted <= 0 && target instanceof PumpBlockEntity pump) {
                accepted = pump.receiveEnergy(amount, simulate);
            } else if (accepted <= 0 && target instanceof QuarryBlockEntity quarry) {
                accepted = quarry.receiveEnergy(amount, simulate);
            }
            if (accepted > 0) {
                if (!simulate) {
                    markNetworkReceive();
                }
                return accepted;
            }
        }
        return 0;
    }

    public int getBufferedFluidType() {
        return this.bufferedFluidType;
    }

    public int getBufferedFluidAmountMb() {
        return this.bufferedFluidAmountMb;
    }

    /**
     * Builds a one-line status text: kind, tick count, colours, completeness, mode, registry size,
     * matching pipe count, and details for the pipe's kind. Energy sources and targets are called
     * only with simulate set.
     */
    public String getDebugReport() {
        Level level = getLevel();
        StringBuilder report = new StringBuilder();
        report.append("Ender ").append(getKind());
        report.append(" | ticks=").append(this.debugServerTicks);
        report.append(" | channel=").append(this.channelColors[0]).append("/").append(this.channelColors[1]).append("/").append(this.channelColors[2]);
        report.append(" | complete=").append(hasCompleteChannel());
        report.append(" | mode=").append(this.mode);
        report.append(" | live=").append(LIVE_PIPES.size());
        if (level == null) {
            return report.append(" | level=NULL").toString();
        }

        int matches = 0;
        for (EnderPipeBlockEntity other : new ArrayList<>(LIVE_PIPES)) {
            if (other != null && !other.isRemoved() && other.getLevel() == level && sameChannel(other)) {
                matches++;
            }
        }
        report.append(" | matches=").append(matches);

        if (getKind() == EnderPipeContent.PipeKind.CONDUCTIVE) {
            BlockEntity source = findEnergySource();
            if (source == null) {
                report.append(" | source=NONE");
            } else {
                report.append(" | source=").append(source.getClass().getSimpleName());
                report.append(" | offered=").append(extractEnergyFromSource(source, Integer.MAX_VALUE, true));
            }
            // dest shows the last matching pipe with a recognised neighbour, and accepts shows the
            // largest simulated acceptance among the matching pipes.
            int bestAccept = 0;
            String destination = "NONE";
            for (EnderPipeBlockEntity other : new ArrayList<>(LIVE_PIPES)) {
                if (other == null || other.isRemoved() || other.getLevel() != level || !sameChannel(other)) {
                    continue;
                }
                String adjacentDestination = other.debugAdjacentEnergyDestination();
                int accepted = other.sendEnergyToAdjacent(Integer.MAX_VALUE, true);
                if (!"NONE".equals(adjacentDestination)) {
                    destination = adjacentDestination;
                }
                if (accepted > bestAccept) {
                    bestAccept = accepted;
                }
            }
            report.append(" | dest=").append(destination);
            report.append(" | accepts=").append(bestAccept);
            report.append(" | adjacent=");
            for (Direction direction : Direction.values()) {
                BlockPos adjacentPos = this.worldPosition.relative(direction);
                BlockState adjacentState = level.getBlockState(adjacentPos);
                BlockEntity adjacentEntity = level.getBlockEntity(adjacentPos);
                report.append(direction.getName()).append(":")
                        .append(adjacentState.getBlock().getClass().getSimpleName());
                if (adjacentEntity != null) {
                    report.append("/").append(adjacentEntity.getClass().getSimpleName());
                } else {
                    report.append("/NO_BE");
                }
                report.append(",");
            }
        } else if (getKind() == EnderPipeContent.PipeKind.ITEM) {
            // Item source: the first non-ender-pipe neighbour that is a Container or exposes an
            // item handler. A handler without a block entity shows as ItemCapability.
            String sourceName = "NONE";
            for (Direction direction : Direction.values()) {
                BlockPos pos = this.worldPosition.relative(direction);
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity instanceof EnderPipeBlockEntity) {
                    continue;
                }
                if (blockEntity instanceof Container) {
                    sourceName = blockEntity.getClass().getSimpleName();
                    break;
                }
                ItemResourceHandler capability = ItemResourceHandler.find(level, pos, direction.getOpposite());
                if (capability != null) {
                    sourceName = blockEntity == null ? "ItemCapability" : blockEntity.getClass().getSimpleName();
                    break;
                }
            }
            report.append(" | source=").append(sourceName);
        } else {
            // Remaining kind, fluid: shows the first adjacent tank's contents and this pipe's
            // buffer.
            String sourceName = "NONE";
            int fluid = FluidTankBlockEntity.FLUID_EMPTY;
            int amount = 0;
            for (Direction direction : Direction.values()) {
                BlockEntity blockEntity = level.getBlockEntity(this.worldPosition.relative(direction));
                if (blockEntity instanceof FluidTankBlockEntity tank) {
                    sourceName = tank.getClass().getSimpleName();
                    fluid = tank.getNetworkFluidType();
                    amount = tank.getNetworkFluidAmountMb();
                    break;
                }
            }
            report.append(" | source=").append(sourceName);
            report.append(" | fluid=").append(fluid);
            report.append(" | amount=").append(amount);
            report.append(" | buffered=").append(this.bufferedFluidAmountMb);
        }
        return report.toString();
    }

    /**
     * Names the first neighbour that is a core or one of the six listed machine types, for the
     * debug report. Any other neighbour gives NONE.
     */
    private String debugAdjacentEnergyDestination() {
        Level level = getLevel();
        if (level == null) {
            return "NONE";
        }
        for (Direction direction : Direction.values()) {
            BlockPos targetPos = this.worldPosition.relative(direction);
            BlockEntity target = level.getBlockEntity(targetPos);
            if (EnergyCoreContent.findCoreBlockEntity(level, targetPos) != null) {
                return "EnergyCoreBlockEntity";
            }
            if (target instanceof ElectricFurnaceBlockEntity
                    || target instanceof MaceratorBlockEntity
                    || target instanceof SawmillBlockEntity
                    || target instanceof FarmMachineBlockEntity
                    || target instanceof PumpBlockEntity
                    || target instanceof QuarryBlockEntity) {
                return target.getClass().getSimpleName();
            }
        }
        return "NONE";
    }

    /**
     * Marks the block entity for saving. On the server it also sends a block update to clients,
     * which then receive the update packet carrying getUpdateTag data.
     */
    private void changedAndSync() {
        setChanged();
        Level level = getLevel();
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Writes the channel slots, mode, fluid buffer and tick counter onto the same tag through the
     * ValueOutput wrapper.
     */
    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        output.putInt("Channel0", this.channelColors[0]);
        output.putInt("Channel1", this.channelColors[1]);
        output.putInt("Channel2", this.channelColors[2]);
        output.putInt("Mode", this.mode);
        output.putInt("BufferedFluidType", this.bufferedFluidType);
        output.putInt("BufferedFluidAmountMb", this.bufferedFluidAmountMb);
        output.putLong("DebugServerTicks", this.debugServerTicks);
    }

    /**
     * Reads the saved values back with defaults and clamps them. Colours outside 0 to 15 become
     * -1, and mode 7 becomes 2 while -3 becomes 0. The buffer is clamped to 0 to 16000, and an
     * empty buffer forces the empty fluid type.
     */
    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        this.channelColors[0] = clampColor(input.getIntOr("Channel0", -1));
        this.channelColors[1] = clampColor(input.getIntOr("Channel1", -1));
        this.channelColors[2] = clampColor(input.getIntOr("Channel2", -1));
        this.mode = Math.max(MODE_INPUT, Math.min(MODE_BOTH, input.getIntOr("Mode", MODE_BOTH)));
        this.debugServerTicks = input.getLongOr("DebugServerTicks", 0L);
        this.bufferedFluidType = input.getIntOr("BufferedFluidType", FluidPipeBlockEntity.FLUID_EMPTY);
        this.bufferedFluidAmountMb = Math.max(0, Math.min(FLUID_BUFFER_CAPACITY_MB, input.getIntOr("BufferedFluidAmountMb", 0)));
        if (this.bufferedFluidAmountMb <= 0) {
            this.bufferedFluidAmountMb = 0;
            this.bufferedFluidType = FluidPipeBlockEntity.FLUID_EMPTY;
        }
    }

    /**
     * Same range rule as setChannelColor.
     */
    private static int clampColor(int color) {
        return color >= 0 && color < 16 ? color : -1;
    }

    /**
     * Clients receive the full saved data, so they see channels, mode and buffer.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    /**
     * create(this) builds the packet from getUpdateTag.
     */
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Unregisters before the superclass call, so matching and ticking stop seeing this pipe.
     */
    @Override
    public void setRemoved() {
        LIVE_PIPES.remove(this);
        super.setRemoved();
    }
}
