package com.galnetec.enginarium.steamengine;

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

@EventBusSubscriber(modid = "enginarium")
public final class SteamEngineMenu extends AbstractContainerMenu {
    private static final int DATA_ENERGY = 0;
    private static final int DATA_WATER = 1;
    private static final int DATA_HEAT = 2;
    private static final int DATA_BURN_TIME = 3;
    private static final int DATA_BURN_TIME_TOTAL = 4;
    private static final int DATA_ACTIVE = 5;
    private static final int DATA_COUNT = 6;

    /**
     * One lava charge (a lava bucket or 1000 mB from a lava tank item) burns for 20000 ticks, the
     * block entity's private LAVA_FUEL_HEAT_UNITS. No other fuel burns that long, so a burn of
     * this total is a lava burn.
     */
    private static final int LAVA_FUEL_HEAT_UNITS = 20_000;
    private static final int LAVA_FUEL_MB = 1000;

    /**
     * Assigned only inside registerMenuType, so no menu may be built before menu registration.
     */
    public static MenuType<SteamEngineMenu> TYPE;

    private final BlockPos enginePos;
    private final ContainerData data;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            TYPE = IMenuTypeExtension.create(SteamEngineMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "steam_engine"), TYPE);
        });
    }

    /**
     * Client-side constructor. Only the position travels in the buffer; the empty one-slot
     * container and data holder are filled afterwards by menu sync.
     */
    public SteamEngineMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainer(1), new SimpleContainerData(DATA_COUNT));
    }

    public SteamEngineMenu(int containerId, Inventory playerInventory, BlockPos pos, SteamEngineBlockEntity engine) {
        this(containerId, playerInventory, pos, engine, createData(engine));
    }

    private SteamEngineMenu(int containerId, Inventory playerInventory, BlockPos pos, Container engine, ContainerData data) {
        super(TYPE, containerId);
        this.enginePos = pos;
        this.data = data;
        checkContainerSize(engine, 1);
        checkContainerDataCount(data, DATA_COUNT);

        // The fuel slot sits below the flame, as in a furnace. Player slots start at index 1.
        addSlot(new FuelSlot(engine, SteamEngineBlockEntity.SLOT_FUEL, 82, 37));

        MenuCompat.addStandardInventorySlots(this::addSlot, playerInventory, 8, 84);
        // Every synced value stays below 32768, the limit of a data slot: burn time at most
        // 20000, water 8000, heat 1200, energy 1000.
        addDataSlots(data);
    }

    private static ContainerData createData(SteamEngineBlockEntity engine) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_ENERGY -> engine.getEnergyStored();
                    case DATA_WATER -> engine.getWaterStoredMb();
                    case DATA_HEAT -> engine.getHeat();
                    case DATA_BURN_TIME -> engine.getBurnTime();
                    case DATA_BURN_TIME_TOTAL -> engine.getBurnTimeTotal();
                    // ACTIVE is set while the engine is powered and burning.
                    case DATA_ACTIVE -> engine.getBlockState().getValue(SteamEngineContent.ACTIVE) ? 1 : 0;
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
        return SteamEngineBlockEntity.ENERGY_CAPACITY;
    }

    public int getWaterStoredMb() {
        return data.get(DATA_WATER);
    }

    public int getWaterCapacityMb() {
        return SteamEngineBlockEntity.WATER_CAPACITY_MB;
    }

    public int getHeat() {
        return data.get(DATA_HEAT);
    }

    public boolean isBurning() {
        return data.get(DATA_ACTIVE) != 0;
    }

    /**
     * What is left of the lava charge now burning, 1000 down to 0 mB; 0 while no lava burns.
     * Example: 5000 of 20000 ticks left gives 250.
     */
    public int getLavaFuelRemainingMb() {
        if (data.get(DATA_BURN_TIME_TOTAL) != LAVA_FUEL_HEAT_UNITS) {
            return 0;
        }
        return Math.max(0, data.get(DATA_BURN_TIME)) * LAVA_FUEL_MB / LAVA_FUEL_HEAT_UNITS;
    }

    public int getWaterHeight(int maxHeight) {
        return Math.min(maxHeight, Math.max(0, getWaterStoredMb() * maxHeight / Math.max(1, getWaterCapacityMb())));
    }

    public int getLavaFuelHeight(int maxHeight) {
        return Math.min(maxHeight, Math.max(0, getLavaFuelRemainingMb() * maxHeight / LAVA_FUEL_MB));
    }

    public int getEnergyHeight(int maxHeight) {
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
        // Slot 0 is the fuel slot; 1-27 are the player's main inventory and 28-36 the hotbar.
        if (index < 1) {
            if (!moveItemStackTo(stack, 1, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, 1, false)) {
            // FuelSlot.mayPlace keeps anything that is not fuel in the player inventory.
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
        return stillValid(ContainerLevelAccess.create(player.level(), enginePos), player, SteamEngineContent.STEAM_ENGINE);
    }

    private static final class FuelSlot extends Slot {
        private FuelSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // The same rule as the block entity's canPlaceItem, checked statically so the client
            // copy (a plain SimpleContainer) agrees with the server.
            return SteamEngineBlockEntity.getFuelHeatUnits(stack) > 0;
        }
    }
}
