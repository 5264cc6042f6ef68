/*
 * Exposes a pump's status to its screen through seven synced integer slots, plus helpers that turn
 * them into booleans, bar heights and a fluid name. On the server the menu is built from a
 * PumpBlockEntity, and each get on its ContainerData reads the live value. On the client it is
 * built from a network buffer holding the pump position and a blank SimpleContainerData, which the
 * data-slot sync fills. The menu adds no item slots.
 */
package com.galnetec.enginarium.pump;

import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "enginarium")
public final class PumpMenu extends AbstractContainerMenu {
    /**
     * Slot indices shared by the server-side reader and the client getters. Both sides must agree,
     * and DATA_COUNT must stay one past the highest index.
     */
    private static final int DATA_ENERGY = 0;
    private static final int DATA_FLUID = 1;
    private static final int DATA_HAS_INTAKE = 2;
    private static final int DATA_HAS_OUTPUT = 3;
    private static final int DATA_PUMPING = 4;
    private static final int DATA_LAST_PUMPED_MB = 5;
    private static final int DATA_STORED_FLUID_MB = 6;
    private static final int DATA_COUNT = 7;

    /**
     * Assigned during menu registration. Every constructor passes it to super, so no PumpMenu can
     * be built before registerMenu has run.
     */
    public static MenuType<PumpMenu> TYPE;

    private final BlockPos pumpPos;
    private final ContainerData data;

    @SubscribeEvent
    public static void registerMenu(RegisterEvent event) {
        event.register(Registries.MENU, helper -> {
            TYPE = IMenuTypeExtension.create(PumpMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "pump"), TYPE);
        });
    }

    /**
     * Client-side factory used by the registered menu type. The opener must write the pump's block
     * position first in the extra data, and all slots read 0 until synced.
     */
    public PumpMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainerData(DATA_COUNT));
    }

    public PumpMenu(int containerId, Inventory playerInventory, BlockPos pos, PumpBlockEntity pump) {
        this(containerId, playerInventory, pos, createData(pump));
    }

    private PumpMenu(int containerId, Inventory playerInventory, BlockPos pos, ContainerData data) {
        super(TYPE, containerId);
        pumpPos = pos;

        this.data = data;
        // Throws if the supplied data has fewer than DATA_COUNT slots.
        checkContainerDataCount(data, DATA_COUNT);
        addDataSlots(data);
    }

    /**
     * Returns a read-only view whose get queries the block entity at call time. Booleans become 1
     * or 0, and unknown indices read as 0. set does nothing, so writes to these slots have no
     * effect.
     */
    private static ContainerData createData(PumpBlockEntity pump) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_ENERGY -> pump.getEnergyStored();
                    case DATA_FLUID -> pump.getGuiFluidType();
                    case DATA_HAS_INTAKE -> pump.guiHasIntake() ? 1 : 0;
                    case DATA_HAS_OUTPUT -> pump.guiHasOutput() ? 1 : 0;
                    case DATA_PUMPING -> pump.guiIsPumping() ? 1 : 0;
                    case DATA_LAST_PUMPED_MB -> pump.getGuiLastPumpedMb();
                    case DATA_STORED_FLUID_MB -> pump.getStoredFluidAmountMb();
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
        return PumpBlockEntity.ENERGY_CAPACITY;
    }

    /**
     * Scales stored energy to a bar height clamped to 0..maxHeight, and the divisor is at least 1.
     * For example, 2500 stored of 10000 capacity with maxHeight 40 gives 2500*40/10000 = 10.
     */
    public int getEnergyHeight(int maxHeight) {
        return Math.min(maxHeight, Math.max(0, getEnergyStored() * maxHeight / Math.max(1, getEnergyCapacity())));
    }

    public int getFluidType() {
        return data.get(DATA_FLUID);
    }

    public boolean hasIntake() {
        return data.get(DATA_HAS_INTAKE) != 0;
    }

    public boolean hasOutput() {
        return data.get(DATA_HAS_OUTPUT) != 0;
    }

    public boolean isPumping() {
        return data.get(DATA_PUMPING) != 0;
    }

    public int getLastPumpedMb() {
        return data.get(DATA_LAST_PUMPED_MB);
    }

    public int getStoredFluidAmountMb() {
        return data.get(DATA_STORED_FLUID_MB);
    }

    public int getStoredFluidCapacityMb() {
        return PumpBlockEntity.FLUID_CAPACITY_MB;
    }

    public int getFluidHeight(int maxHeight) {
        return Math.min(maxHeight, Math.max(0, getStoredFluidAmountMb() * maxHeight / Math.max(1, getStoredFluidCapacityMb())));
    }

    /**
     * Any fluid id other than the water and lava constants reads as None.
     */
    public String getFluidName() {
        if (getFluidType() == FluidPipeBlockEntity.FLUID_WATER) {
            return "Water";
        }
        if (getFluidType() == FluidPipeBlockEntity.FLUID_LAVA) {
            return "Lava";
        }
        return "None";
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Closes the menu once the block at the stored position is no longer the pump or the player is
     * out of reach.
     */
    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(player.level(), pumpPos), player, PumpContent.PUMP);
    }
}
