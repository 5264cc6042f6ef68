/*
 * Server and client build the same slot layout: the server constructor wraps the farm machine
 * itself, while the client one, reached through TYPE, reads the position from the open buffer and
 * starts with empty storage and zero energy until the server syncs. Shift-click moves stacks
 * between the storage block and the player's inventory, and validity is checked against the farm
 * block at the saved position.
 */
package com.galnetec.enginarium.farm;

import com.galnetec.enginarium.compat.MenuCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Slots 0-26 are the farm machine's storage, then the player's main inventory and hotbar. The
 * stored energy is synced as the one data value.
 */
@EventBusSubscriber(modid = "enginarium")
public final class FarmMachineMenu extends AbstractContainerMenu {
    private static final int STORAGE_SLOTS = FarmMachineBlockEntity.STORAGE_SLOTS;
    private static final int DATA_ENERGY = 0;
    private static final int DATA_COUNT = 1;

    /**
     * Assigned in registerMenuType during the menu registry event; every constructor passes it to
     * the superclass, so no menu can be built before that event has run.
     */
    public static MenuType<FarmMachineMenu> TYPE;

    private final BlockPos farmPos;
    private final ContainerData data;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            // IMenuTypeExtension makes this type build client menus through the buffer
            // constructor.
            TYPE = IMenuTypeExtension.create(FarmMachineMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "farm_machine"), TYPE);
        });
    }

    /**
     * Client-side constructor: reads the position the server wrote and backs the slots with an
     * empty container, which the server then fills by sync.
     */
    public FarmMachineMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainer(STORAGE_SLOTS), new SimpleContainerData(DATA_COUNT));
    }

    public FarmMachineMenu(int containerId, Inventory playerInventory, BlockPos pos, FarmMachineBlockEntity farm) {
        this(containerId, playerInventory, pos, farm, createData(farm));
    }

    private FarmMachineMenu(int containerId, Inventory playerInventory, BlockPos pos, Container storage, ContainerData data) {
        super(TYPE, containerId);
        this.farmPos = pos;
        this.data = data;

        // Both checks throw when the storage has fewer than 27 slots or the data fewer than one
        // value, which would break the fixed indices used below.
        checkContainerSize(storage, STORAGE_SLOTS);
        checkContainerDataCount(data, DATA_COUNT);

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Slot index is column + row * 9 on an 18-pixel grid; example: row 1, column 2 is
                // storage slot 11 at (44, 36).
                addSlot(new Slot(storage, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
        // Added after storage, so the player's slots take indices 27 onward, which quickMoveStack
        // relies on.
        MenuCompat.addStandardInventorySlots(this::addSlot, playerInventory, 8, 84);
        addDataSlots(data);
    }

    private static ContainerData createData(FarmMachineBlockEntity farm) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return index == DATA_ENERGY ? farm.getEnergyStored() : 0;
            }

            // Writes are ignored; the value is only read from the farm when the menu syncs.
            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    public int getEnergyStored() {
        return data.get(DATA_ENERGY);
    }

    public int getEnergyCapacity() {
        return FarmMachineBlockEntity.ENERGY_CAPACITY;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // Storage goes to the player's slots, hotbar end first; player slots go to storage.
        if (index < STORAGE_SLOTS) {
            if (!moveItemStackTo(stack, STORAGE_SLOTS, slots.size(), true)) {
                // Returning EMPTY when nothing moved ends the shift-click; a non-empty copy of the
                // original lets the caller try the slot again.
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, STORAGE_SLOTS, false)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack leaves its slot set to EMPTY; a partly moved one stays and only
        // marks the slot changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks that the farm block still stands at farmPos and that the player is within reach
        // of it.
        return stillValid(ContainerLevelAccess.create(player.level(), farmPos), player, FarmContent.FARM_MACHINE);
    }
}
