package com.galnetec.enginarium.autocrafting;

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
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Menu slots 0-10 are the station's slots of the same index: 0 blank stencils, 1-9 the ghost
 * pattern, 10 the encoded stencil. The player's 36 slots follow from index 11.
 */
@EventBusSubscriber(modid = "enginarium")
public final class CraftingStationMenu extends AbstractContainerMenu {
    private static final int STATION_SLOT_COUNT = 11;

    /**
     * Assigned only inside registerMenuType, so no menu may be built before menu registration.
     */
    public static MenuType<CraftingStationMenu> TYPE;

    private final BlockPos stationPos;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            TYPE = IMenuTypeExtension.create(CraftingStationMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "crafting_station"), TYPE);
        });
    }

    /**
     * Client-side constructor. Only the position travels in the buffer; the empty 11-slot
     * container is filled afterwards by menu sync.
     */
    public CraftingStationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainer(STATION_SLOT_COUNT), null);
    }

    public CraftingStationMenu(int containerId, Inventory playerInventory, BlockPos pos, CraftingStationBlockEntity station) {
        this(containerId, playerInventory, pos, station, station);
    }

    private CraftingStationMenu(int containerId, Inventory playerInventory, BlockPos pos, Container container,
                                @Nullable CraftingStationBlockEntity station) {
        super(TYPE, containerId);
        this.stationPos = pos;
        checkContainerSize(container, STATION_SLOT_COUNT);

        // Laid out like a crafting table: the 3x3 grid on the left, the result on the right, and
        // the blank stencils left of the grid.
        addSlot(new BlankStencilSlot(container, CraftingStationBlockEntity.SLOT_BLANK_STENCIL, 8, 35));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                addSlot(new GhostSlot(container, CraftingStationBlockEntity.SLOT_GRID_START + column + row * 3,
                        30 + column * 18, 17 + row * 18));
            }
        }
        addSlot(new ResultSlot(container, CraftingStationBlockEntity.SLOT_RESULT, 124, 35, station));

        MenuCompat.addStandardInventorySlots(this::addSlot, playerInventory, 8, 84);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A plain click on a ghost slot puts a one-item copy of the carried stack there, and an
        // empty cursor clears it. The carried stack is left as it is.
        if (clickType == ClickType.PICKUP
                && slotId >= CraftingStationBlockEntity.SLOT_GRID_START
                && slotId <= CraftingStationBlockEntity.SLOT_GRID_END) {
            ItemStack carried = getCarried();
            slots.get(slotId).set(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        // Ghost slots hold copies and never give items out.
        if (slot == null || !slot.hasItem()
                || (index >= CraftingStationBlockEntity.SLOT_GRID_START && index <= CraftingStationBlockEntity.SLOT_GRID_END)) {
            return result;
        }

        ItemStack stack = slot.getItem();
        result = stack.copy();
        if (index < STATION_SLOT_COUNT) {
            // Blank stencils and the encoded stencil go to the player, hotbar end first.
            if (!moveItemStackTo(stack, STATION_SLOT_COUNT, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, CraftingStationBlockEntity.SLOT_BLANK_STENCIL, CraftingStationBlockEntity.SLOT_BLANK_STENCIL + 1, false)) {
            // Player items only go to the blank stencil slot, which takes only blank stencils.
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        if (index == CraftingStationBlockEntity.SLOT_RESULT) {
            // Taking the encoded stencil uses up one blank, as a normal click does.
            slot.onTake(player, result);
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(player.level(), stationPos), player, CraftingStationContent.CRAFTING_STATION);
    }

    private static final class BlankStencilSlot extends Slot {
        private BlankStencilSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return CraftingStencilData.isBlankStencil(stack);
        }
    }

    /**
     * Set only through clicked; nothing can be placed into or taken out of it by other clicks.
     */
    private static final class GhostSlot extends Slot {
        private GhostSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }

    private static final class ResultSlot extends Slot {
        /**
         * Null on the client, where the block entity's onResultTaken would do nothing anyway.
         */
        @Nullable
        private final CraftingStationBlockEntity station;

        private ResultSlot(Container container, int slot, int x, int y, @Nullable CraftingStationBlockEntity station) {
            super(container, slot, x, y);
            this.station = station;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        /** Taken without the station's removeItem, which would use a blank on top of the one onTake uses. */
        @Override
        public ItemStack remove(int amount) {
            return getItem().split(amount);
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            if (station != null) {
                station.onResultTaken();
            }
            super.onTake(player, stack);
        }
    }
}
