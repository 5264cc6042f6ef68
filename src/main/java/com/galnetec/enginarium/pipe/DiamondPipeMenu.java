/*
 * Menu for editing a pipe's per-side item filters: six sides with nine filters each. The filters
 * are not slots. Button clicks arrive as ids, and clickMenuButton turns each id into a side and
 * filter index, then sets or clears that filter on the pipe's block entity using the stack on the
 * cursor. Only the player inventory is added as real slots.
 */
package com.galnetec.enginarium.pipe;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DiamondPipeMenu extends AbstractContainerMenu {

    /**
     * This order fixes the side for each block of nine button ids: ids 0 to 8 are DOWN and ids 45
     * to 53 are EAST.
     */
    public static final Direction[] DIRECTIONS = {
            Direction.DOWN, Direction.UP,
            Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST
    };

    public static final int FILTERS_PER_DIRECTION = 9;
    public static final int FILTER_SLOT_COUNT = DIRECTIONS.length * FILTERS_PER_DIRECTION;
    // Button ids at or above this offset clear a filter slot instead of setting it.
    public static final int CLEAR_BUTTON_OFFSET = FILTER_SLOT_COUNT;

    private final Level level;
    private final BlockPos pipePos;
    private final PipeBlockEntity pipe;

    public DiamondPipeMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readBlockPos());
    }

    public DiamondPipeMenu(int containerId, Inventory playerInventory, BlockPos pipePos) {
        super(ModMenus.DIAMOND_PIPE.get(), containerId);
        this.level = playerInventory.player.level();
        this.pipePos = pipePos;

        BlockEntity be = level.getBlockEntity(pipePos);
        // pipe is left null when no pipe block entity sits at the position, and every button click
        // is then refused.
        if (be instanceof PipeBlockEntity pipeBe) {
            this.pipe = pipeBe;
        } else {
            this.pipe = null;
        }

        MenuCompat.addStandardInventorySlots(slot -> addSlot(slot), playerInventory, 8, 140);
    }

    public BlockPos getPipePos() {
        return pipePos;
    }

    public PipeBlockEntity getPipe() {
        return pipe;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (pipe == null) {
            return false;
        }
        boolean clear = id >= CLEAR_BUTTON_OFFSET;
        // For example, id 58 is a clear for filter 4, which is DOWN slot 4. Id 20 sets NORTH slot
        // 2, since 20 / 9 is 2 and 20 % 9 is 2.
        int filterIndex = clear ? id - CLEAR_BUTTON_OFFSET : id;
        // Negative ids and ids of 108 or more fall outside 0 to 53 and are rejected.
        if (filterIndex < 0 || filterIndex >= FILTER_SLOT_COUNT) {
            return false;
        }
        int directionIndex = filterIndex / FILTERS_PER_DIRECTION;
        int slotIndex = filterIndex % FILTERS_PER_DIRECTION;
        Direction direction = DIRECTIONS[directionIndex];
        if (clear) {
            pipe.clearDiamondFilter(direction, slotIndex);
            return true;
        }
        ItemStack carried = getCarried();
        // Clicking a filter with an empty cursor clears that filter instead of setting it.
        if (carried.isEmpty()) {
            pipe.clearDiamondFilter(direction, slotIndex);
            return true;
        }
        pipe.setDiamondFilter(direction, slotIndex, carried);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block at the position is no longer a diamond pipe or the player
        // is out of reach.
        return stillValid(ContainerLevelAccess.create(level, pipePos), player, ModBlocks.DIAMOND_PIPE.get());
    }
}
