package com.galnetec.enginarium.chest;

import com.galnetec.enginarium.autocrafting.CraftingStencilData;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A vanilla chest (27 slots, or 54 for a double chest) with the anchor's 5 stencil slots beside it,
 * then the player's 36 slots, placed as in the vanilla chest menu. The lid is driven by
 * VanillaChestSupport, not by this menu.
 */
public final class VanillaStencilChestMenu extends AbstractContainerMenu {
    private static final int STENCIL_SLOTS = 5;

    private final Container chest;
    private final BlockPos anchorPos;
    private final boolean serverSide;

    /**
     * Client-side constructor. It reads the double-chest flag and then the anchor position, in the
     * order VanillaChestSupport writes them, and backs the slots with empty containers.
     */
    public VanillaStencilChestMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, new SimpleContainer(buffer.readBoolean() ? 54 : 27),
                buffer.readBlockPos(), new SimpleContainer(STENCIL_SLOTS), false);
    }

    public VanillaStencilChestMenu(int containerId, Inventory playerInventory, Container chest,
                                   VanillaStencilContainer stencils, BlockPos anchorPos, boolean serverSide) {
        this(containerId, playerInventory, chest, anchorPos, stencils, serverSide);
    }

    private VanillaStencilChestMenu(int containerId, Inventory playerInventory, Container chest, BlockPos anchorPos,
                                    Container stencils, boolean serverSide) {
        super(ModMenus.VANILLA_STENCIL_CHEST.get(), containerId);
        this.chest = chest;
        this.anchorPos = anchorPos;
        this.serverSide = serverSide;

        int rows = chest.getContainerSize() / 9;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(chest, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
        // The stencil column sits 9 px right of the chest grid, as in the mod chests' layouts.
        for (int i = 0; i < STENCIL_SLOTS; i++) {
            addSlot(new EnginariumChestMenu.StencilSlot(stencils, i, 179, 18 + i * 18));
        }

        // Vanilla chest menu offsets: 103 and 161 for four rows, 18 px per row more or less.
        int offset = (rows - 4) * 18;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 103 + row * 18 + offset));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 161 + offset));
        }
    }

    public BlockPos getAnchorPos() {
        return anchorPos;
    }

    public int getStorageSlots() {
        return chest.getContainerSize();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return result;
        }

        int storageEnd = getStorageSlots();
        int stencilEnd = storageEnd + STENCIL_SLOTS;
        ItemStack stack = slot.getItem();
        result = stack.copy();
        if (index < stencilEnd) {
            if (!moveItemStackTo(stack, stencilEnd, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!(CraftingStencilData.hasRecipe(stack) && moveItemStackTo(stack, storageEnd, stencilEnd, false))
                && !moveItemStackTo(stack, 0, storageEnd, false)) {
            // Encoded stencils try the stencil slots first; everything else goes into the chest.
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client's placeholder chest has nothing to check; the server asks the real chest.
        return !serverSide || chest.stillValid(player);
    }
}
