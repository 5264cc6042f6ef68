package com.galnetec.enginarium.enderpipe;

import com.galnetec.enginarium.compat.MenuCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The menu holds only the player inventory slots. Channel colours and the mode are changed through
 * button ids, and the screen reads them from the pipe's block entity.
 */
public final class EnderPipeMenu extends AbstractContainerMenu {
    private static final int CHANNEL_SLOT_COUNT = 3;
    /**
     * Ids 0-2 set the channel slot of the same index from the dye on the cursor, ids 3-5 clear
     * slot id - 3, and id 6 cycles the mode.
     */
    private static final int CLEAR_BUTTON_OFFSET = CHANNEL_SLOT_COUNT;
    private static final int MODE_BUTTON = 6;

    private final Level level;
    private final BlockPos pipePos;
    private final EnderPipeBlockEntity pipe;

    /**
     * Client-side constructor that reads the position written when the block opened the menu.
     */
    public EnderPipeMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos());
    }

    public EnderPipeMenu(int containerId, Inventory playerInventory, BlockPos pipePos) {
        super(EnderPipeContent.MENU_TYPE, containerId);
        this.level = playerInventory.player.level();
        this.pipePos = pipePos;
        BlockEntity blockEntity = level.getBlockEntity(pipePos);
        // With no ender pipe block entity at the position, every button click is ignored.
        this.pipe = blockEntity instanceof EnderPipeBlockEntity enderPipe ? enderPipe : null;
        MenuCompat.addStandardInventorySlots(this::addSlot, playerInventory, 8, 84);
    }

    public EnderPipeBlockEntity getPipe() {
        return pipe;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (pipe == null) {
            return false;
        }
        if (id == MODE_BUTTON) {
            pipe.cycleMode();
            return true;
        }
        if (id >= CLEAR_BUTTON_OFFSET && id < CLEAR_BUTTON_OFFSET + CHANNEL_SLOT_COUNT) {
            pipe.clearChannelColor(id - CLEAR_BUTTON_OFFSET);
            return true;
        }
        if (id < 0 || id >= CHANNEL_SLOT_COUNT) {
            return false;
        }
        // Only a dye on the cursor sets a colour; the dye is not used up. Anything else leaves the
        // slot as it is.
        if (!(getCarried().getItem() instanceof DyeItem dye)) {
            return false;
        }
        // The colour is the dye's index in DyeColor order, the index EnderPipeScreen.dyeStack
        // turns back into a dye.
        pipe.setChannelColor(id, dye.getDyeColor().ordinal());
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing, since this menu adds only player inventory slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes once the block at the position is no longer the pipe's own ender pipe block, or
        // the player is out of reach.
        return pipe != null && stillValid(ContainerLevelAccess.create(level, pipePos), player, pipe.getBlockState().getBlock());
    }
}
