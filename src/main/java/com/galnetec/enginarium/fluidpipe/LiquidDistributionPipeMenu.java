/*
 * Menu behind the liquid distribution pipe's filter screen; it has no item slots of its own, only
 * the player's inventory. Each button id names a side and a slot: ids below FILTER_SLOT_COUNT set
 * or clear a slot from the carried bucket, and the next FILTER_SLOT_COUNT ids clear one. For
 * example, id 13 is DIRECTIONS[1], which is UP, slot 4, and id 67 clears that same slot.
 */
package com.galnetec.enginarium.fluidpipe;

import com.galnetec.enginarium.compat.MenuCompat;
import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class LiquidDistributionPipeMenu extends AbstractContainerMenu {
    /**
     * Button ids map to sides through this array, so the screen's button layout has to use the
     * same order.
     */
    public static final Direction[] DIRECTIONS = {
            Direction.DOWN,
            Direction.UP,
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST
    };

    public static final int FILTERS_PER_DIRECTION = FluidPipeBlockEntity.DISTRIBUTION_FILTERS_PER_DIRECTION;
    public static final int FILTER_SLOT_COUNT = DIRECTIONS.length * FILTERS_PER_DIRECTION;
    /**
     * Clear buttons start right after the last filter id; with 6 sides × 9 slots they run from 54
     * to 107.
     */
    public static final int CLEAR_BUTTON_OFFSET = FILTER_SLOT_COUNT;

    private final Level level;
    private final BlockPos pipePos;
    private final FluidPipeBlockEntity pipe;

    /**
     * Reads the pipe position from the open-menu buffer.
     */
    public LiquidDistributionPipeMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, buffer.readBlockPos());
    }

    public LiquidDistributionPipeMenu(int containerId, Inventory inventory, BlockPos pipePos) {
        super(ModMenus.LIQUID_DISTRIBUTION_PIPE.get(), containerId);
        this.level = inventory.player.level();
        this.pipePos = pipePos;

        BlockEntity be = level.getBlockEntity(pipePos);
        // If the block entity is missing or is not a pipe, clickMenuButton rejects every id.
        this.pipe = be instanceof FluidPipeBlockEntity fluidPipe ? fluidPipe : null;

        MenuCompat.addStandardInventorySlots(this::addSlot, inventory, 8, 140);
    }

    public FluidPipeBlockEntity getPipe() {
        return pipe;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (pipe == null) {
            return false;
        }

        // Any id of CLEAR_BUTTON_OFFSET or above is treated as a clear, and the range check below
        // then drops ids past the clear range.
        boolean clear = id >= CLEAR_BUTTON_OFFSET;
        int filterIndex = clear ? id - CLEAR_BUTTON_OFFSET : id;
        if (filterIndex < 0 || filterIndex >= FILTER_SLOT_COUNT) {
            return false;
        }

        int directionIndex = filterIndex / FILTERS_PER_DIRECTION;
        int slot = filterIndex % FILTERS_PER_DIRECTION;
        Direction direction = DIRECTIONS[directionIndex];

        if (clear) {
            pipe.clearDistributionFilter(direction, slot);
            return true;
        }

        // A water bucket sets water and a lava bucket sets lava; anything else, including an empty
        // hand, clears the slot. The bucket is only looked at and is not used up.
        ItemStack carried = getCarried();
        int fluidType = FluidPipeBlockEntity.FLUID_EMPTY;
        if (carried.is(Items.WATER_BUCKET)) {
            fluidType = FluidPipeBlockEntity.FLUID_WATER;
        }
        if (carried.is(Items.LAVA_BUCKET)) {
            fluidType = FluidPipeBlockEntity.FLUID_LAVA;
        }

        if (fluidType == FluidPipeBlockEntity.FLUID_EMPTY) {
            pipe.clearDistributionFilter(direction, slot);
        } else {
            pipe.setDistributionFilter(direction, slot, fluidType);
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open while the block at pipePos is still a liquid distribution pipe and
        // the player is within reach of it.
        return stillValid(ContainerLevelAccess.create(level, pipePos), player, ModBlocks.LIQUID_DISTRIBUTION_PIPE.get());
    }
}
