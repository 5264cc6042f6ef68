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
public final class MaceratorMenu extends AbstractContainerMenu {
    /**
     * Indices into the ContainerData, used by both the server-side reader and the client getters.
     */
    private static final int DATA_ENERGY = 0;
    private static final int DATA_PROGRESS = 1;
    private static final int DATA_ACTIVE = 2;
    private static final int DATA_COUNT = 3;

    public static MenuType<MaceratorMenu> TYPE;

    private final BlockPos maceratorPos;
    private final ContainerData data;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            // The buffer-reading constructor is the client factory that IMenuTypeExtension calls
            // with the extra data written when the menu opens.
            TYPE = IMenuTypeExtension.create(MaceratorMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "macerator"), TYPE);
        });
    }

    public MaceratorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        // The position is the only thing read from the buffer, so the server must write exactly
        // one BlockPos. The other values arrive later through syncing.
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainer(3), new SimpleContainerData(DATA_COUNT));
    }

    public MaceratorMenu(int containerId, Inventory playerInventory, BlockPos pos, MaceratorBlockEntity macerator) {
        this(containerId, playerInventory, pos, macerator, createData(macerator));
    }

    private MaceratorMenu(int containerId, Inventory playerInventory, BlockPos pos, Container machine, ContainerData data) {
        super(TYPE, containerId);
        this.maceratorPos = pos;
        this.data = data;

        checkContainerSize(machine, 3);
        checkContainerDataCount(data, DATA_COUNT);

        addSlot(new Slot(machine, MaceratorBlockEntity.SLOT_INPUT, 24, 37));
        addSlot(new OutputSlot(machine, MaceratorBlockEntity.SLOT_PRIMARY_OUTPUT, 85, 37));
        addSlot(new OutputSlot(machine, MaceratorBlockEntity.SLOT_SECONDARY_OUTPUT, 105, 37));

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player inventory indices 0 to 8 are the hotbar, so the main grid starts at 9.
                // Slots are 18 pixels apart, giving x = 8, 26, ... 152.
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 143));
        }
        // Registering the data makes vanilla send changed values to the client, where they land in
        // the SimpleContainerData.
        addDataSlots(data);
    }

    private static ContainerData createData(MaceratorBlockEntity macerator) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_ENERGY -> macerator.getEnergyStored();
                    case DATA_PROGRESS -> macerator.getProgress();
                    // The ACTIVE block-state flag is packed as 1 or 0 because data slots carry
                    // only ints.
                    case DATA_ACTIVE -> macerator.getBlockState().getValue(MaceratorContent.ACTIVE) ? 1 : 0;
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
        return MaceratorBlockEntity.ENERGY_CAPACITY;
    }

    public int getProgress() {
        return data.get(DATA_PROGRESS);
    }

    public int getProcessTime() {
        return MaceratorBlockEntity.PROCESS_TIME;
    }

    public boolean isActive() {
        return data.get(DATA_ACTIVE) != 0;
    }

    /**
     * Scales progress to a bar width in pixels, clamped to 0 to maxWidth. For example, progress 50
     * against a process time of 200 with maxWidth 24 gives 50*24/200 = 6. Math.max(1, ...) keeps a
     * zero time from dividing by zero.
     */
    public int getProgressWidth(int maxWidth) {
        if (maxWidth <= 0) {
            return 0;
        }
        return Math.min(maxWidth, Math.max(0, getProgress() * maxWidth / Math.max(1, getProcessTime())));
    }

    /**
     * Same scaling for the energy gauge height, using the synced stored energy against the fixed
     * capacity constant.
     */
    public int getEnergyHeight(int maxHeight) {
        if (maxHeight <= 0) {
            return 0;
        }
        return Math.min(maxHeight, Math.max(0, getEnergyStored() * maxHeight / Math.max(1, getEnergyCapacity())));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return result;
        }

        ItemStack stack = slot.getItem();
        result = stack.copy();
        // Machine slots empty into inventory slots 3 up to the end, filling from the hotbar end
        // first because of the reverse flag. Inventory items only go to input slot 0, never to the
        // outputs.
        if (index < 3) {
            if (!moveItemStackTo(stack, 3, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            // An emptied stack is replaced with EMPTY so the slot does not keep a zero-count
            // stack. A partial move only marks the slot changed.
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block at the position is no longer the macerator or the player
        // is out of vanilla's reach distance.
        return stillValid(ContainerLevelAccess.create(player.level(), maceratorPos), player, MaceratorContent.MACERATOR);
    }

    private static final class OutputSlot extends Slot {
        private OutputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        /**
         * Output slots take no items from players, including shift-click moves, so results can
         * only be removed.
         */
        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
