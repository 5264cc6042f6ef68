/*
 * Builds the menu for an electric furnace: two machine slots (input and take-only output), then
 * the 27 main and 9 hotbar player inventory slots, plus three synced integers for energy, progress
 * and active state. On the server the integers are read live from the block entity through an
 * anonymous ContainerData. On the client the buffer constructor reads the block position and backs
 * the menu with an empty two-slot container and a plain data array, which the normal menu sync
 * fills in. The screen getters scale the synced values to pixel sizes, and quickMoveStack moves
 * shift-clicked stacks between machine and player slots.
 */
package com.galnetec.enginarium.machine;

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

@EventBusSubscriber(modid = "enginarium")
public final class ElectricFurnaceMenu extends AbstractContainerMenu {
    /**
     * Indices into the synced data; DATA_COUNT must match both getCount below and the
     * SimpleContainerData size used on the client.
     */
    private static final int DATA_ENERGY = 0;
    private static final int DATA_PROGRESS = 1;
    private static final int DATA_ACTIVE = 2;
    private static final int DATA_COUNT = 3;

    /**
     * Set inside registerMenuType and null until then; the private constructor passes it to super,
     * so menus can only be built after registration.
     */
    public static MenuType<ElectricFurnaceMenu> TYPE;

    /**
     * Used only by stillValid for the reach and block check.
     */
    private final BlockPos furnacePos;
    private final ContainerData data;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            // IMenuTypeExtension.create builds a type whose client factory receives the extra data
            // buffer, which is why the buffer constructor is the one referenced.
            TYPE = IMenuTypeExtension.create(ElectricFurnaceMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "electric_furnace"), TYPE);
        });
    }

    public ElectricFurnaceMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        // Client path: the block position is the only value read from the buffer. The local
        // two-slot container and three-entry data array start empty and are filled by the slot and
        // data sync.
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainer(2), new SimpleContainerData(DATA_COUNT));
    }

    public ElectricFurnaceMenu(int containerId, Inventory playerInventory, BlockPos pos, ElectricFurnaceBlockEntity furnace) {
        // Server path: the block entity is the container, and the data view reads its values on
        // demand.
        this(containerId, playerInventory, pos, furnace, createData(furnace));
    }

    private ElectricFurnaceMenu(int containerId, Inventory playerInventory, BlockPos pos, Container machine, ContainerData data) {
        super(TYPE, containerId);
        this.furnacePos = pos;
        this.data = data;
        // Both checks throw if the container has fewer than 2 slots or the data fewer than
        // DATA_COUNT entries.
        checkContainerSize(machine, 2);
        checkContainerDataCount(data, DATA_COUNT);

        // Slot order fixes the menu indices quickMoveStack relies on: 0 input, 1 output, 2 to 28
        // main inventory, 29 to 37 hotbar.
        this.addSlot(new Slot(machine, ElectricFurnaceBlockEntity.SLOT_INPUT, 39, 37));
        this.addSlot(new OutputSlot(machine, ElectricFurnaceBlockEntity.SLOT_OUTPUT, 100, 37));

        int playerSlot;
        for (int row = 0; row < 3; row++) {
            for (playerSlot = 0; playerSlot < 9; playerSlot++) {
                // Main rows use inventory indices 9 to 35; for row 1, column 2 the index is 2 + 9
                // + 9 = 20, drawn at x 44, y 102.
                this.addSlot(new Slot(playerInventory, playerSlot + row * 9 + 9, 8 + playerSlot * 18, 84 + row * 18));
            }
        }
        for (playerSlot = 0; playerSlot < 9; playerSlot++) {
            // Hotbar uses inventory indices 0 to 8 at y 143, 5 pixels below where a fourth main
            // row would start.
            this.addSlot(new Slot(playerInventory, playerSlot, 8 + playerSlot * 18, 143));
        }

        // Registers the data entries so changed server values are sent to the client.
        this.addDataSlots(data);
    }

    private static ContainerData createData(ElectricFurnaceBlockEntity furnace) {
        // get queries the block entity on every call, so server values are always current; set is
        // empty, so writes to this view have no effect.
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_ENERGY -> furnace.getEnergyStored();
                    case DATA_PROGRESS -> furnace.getProgress();
                    // The active flag comes from the block state's ACTIVE property and is sent as
                    // 1 or 0 because data slots carry only integers.
                    case DATA_ACTIVE -> furnace.getBlockState().getValue(ElectricFurnaceContent.ACTIVE) ? 1 : 0;
                    default -> 0;
                };
            }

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
        return ElectricFurnaceBlockEntity.ENERGY_CAPACITY;
    }

    public int getProgress() {
        return data.get(DATA_PROGRESS);
    }

    public int getProcessTime() {
        return ElectricFurnaceBlockEntity.PROCESS_TIME;
    }

    /**
     * Integer scaling with a zero guard on the divisor and a clamp to 0..maxWidth; for example
     * progress 50 of a 200-tick process with maxWidth 24 gives 50 * 24 / 200 = 6 pixels.
     */
    public int getProgressWidth(int maxWidth) {
        if (maxWidth <= 0) {
            return 0;
        }
        return Math.min(maxWidth, Math.max(0, getProgress() * maxWidth / Math.max(1, getProcessTime())));
    }

    public boolean isActive() {
        return data.get(DATA_ACTIVE) != 0;
    }

    /**
     * Same scaling for the energy gauge; for example 5000 stored of 20000 with maxHeight 52 gives
     * 13.
     */
    public int getEnergyHeight(int maxHeight) {
        return Math.min(maxHeight, Math.max(0, getEnergyStored() * maxHeight / Math.max(1, getEnergyCapacity())));
    }

    /**
     * Shift-click: machine-slot stacks go into the player slots, filled from the last slot
     * backward; player stacks go only to the input slot. Returns a copy of the stack before the
     * move, or EMPTY when nothing moved.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return result;
        }

        ItemStack stack = slot.getItem();
        result = stack.copy();
        if (index < 2) {
            if (!moveItemStackTo(stack, 2, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }

        // moveItemStackTo shrinks the stack in place, so an emptied stack clears the slot and a
        // partial move only marks it changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the player is out of reach or the block at furnacePos is no longer
        // the electric furnace.
        return stillValid(ContainerLevelAccess.create(player.level(), furnacePos), player, ElectricFurnaceContent.ELECTRIC_FURNACE);
    }

    /**
     * Rejects every player insertion; items only arrive through the container itself.
     */
    private static final class OutputSlot extends Slot {
        private OutputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
