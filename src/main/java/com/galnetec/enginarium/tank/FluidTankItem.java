/*
 * Places fluid tanks on the server and then reconciles the contents of the tank network the new
 * block joins. Before delegating to the normal block placement, it records the fluid type, amount
 * and member positions of each distinct neighbouring tank network. After a successful server-side
 * placement, it picks one target fluid from the item's own contents or from the neighbours. It
 * then merges compatible networks' positions and amounts, and writes that total onto the placed
 * tank's network.
 */
package com.galnetec.enginarium.tank;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class FluidTankItem extends BlockItem {
    public FluidTankItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext placeContext) {
        Level level = placeContext.getLevel();
        BlockPos placedPos = placeContext.getClickedPos();
        ItemStack stack = placeContext.getItemInHand();

        int incomingFluidType = FluidTankBlockEntity.getStoredFluidTypeFromItem(stack);
        int incomingAmountMb = FluidTankBlockEntity.getStoredAmountMbFromItem(stack);
        // Snapshots are taken before super.place so they describe the neighbours as they stood
        // before the new block existed; the client never reconciles, so it skips the capture.
        List<NetworkSnapshot> adjacentNetworks = level.isClientSide() ? List.of() : captureAdjacentNetworks(level, placedPos);

        InteractionResult result = super.place(placeContext);
        // Reconciliation runs only on the server and only when placement actually succeeded.
        if (level.isClientSide() || !result.consumesAction()) {
            return result;
        }

        BlockEntity blockEntity = level.getBlockEntity(placedPos);
        if (!(blockEntity instanceof FluidTankBlockEntity placedTank)) {
            return result;
        }

        int targetFluidType = determineTargetFluidType(incomingFluidType, incomingAmountMb, adjacentNetworks);
        Set<BlockPos> exactPositions = new HashSet<>();
        // The placed position is copied with immutable because it is stored in a set and must not
        // change afterwards.
        exactPositions.add(placedPos.immutable());

        int exactAmountMb = incomingAmountMb;
        // Empty networks and networks already holding the target fluid are merged, while networks
        // of another fluid are left out. For example, incoming water 1000 mB, a water neighbour
        // with 500 and a lava neighbour with 200 give the placed, water and empty positions with
        // 1500 mB. The lava network is untouched.
        if (targetFluidType != FluidTankBlockEntity.FLUID_EMPTY) {
            for (NetworkSnapshot snapshot : adjacentNetworks) {
                if (snapshot.amountMb() <= 0 || snapshot.fluidType() == FluidTankBlockEntity.FLUID_EMPTY) {
                    exactPositions.addAll(snapshot.positions());
                    continue;
                }
                if (snapshot.fluidType() == targetFluidType) {
                    exactPositions.addAll(snapshot.positions());
                    exactAmountMb += snapshot.amountMb();
                }
            }
        } else {
            // With no target fluid, only empty neighbours join, and the amount stays the item's
            // own.
            for (NetworkSnapshot snapshot : adjacentNetworks) {
                if (snapshot.amountMb() <= 0 || snapshot.fluidType() == FluidTankBlockEntity.FLUID_EMPTY) {
                    exactPositions.addAll(snapshot.positions());
                }
            }
        }

        boolean reconciled = placedTank.forceSetNetworkContentsForPositions(exactPositions, targetFluidType, exactAmountMb);
        // Network listeners are notified only when the forced write reports a change.
        if (reconciled) {
            placedTank.handleNetworkChanged();
        }

        return result;
    }

    /**
     * Item contents win when they hold a positive amount of water or lava. Otherwise the one fluid
     * shared by all non-empty neighbours is used. Two different neighbour fluids, such as water
     * and lava, yield FLUID_EMPTY.
     */
    private static int determineTargetFluidType(int incomingFluidType, int incomingAmountMb, List<NetworkSnapshot> adjacentNetworks) {
        if (incomingAmountMb > 0
                && (incomingFluidType == FluidTankBlockEntity.FLUID_WATER || incomingFluidType == FluidTankBlockEntity.FLUID_LAVA)) {
            return incomingFluidType;
        }

        int foundType = FluidTankBlockEntity.FLUID_EMPTY;
        for (NetworkSnapshot snapshot : adjacentNetworks) {
            if (snapshot.amountMb() <= 0 || snapshot.fluidType() == FluidTankBlockEntity.FLUID_EMPTY) {
                continue;
            }
            if (foundType == FluidTankBlockEntity.FLUID_EMPTY) {
                foundType = snapshot.fluidType();
            } else if (foundType != snapshot.fluidType()) {
                return FluidTankBlockEntity.FLUID_EMPTY;
            }
        }
        return foundType;
    }

    private static List<NetworkSnapshot> captureAdjacentNetworks(Level level, BlockPos placedPos) {
        List<NetworkSnapshot> snapshots = new ArrayList<>();
        // Keyed by controller position, so a network touching several faces of the new block is
        // captured once and its amount is not counted twice.
        Set<BlockPos> seenControllers = new HashSet<>();

        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = placedPos.relative(direction);
            BlockEntity blockEntity = level.getBlockEntity(neighborPos);
            if (!(blockEntity instanceof FluidTankBlockEntity tank)) {
                continue;
            }

            BlockPos controllerPos = tank.getControllerPos().immutable();
            if (!seenControllers.add(controllerPos)) {
                continue;
            }

            int fluidType = tank.getNetworkFluidType();
            int amountMb = tank.getNetworkFluidAmountMb();
            List<BlockPos> positions = List.copyOf(tank.getConnectedTankPositions());
            snapshots.add(new NetworkSnapshot(fluidType, amountMb, positions));
        }

        return snapshots;
    }

    private record NetworkSnapshot(int fluidType, int amountMb, List<BlockPos> positions) {
    }
}
