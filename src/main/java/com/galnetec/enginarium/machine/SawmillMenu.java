/*
 * Menu for the sawmill screen. It pairs three machine slots and the player's 36 inventory slots
 * with two synced values, energy and progress. On the server it is built over the sawmill block
 * entity and a live data view. On the client it is built over an empty container and blank data,
 * and slot and data sync keep the two sides matched. quickMoveStack depends on the order in which
 * slots are added: machine slots first, then the player's. TYPE must be assigned by
 * registerMenuType before any constructor runs.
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

/**
 * The sawmill shares the macerator's panel texture, so its slots sit where the macerator's do:
 * log input, then the planks and sawdust outputs.
 */
@EventBusSubscriber(modid = "enginarium")
public final class SawmillMenu extends AbstractContainerMenu {
    private static final int DATA_ENERGY = 0;
    private static final int DATA_PROGRESS = 1;
    private static final int DATA_COUNT = 2;

    /**
     * Assigned only inside registerMenuType, so no menu may be built before menu registration.
     */
    public static MenuType<SawmillMenu> TYPE;

    /**
     * Used only by stillValid to check that the sawmill block is still there and within reach.
     */
    private final BlockPos sawmillPos;
    private final ContainerData data;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            // Creating the type inside the callback sets TYPE as it is registered as
            // enginarium:sawmill, with the buffer constructor as the client factory.
            TYPE = IMenuTypeExtension.create(SawmillMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "sawmill"), TYPE);
        });
    }

    /**
     * Client-side constructor. It reads the position from the opening buffer and backs the slots
     * with an empty 3-slot container and blank data, which the server then fills by sync.
     */
    public SawmillMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainer(3), new SimpleContainerData(DATA_COUNT));
    }

    /**
     * Server-side constructor. The block entity itself serves as the three-slot Container, so slot
     * edits act directly on the sawmill's inventory.
     */
    public SawmillMenu(int containerId, Inventory playerInventory, BlockPos pos, SawmillBlockEntity sawmill) {
        this(containerId, playerInventory, pos, sawmill, createData(sawmill));
    }

    private SawmillMenu(int containerId, Inventory playerInventory, BlockPos pos, Container machine, ContainerData data) {
        super(TYPE, containerId);
        this.sawmillPos = pos;
        this.data = data;

        // Both checks fail fast if the container or the data is smaller than the indices used
        // below.
        checkContainerSize(machine, 3);
        checkContainerDataCount(data, DATA_COUNT);

        // Machine slots are added first so they take menu indices 0, 1 and 2, matching the ranges
        // in quickMoveStack.
        addSlot(new Slot(machine, SawmillBlockEntity.SLOT_INPUT, 24, 37));
        addSlot(new OutputSlot(machine, SawmillBlockEntity.SLOT_PRIMARY_OUTPUT, 85, 37));
        addSlot(new OutputSlot(machine, SawmillBlockEntity.SLOT_SECONDARY_OUTPUT, 105, 37));

        // The container index column + row * 9 + 9 skips hotbar slots 0-8. For example, row 1,
        // column 2 is inventory slot 20, drawn at x 44, y 102.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        // Hotbar slots 0-8 are drawn as one row at y 143, below the main inventory.
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 143));
        }
        // Registered after the slots; data slots are tracked separately and do not shift slot
        // indices.
        addDataSlots(data);
    }

    private static ContainerData createData(SawmillBlockEntity sawmill) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_ENERGY -> sawmill.getEnergyStored();
                    // Progress is sent raw, and getProgressWidth scales it against PROCESS_TIME on
                    // the client.
                    case DATA_PROGRESS -> sawmill.getProgress();
                    default -> 0;
                };
            }

            // Writes are ignored because the sawmill owns these values; on the client, sync fills
            // the SimpleContainerData instead.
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
        return SawmillBlockEntity.ENERGY_CAPACITY;
    }

    /**
     * Example: progress 100 of 200 with maxWidth 24 gives 12. Clamped to 0..maxWidth.
     */
    public int getProgressWidth(int maxWidth) {
        // A non-positive width returns 0 early, so the clamp below never yields a negative width.
        if (maxWidth <= 0) {
            return 0;
        }
        // Math.max(1, PROCESS_TIME) prevents division by zero, and the outer min caps progress
        // beyond PROCESS_TIME at maxWidth.
        return Math.min(maxWidth, Math.max(0, data.get(DATA_PROGRESS) * maxWidth / Math.max(1, SawmillBlockEntity.PROCESS_TIME)));
    }

    public int getEnergyHeight(int maxHeight) {
        if (maxHeight <= 0) {
            return 0;
        }
        // Example: 400 of 800 energy with maxHeight 46 gives 23.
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
        // The copy is taken before moveItemStackTo shrinks the stack, so the caller gets what the
        // slot held before the move.
        result = stack.copy();
        // Slots 0-2 belong to the sawmill. Slots 3-29 are the player's main inventory and 30-38
        // the hotbar. Player items only go to the input slot, never an output.
        if (index < 3) {
            // With reverse set to true the scan starts at the last slot, so the hotbar fills
            // before the main inventory.
            if (!moveItemStackTo(stack, 3, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack clears the slot. A partial move only marks the slot changed, so the
        // container saves and syncs the remainder.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block at sawmillPos is no longer a sawmill or the player is out
        // of reach.
        return stillValid(ContainerLevelAccess.create(player.level(), sawmillPos), player, SawmillContent.SAWMILL);
    }

    /**
     * Used for both output slots, so cursor placement and moveItemStackTo both skip them.
     */
    private static final class OutputSlot extends Slot {
        private OutputSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Players can only take from the outputs; the sawmill fills them.
            return false;
        }
    }
}
