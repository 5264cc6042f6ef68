/*
 * Server and client menu for a wooden pipe's filter, holding only the player inventory slots. The
 * six filter entries are edited through numbered menu buttons that call the pipe block entity at
 * the bound position. Either constructor resolves that position to a PipeBlockEntity; when none is
 * found the pipe stays null and every button press is refused.
 */
package com.galnetec.enginarium.pipe;

import com.galnetec.enginarium.compat.MenuCompat;
import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class WoodenPipeMenu extends AbstractContainerMenu {
    /**
     * Button ids 0 to 5 set or clear a filter slot, depending on the carried item.
     */
    public static final int FILTER_SLOT_COUNT = 6;
    /**
     * Button ids from 6 upward clear a slot, at id minus this offset, whatever the player is
     * carrying.
     */
    public static final int CLEAR_BUTTON_OFFSET = 6;

    private final Level level;
    private final BlockPos pipePos;
    private final PipeBlockEntity pipe;

    /**
     * Client-side constructor; it reads the position that the block wrote into the buffer when the
     * menu was opened.
     */
    public WoodenPipeMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos());
    }

    public WoodenPipeMenu(int containerId, Inventory playerInventory, BlockPos pipePos) {
        super(ModMenus.WOODEN_PIPE.get(), containerId);
        this.level = playerInventory.player.level();
        this.pipePos = pipePos;
        BlockEntity blockEntity = level.getBlockEntity(pipePos);
        // The pipe reference stays null when the position holds no PipeBlockEntity, and getPipe
        // can then return null.
        if (blockEntity instanceof PipeBlockEntity pipeBlockEntity) {
            this.pipe = pipeBlockEntity;
        } else {
            this.pipe = null;
        }
        // Adds the standard player inventory and hotbar slots, with the inventory grid placed at x
        // 8, y 84.
        MenuCompat.addStandardInventorySlots(this::addSlot, playerInventory, 8, 84);
    }

    public PipeBlockEntity getPipe() {
        return pipe;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (pipe == null) {
            return false;
        }
        // Id 8 clears slot 2; id 3 sets slot 3 from the carried stack; id 12 maps to slot 6 and
        // any negative id stays negative, so both are rejected.
        boolean clear = id >= CLEAR_BUTTON_OFFSET;
        int slot = clear ? id - CLEAR_BUTTON_OFFSET : id;
        if (slot < 0 || slot >= FILTER_SLOT_COUNT) {
            return false;
        }
        if (clear) {
            pipe.clearWoodenFilter(slot);
            return true;
        }
        // Clicking a slot with an empty cursor clears it, so one button both assigns and removes a
        // filter.
        ItemStack carried = getCarried();
        if (carried.isEmpty()) {
            pipe.clearWoodenFilter(slot);
        } else {
            pipe.setWoodenFilter(slot, carried);
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing, since the menu has no slots of its own to move items into.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while a wooden pipe block is still at the position and the
        // player is within interaction range.
        return AbstractContainerMenu.stillValid(ContainerLevelAccess.create(level, pipePos), player, ModBlocks.WOODEN_PIPE.get());
    }
}
