/*
 * Stores fluid for networks of adjacent tank blocks, keeping the whole network's fluid on one
 * controller tank: the member with the lowest packed position. Every member's FLUID block-state
 * property mirrors the network fluid. Networks come from a breadth-first search over
 * face-adjacent, loaded tanks capped at MAX_NETWORK_TANKS, and capacity grows linearly with tank
 * count. Most server-side operations first call normalizeNetworkStorage to pull stray amounts onto
 * the controller, then change the controller, then send block updates to clients. Removal has two
 * steps: prepareForRemoval splits the fluid between the surviving tanks and a pickup payload, and
 * createPickupStack then writes that payload into the dropped item.
 */
package com.galnetec.enginarium.tank;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FluidTankBlockEntity extends BlockEntity {
    /**
     * Capacity of a lone tank, and the most fluid a dropped tank item can carry; each further tank
     * in the network adds ADDITIONAL_TANK_CAPACITY_MB.
     */
    public static final int BASE_CAPACITY_MB = 16_000;
    public static final int ADDITIONAL_TANK_CAPACITY_MB = 20_000;
    /**
     * Upper bound on tanks found by one network search; at 256 tanks the capacity is 16,000 + 255
     * × 20,000 = 5,116,000 mB, well inside int range.
     */
    public static final int MAX_NETWORK_TANKS = 256;

    /**
     * Fluid codes shared with the FluidTankBlock.FLUID block-state property and with the saved
     * StoredFluidType value.
     */
    public static final int FLUID_EMPTY = 0;
    public static final int FLUID_WATER = 1;
    public static final int FLUID_LAVA = 2;
    /**
     * Internal result of getEffectiveFluidTypeForConnection for an empty tank bordered by both
     * water and lava; it is never stored.
     */
    private static final int FLUID_CONFLICT = -1;

    /**
     * Per-tank stored fluid; after normalisation only the controller holds a non-zero amount and
     * every other member holds zero.
     */
    private int storedFluidType = FLUID_EMPTY;
    private int storedAmountMb = 0;

    /**
     * Payload chosen by prepareForRemoval for the dropped item; saveAdditional does not write
     * these fields, so createPickupStack must run on this same entity to use them.
     */
    private int pickupFluidType = FLUID_EMPTY;
    private int pickupAmountMb = 0;

    public FluidTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUID_TANK.get(), pos, state);
    }

    /**
     * Breadth-first search from this tank over face-adjacent, loaded tanks that pass
     * canNetworkConnect. Without a level it returns just this position; if the start position no
     * longer holds a tank the result is empty, which callers treat as no network.
     */
    public List<BlockPos> getConnectedTankPositions() {
        Level level = getLevel();
        if (level == null) {
            return List.of(worldPosition);
        }

        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> pending = new ArrayDeque<>();
        List<BlockPos> result = new ArrayList<>();
        BlockPos start = worldPosition.immutable();

        visited.add(start);
        pending.add(start);

        // Stops once the cap is reached even if tanks remain queued, so capacity never counts more
        // than 256 tanks.
        while (!pending.isEmpty() && result.size() < MAX_NETWORK_TANKS) {
            BlockPos current = pending.remove();
            if (!isTank(level, current)) {
                continue;
            }

            result.add(current.immutable());

            for (Direction direction : Direction.values()) {
                BlockPos neighbor = current.relative(direction);
                if (visited.contains(neighbor)) {
                    continue;
                }
                // Marking before the chunk and connection checks keeps each position from being
                // queued or looked up twice.
                visited.add(neighbor.immutable());
                // Neighbours in unloaded chunks are skipped, so the network only spans loaded
                // tanks.
                if (!level.hasChunkAt(neighbor)) {
                    continue;
                }
                if (canNetworkConnect(level, current, neighbor)) {
                    pending.add(neighbor.immutable());
                }
            }
        }

        return result;
    }

    private static boolean isTank(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof FluidTankBlock;
    }

    /**
     * Fluid network rule:
     * - empty tanks can join either fluid, unless they touch both water and lava
     * - water can join water
     * - lava can join lava
     * - water cannot join lava
     */
    public static boolean canNetworkConnect(Level level, BlockPos first, BlockPos second) {
        // Non-tanks never connect, which also keeps the search from crossing other blocks.
        if (!isTank(level, first) || !isTank(level, second)) {
            return false;
        }

        int firstType = getEffectiveFluidTypeForConnection(level, first);
        int secondType = getEffectiveFluidTypeForConnection(level, second);
        // A conflicted empty tank acts as a barrier, so a water network and a lava network cannot
        // merge through it.
        if (firstType == FLUID_CONFLICT || secondType == FLUID_CONFLICT) {
            return false;
        }

        return firstType == FLUID_EMPTY || secondType == FLUID_EMPTY || firstType == secondType;
    }

    /**
     * Returns a tank's own FLUID property when it is set. An empty tank instead takes the single
     * fluid of its loaded neighbouring tanks, or FLUID_CONFLICT if they show both water and lava.
     * Example: an empty tank with a water tank above and a lava tank below yields FLUID_CONFLICT.
     */
    private static int getEffectiveFluidTypeForConnection(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof FluidTankBlock)) {
            return FLUID_EMPTY;
        }

        int ownType = state.getValue(FluidTankBlock.FLUID);
        if (ownType != FLUID_EMPTY) {
            return ownType;
        }

        int surroundingType = FLUID_EMPTY;
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            if (!level.hasChunkAt(neighborPos)) {
                continue;
            }
            BlockState neighborState = level.getBlockState(neighborPos);
            if (!(neighborState.getBlock() instanceof FluidTankBlock)) {
                continue;
            }
            int neighborType = neighborState.getValue(FluidTankBlock.FLUID);
            if (neighborType == FLUID_EMPTY) {
                continue;
            }
            if (surroundingType == FLUID_EMPTY) {
                surroundingType = neighborType;
            } else if (surroundingType != neighborType) {
                return FLUID_CONFLICT;
            }
        }

        return surroundingType;
    }

    public int getNetworkTankCount() {
        return getConnectedTankPositions().size();
    }

    public int getNetworkCapacityMb() {
        int tankCount = getNetworkTankCount();
        return getCapacityForTankCount(tankCount);
    }

    /**
     * Example: 3 tanks give 16,000 + 2 × 20,000 = 56,000 mB; zero or negative counts give 0.
     */
    public static int getCapacityForTankCount(int tankCount) {
        if (tankCount <= 0) {
            return 0;
        }
        return BASE_CAPACITY_MB + ((tankCount - 1) * ADDITIONAL_TANK_CAPACITY_MB);
    }

    public BlockPos getControllerPos() {
        return findControllerPos(getConnectedTankPositions());
    }

    /**
     * Picks the position with the smallest BlockPos.asLong value, so all members of one network
     * agree on the same controller whatever order the search returned. An empty list yields
     * BlockPos.ZERO.
     */
    private static BlockPos findControllerPos(List<BlockPos> tanks) {
        if (tanks.isEmpty()) {
            return BlockPos.ZERO;
        }

        BlockPos controller = tanks.getFirst();
        long lowest = controller.asLong();
        for (BlockPos pos : tanks) {
            long packed = pos.asLong();
            if (packed < lowest) {
                lowest = packed;
                controller = pos;
            }
        }
        return controller;
    }

    public boolean isController() {
        return worldPosition.equals(getControllerPos());
    }

    /**
     * Falls back to this tank when there is no level or no tank entity at the controller position,
     * so callers always get a non-null tank to read or write.
     */
    private FluidTankBlockEntity getControllerTank() {
        Level level = getLevel();
        if (level == null) {
            return this;
        }

        BlockEntity blockEntity = level.getBlockEntity(getControllerPos());
        return blockEntity instanceof FluidTankBlockEntity tank ? tank : this;
    }

    /**
     * Server only. Gathers all fluid onto the controller and updates every tank's FLUID state.
     * Nothing is clamped to the capacity of the tanks found, since tanks in unloaded chunks are
     * left out of the search; fillNetwork then finds no space until they are back.
     */
    private void normalizeNetworkStorage() {
        // Example: two connected water tanks holding 3,000 and 5,000 mB end with the controller at
        // 8,000 mB, the other at 0, and both FLUID properties set to water.
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        List<BlockPos> positions = getConnectedTankPositions();
        if (positions.isEmpty()) {
            return;
        }

        int fluidType = FLUID_EMPTY;
        int total = 0;

        for (BlockPos pos : positions) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }
            // Members with nothing stored are skipped, so empty tanks never set or contradict the
            // network's fluid type.
            if (tank.storedAmountMb <= 0 || tank.storedFluidType == FLUID_EMPTY) {
                continue;
            }

            if (fluidType == FLUID_EMPTY) {
                fluidType = tank.storedFluidType;
            } else if (fluidType != tank.storedFluidType) {
                // Mixed fluids in one network: leave the storage untouched and only resync.
                syncPositionsToClients(positions);
                return;
            }

            total += tank.storedAmountMb;
        }

        // Every member is zeroed before the total is written to the controller, so fluid is never
        // counted twice, even when the controller was already one of the holders.
        for (BlockPos pos : positions) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }
            tank.storedFluidType = FLUID_EMPTY;
            tank.storedAmountMb = 0;
            tank.setChanged();
        }

        BlockPos controllerPos = findControllerPos(positions);
        BlockEntity controllerEntity = level.getBlockEntity(controllerPos);
        if (!(controllerEntity instanceof FluidTankBlockEntity controller)) {
            return;
        }

        controller.storedFluidType = total > 0 ? fluidType : FLUID_EMPTY;
        controller.storedAmountMb = total;
        controller.setChanged();

        // Changing FLUID also changes how getEffectiveFluidTypeForConnection sees these tanks in
        // later searches; setBlock only runs where the property differs.
        int visualFluidType = total > 0 ? fluidType : FLUID_EMPTY;
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof FluidTankBlock)) {
                continue;
            }
            if (state.getValue(FluidTankBlock.FLUID) != visualFluidType) {
                level.setBlock(pos, state.setValue(FluidTankBlock.FLUID, visualFluidType), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Server-side: gathers the network's fluid onto its controller, then sends block updates for
     * every member.
     */
    public void handleNetworkChanged() {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }
        normalizeNetworkStorage();
        syncNetworkToClients();
    }

    /**
     * Returns how much fluid must leave with this tank for the rest of the network to hold the
     * remainder. Example: two tanks holding 30,000 mB leave one tank of 16,000 mB, so 14,000 mB is
     * required; a lone tank must take everything. Subtracting one assumes this tank is among the
     * positions.
     */
    public int getRequiredPickupAmountForRemoval() {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return 0;
        }

        normalizeNetworkStorage();
        List<BlockPos> positions = getConnectedTankPositions();
        if (positions.isEmpty()) {
            return 0;
        }

        FluidTankBlockEntity controller = getControllerTank();
        int totalAmount = controller.storedAmountMb;
        if (totalAmount <= 0) {
            return 0;
        }

        int remainingTankCount = Math.max(0, positions.size() - 1);
        int remainingCapacity = getCapacityForTankCount(remainingTankCount);
        if (remainingTankCount <= 0) {
            return totalAmount;
        }
        return Math.max(0, totalAmount - remainingCapacity);
    }

    /**
     * Moves the network's fluid off this tank before it is removed.
     *
     * With preserveInItem, the amount that no longer fits into the remaining
     * tanks (all of it for a lone tank) is kept for the dropped item, up to one
     * tank's base capacity. The rest goes to the remaining tanks' new controller;
     * anything beyond their capacity is discarded.
     */
    public void prepareForRemoval(boolean preserveInItem) {
        // Example: three tanks holding 50,000 mB leave two tanks of 36,000 mB, so 14,000 mB goes
        // to the item and 36,000 mB to the new controller. With 56,000 mB, 20,000 mB would be
        // required, but the item takes only 16,000 mB and the remaining 40,000 mB is cut to 36,000
        // mB. Without preserveInItem the pickup stays empty and only the clamp applies.
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        normalizeNetworkStorage();

        List<BlockPos> positions = getConnectedTankPositions();
        if (positions.isEmpty()) {
            return;
        }

        FluidTankBlockEntity controller = getControllerTank();
        int fluidType = controller.storedFluidType;
        int totalAmount = controller.storedAmountMb;

        // Pickup fields are reset first so a previous call's payload never carries over.
        pickupFluidType = FLUID_EMPTY;
        pickupAmountMb = 0;

        List<BlockPos> remaining = new ArrayList<>();
        for (BlockPos pos : positions) {
            if (!pos.equals(worldPosition)) {
                remaining.add(pos);
            }
        }

        int remainingCapacity = getCapacityForTankCount(remaining.size());
        int pickupCapacity = BASE_CAPACITY_MB;

        if (preserveInItem && totalAmount > 0 && fluidType != FLUID_EMPTY) {
            int requiredToRemove = Math.max(0, totalAmount - remainingCapacity);
            if (remaining.isEmpty()) {
                // A lone tank has nowhere to put its fluid, so all of it must be picked up.
                requiredToRemove = totalAmount;
            }
            pickupAmountMb = Math.min(pickupCapacity, requiredToRemove);
            pickupFluidType = pickupAmountMb > 0 ? fluidType : FLUID_EMPTY;
        }

        int remainingAmount = totalAmount - pickupAmountMb;
        remainingAmount = Math.min(remainingAmount, remainingCapacity);

        // Clear the original network first; the surviving fluid then goes to the
        // new controller, and any surplus that fits nowhere is discarded.
        for (BlockPos pos : positions) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }
            tank.storedFluidType = FLUID_EMPTY;
            tank.storedAmountMb = 0;
            tank.setChanged();
        }

        if (!remaining.isEmpty() && remainingAmount > 0 && fluidType != FLUID_EMPTY) {
            // The controller is recomputed over the survivors because this tank may have been the
            // old controller.
            BlockPos newControllerPos = findControllerPos(remaining);
            BlockEntity blockEntity = level.getBlockEntity(newControllerPos);
            if (blockEntity instanceof FluidTankBlockEntity newController) {
                newController.storedFluidType = fluidType;
                newController.storedAmountMb = remainingAmount;
                newController.setChanged();
            }
        }

        // Keep the pickup payload on this tank so it ends up in the dropped item.
        storedFluidType = pickupFluidType;
        storedAmountMb = pickupAmountMb;
        setChanged();
        // Only the surviving tanks are sent block updates, since this tank is leaving the network.
        syncPositionsToClients(remaining);
    }

    /**
     * Reports empty whenever the amount is zero or less, even if a fluid code is still set.
     */
    public int getStoredFluidTypeRaw() {
        if (storedAmountMb <= 0) {
            return FLUID_EMPTY;
        }
        return storedFluidType;
    }

    public int getStoredAmountMbRaw() {
        return storedAmountMb;
    }

    /**
     * Reads a copy of the item's block-entity data, clamping StoredAmountMb to 0–16,000 mB and
     * accepting only water or lava. Anything else, or a missing component, reads as empty.
     */
    public static int getStoredFluidTypeFromItem(ItemStack stack) {
        CustomData blockEntityData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (blockEntityData == null) {
            return FLUID_EMPTY;
        }

        CompoundTag tag = blockEntityData.copyTag();
        int amountMb = Math.max(0, Math.min(BASE_CAPACITY_MB, tag.contains("StoredAmountMb") ? tag.getInt("StoredAmountMb") : 0));
        if (amountMb <= 0) {
            return FLUID_EMPTY;
        }

        int fluidType = tag.contains("StoredFluidType") ? tag.getInt("StoredFluidType") : FLUID_EMPTY;
        if (fluidType != FLUID_WATER && fluidType != FLUID_LAVA) {
            return FLUID_EMPTY;
        }
        return fluidType;
    }

    /**
     * Uses the same clamp and validity rules as the type reader, so the two agree: an amount is
     * returned only when a valid fluid type is also present. Example: a stored 20,000 mB of water
     * reads back as 16,000 mB.
     */
    public static int getStoredAmountMbFromItem(ItemStack stack) {
        CustomData blockEntityData = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (blockEntityData == null) {
            return 0;
        }

        CompoundTag tag = blockEntityData.copyTag();
        int amountMb = Math.max(0, Math.min(BASE_CAPACITY_MB, tag.contains("StoredAmountMb") ? tag.getInt("StoredAmountMb") : 0));
        int fluidType = tag.contains("StoredFluidType") ? tag.getInt("StoredFluidType") : FLUID_EMPTY;
        if (amountMb <= 0 || (fluidType != FLUID_WATER && fluidType != FLUID_LAVA)) {
            return 0;
        }
        return amountMb;
    }

    /**
     * Forces the whole connected tank network to contain a specific fluid
     * amount, or empty when amount <= 0. This intentionally bypasses the
     * gradual fill/drain API.
     */
    public boolean forceSetNetworkContents(int fluidType, int amountMb) {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return false;
        }

        List<BlockPos> positions = getConnectedTankPositions();
        if (positions.isEmpty()) {
            return false;
        }

        // Checks run before any tank is changed: negative amounts count as empty, and amounts
        // above the searched network's capacity are rejected.
        int capacity = getCapacityForTankCount(positions.size());
        int exactAmount = Math.max(0, amountMb);
        if (exactAmount > capacity) {
            return false;
        }

        // A positive amount needs water or lava; a zero amount ignores fluidType and empties the
        // network.
        int exactFluidType = exactAmount > 0 ? fluidType : FLUID_EMPTY;
        if (exactAmount > 0 && exactFluidType != FLUID_WATER && exactFluidType != FLUID_LAVA) {
            return false;
        }

        for (BlockPos pos : positions) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }
            tank.storedFluidType = FLUID_EMPTY;
            tank.storedAmountMb = 0;
            tank.setChanged();
        }

        BlockPos controllerPos = findControllerPos(positions);
        BlockEntity controllerEntity = level.getBlockEntity(controllerPos);
        if (!(controllerEntity instanceof FluidTankBlockEntity controller)) {
            return false;
        }

        controller.storedFluidType = exactFluidType;
        controller.storedAmountMb = exactAmount;
        controller.setChanged();

        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof FluidTankBlock)) {
                continue;
            }

            if (state.getValue(FluidTankBlock.FLUID) != exactFluidType) {
                level.setBlock(pos, state.setValue(FluidTankBlock.FLUID, exactFluidType), Block.UPDATE_CLIENTS);
            }
        }

        syncPositionsToClients(positions);
        return true;
    }

    /**
     * Force-set a tank network from an explicit set of tank positions (plus this
     * tank), instead of recalculating it from the world. Positions that are not
     * loaded or hold no tank are skipped.
     */
    public boolean forceSetNetworkContentsForPositions(Set<BlockPos> requestedPositions, int fluidType, int amountMb) {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return false;
        }

        // Requested positions are filtered to loaded tanks and de-duplicated through the set. They
        // need not be adjacent, and capacity is counted from how many remain. Example: five
        // requested tanks, one of them unloaded, plus this tank give up to five positions and
        // 96,000 mB.
        Set<BlockPos> uniquePositions = new HashSet<>();
        for (BlockPos pos : requestedPositions) {
            if (!level.hasChunkAt(pos) || !isTank(level, pos)) {
                continue;
            }
            uniquePositions.add(pos.immutable());
        }
        // This tank is always included, even if it is absent from the request.
        uniquePositions.add(worldPosition.immutable());

        List<BlockPos> positions = new ArrayList<>(uniquePositions);
        if (positions.isEmpty() || positions.size() > MAX_NETWORK_TANKS) {
            return false;
        }

        int exactAmount = Math.max(0, amountMb);
        int exactFluidType = exactAmount > 0 ? fluidType : FLUID_EMPTY;
        if (exactAmount > 0 && exactFluidType != FLUID_WATER && exactFluidType != FLUID_LAVA) {
            return false;
        }

        int capacity = getCapacityForTankCount(positions.size());
        if (exactAmount > capacity) {
            return false;
        }

        for (BlockPos pos : positions) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }
            tank.storedFluidType = FLUID_EMPTY;
            tank.storedAmountMb = 0;
            tank.setChanged();
        }

        BlockPos controllerPos = findControllerPos(positions);
        BlockEntity controllerEntity = level.getBlockEntity(controllerPos);
        if (!(controllerEntity instanceof FluidTankBlockEntity controller)) {
            return false;
        }

        controller.storedFluidType = exactFluidType;
        controller.storedAmountMb = exactAmount;
        controller.setChanged();

        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof FluidTankBlock)) {
                continue;
            }

            if (state.getValue(FluidTankBlock.FLUID) != exactFluidType) {
                level.setBlock(pos, state.setValue(FluidTankBlock.FLUID, exactFluidType), Block.UPDATE_CLIENTS);
            }
        }

        syncPositionsToClients(positions);
        return true;
    }

    /**
     * Creates this tank's drop: a plain item, unless prepareForRemoval left a pickup payload; in
     * that case the payload is written into the item's block-entity data along with lore lines.
     */
    public ItemStack createPickupStack(HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(getBlockState().getBlock().asItem());

        if (pickupAmountMb <= 0 || pickupFluidType == FLUID_EMPTY) {
            return stack;
        }

        // The payload is copied into the stored fields first because saveCustomOnly serialises
        // those fields, not the pickup ones.
        storedFluidType = pickupFluidType;
        storedAmountMb = pickupAmountMb;
        BlockItem.setBlockEntityData(stack, getType(), saveCustomOnly(registries));

        String fluidName = pickupFluidType == FLUID_WATER ? "Water" : "Lava";
        ChatFormatting fluidColor = pickupFluidType == FLUID_WATER ? ChatFormatting.AQUA : ChatFormatting.GOLD;
        // Integer division rounds down: 14,500 mB shows as "14,500 mB (14 buckets)".
        int buckets = pickupAmountMb / 1_000;

        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(fluidName).withStyle(fluidColor),
                Component.literal(String.format("%,d mB (%d %s)", pickupAmountMb, buckets, buckets == 1 ? "bucket" : "buckets"))
                        .withStyle(ChatFormatting.GRAY)
        )));
        return stack;
    }

    /**
     * Normalises first so the controller's amount includes stray fluid held by other members; on a
     * client normalisation does nothing and the local controller copy is read.
     */
    public int getNetworkFluidType() {
        normalizeNetworkStorage();
        FluidTankBlockEntity controller = getControllerTank();
        return controller.storedAmountMb <= 0 ? FLUID_EMPTY : controller.storedFluidType;
    }

    public int getNetworkFluidAmountMb() {
        normalizeNetworkStorage();
        return getControllerTank().storedAmountMb;
    }

    public String getNetworkFluidName() {
        return switch (getNetworkFluidType()) {
            case FLUID_WATER -> "Water";
            case FLUID_LAVA -> "Lava";
            default -> "Empty";
        };
    }

    /**
     * Insert fluid only if the complete amount fits into the whole connected
     * tank network. If the whole amount does not fit, insert nothing.
     */
    public int fillNetwork(int fluidType, int amountMb) {
        if (amountMb <= 0 || fluidType == FLUID_EMPTY) {
            return 0;
        }

        normalizeNetworkStorage();

        FluidTankBlockEntity controller = getControllerTank();
        // A network already holding a different fluid rejects the fill entirely.
        if (controller.storedAmountMb > 0 && controller.storedFluidType != fluidType) {
            return 0;
        }

        int capacity = getNetworkCapacityMb();
        int space = capacity - controller.storedAmountMb;
        // Example: a two-tank network (36,000 mB) holding 30,000 mB accepts 6,000 mB but returns 0
        // for 8,000 mB, leaving storage unchanged.
        if (space < amountMb) {
            return 0;
        }

        controller.storedFluidType = fluidType;
        controller.storedAmountMb += amountMb;
        controller.setChanged();
        updateNetworkVisuals();
        return amountMb;
    }

    /**
     * Also all-or-nothing: a request larger than the stored amount drains nothing and returns 0.
     * It drains whatever fluid is stored, with no type check, and reaching zero resets the type to
     * empty.
     */
    public int drainNetwork(int amountMb) {
        if (amountMb <= 0) {
            return 0;
        }

        normalizeNetworkStorage();

        FluidTankBlockEntity controller = getControllerTank();
        if (controller.storedAmountMb < amountMb) {
            return 0;
        }

        controller.storedAmountMb -= amountMb;
        if (controller.storedAmountMb <= 0) {
            controller.storedAmountMb = 0;
            controller.storedFluidType = FLUID_EMPTY;
        }
        controller.setChanged();
        updateNetworkVisuals();
        return amountMb;
    }

    /**
     * Fill height (0 to 1) for this tank's layer, treating the network as equal-sized tanks filled
     * bottom-up. Example: four tanks, two at each of two heights, half full, give 2.0 filled tank
     * volumes; the lower layer gets (2 − 0) / 2 = 1.0 and the upper layer gets (2 − 2) / 2 = 0.
     */
    public float getLocalVisualFill() {
        Level level = getLevel();
        if (level == null) {
            return 0.0F;
        }

        List<BlockPos> positions = getConnectedTankPositions();
        if (positions.isEmpty()) {
            return 0.0F;
        }

        int amount = getNetworkFluidAmountMb();
        int capacity = getNetworkCapacityMb();
        if (amount <= 0 || capacity <= 0) {
            return 0.0F;
        }

        double fullness = amount / (double) capacity;
        double filledTankVolumes = fullness * positions.size();

        int belowCount = 0;
        int layerCount = 0;

        for (BlockPos other : positions) {
            if (other.getY() < worldPosition.getY()) {
                belowCount++;
            }
            if (other.getY() == worldPosition.getY()) {
                layerCount++;
            }
        }

        // Guards the division; this tank's own row normally counts, so zero only occurs when this
        // tank is missing from the network.
        if (layerCount <= 0) {
            return 0.0F;
        }

        double layerFraction = (filledTankVolumes - belowCount) / layerCount;
        layerFraction = Math.max(0.0D, Math.min(1.0D, layerFraction));
        return (float) layerFraction;
    }

    public void updateNetworkVisuals() {
        normalizeNetworkStorage();
        syncNetworkToClients();
    }

    private void syncNetworkToClients() {
        List<BlockPos> positions = getConnectedTankPositions();
        syncPositionsToClients(positions);
    }

    /**
     * Sends a block update with identical old and new state to each loaded position, which makes
     * the game send that block entity's update packet to clients.
     */
    private void syncPositionsToClients(List<BlockPos> positions) {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        for (BlockPos pos : positions) {
            if (!level.hasChunkAt(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the full saved data, including the stored fluid fields.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(saveTag, registries);
        super.saveAdditional(saveTag, registries);
        // These key names are also read by the item readers above, so renaming one breaks the
        // contents of dropped tanks.
        output.putInt("StoredFluidType", storedFluidType);
        output.putInt("StoredAmountMb", storedAmountMb);
    }

    @Override
    protected void loadAdditional(CompoundTag saveTag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(saveTag, registries);
        super.loadAdditional(saveTag, registries);
        storedFluidType = input.getIntOr("StoredFluidType", FLUID_EMPTY);
        storedAmountMb = input.getIntOr("StoredAmountMb", 0);
        // Non-positive amounts are normalised to empty so a stale fluid code never survives
        // loading.
        if (storedAmountMb <= 0) {
            storedAmountMb = 0;
            storedFluidType = FLUID_EMPTY;
        }
    }
}
