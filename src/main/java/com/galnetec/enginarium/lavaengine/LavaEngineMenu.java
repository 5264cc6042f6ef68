/*
 * Builds the lava engine's menu on both sides. The server wraps a live view of the engine's block
 * entity. The client reads the engine position from the open-menu buffer and starts with blank
 * data. Both paths meet in the private constructor, which registers three data slots so the
 * container sync copies energy, stored lava and the running flag to the client. The getters read
 * those synced slots, and the bar helpers scale them against fixed capacities for drawing. TYPE
 * must be set by registerMenuType before any constructor runs, because the private constructor
 * passes it to the superclass.
 */
package com.galnetec.enginarium.lavaengine;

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

/**
 * Status-only menu of the lava engine: no item slots, just the synced energy, lava and running
 * values the screen shows.
 */
@EventBusSubscriber(modid = "enginarium")
public final class LavaEngineMenu extends AbstractContainerMenu {
    /**
     * Indices into the ContainerData. DATA_COUNT sizes both the client's blank data and the server
     * view, so it must stay one past the largest index.
     */
    private static final int DATA_ENERGY = 0;
    private static final int DATA_LAVA = 1;
    private static final int DATA_ACTIVE = 2;
    private static final int DATA_COUNT = 3;

    /**
     * Assigned only inside registerMenuType, so no menu may be built before menu registration.
     */
    public static MenuType<LavaEngineMenu> TYPE;

    /**
     * Kept only for stillValid, which closes the menu when this position no longer holds a lava
     * engine or the player is out of reach.
     */
    private final BlockPos enginePos;
    private final ContainerData data;

    @SubscribeEvent
    public static void registerMenuType(RegisterEvent event) {
        // The type is created inside the registration callback, so TYPE is set at the moment it is
        // registered as enginarium:lava_engine. The buffer constructor serves as the client
        // factory.
        event.register(Registries.MENU, helper -> {
            TYPE = IMenuTypeExtension.create(LavaEngineMenu::new);
            helper.register(ResourceLocation.fromNamespaceAndPath("enginarium", "lava_engine"), TYPE);
        });
    }

    /**
     * Client side: the position comes from the open-menu buffer, and the values read as zero until
     * the first data sync arrives.
     */
    public LavaEngineMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainerData(DATA_COUNT));
    }

    /**
     * Server-side constructor. Its data view reads the block entity on every get, so each sync
     * sends the engine's current values rather than a snapshot.
     */
    public LavaEngineMenu(int containerId, Inventory playerInventory, BlockPos pos, LavaEngineBlockEntity engine) {
        this(containerId, playerInventory, pos, createData(engine));
    }

    private LavaEngineMenu(int containerId, Inventory playerInventory, BlockPos pos, ContainerData data) {
        super(TYPE, containerId);
        this.enginePos = pos;
        this.data = data;
        // Rejects a data source holding fewer than three values before addDataSlots registers them
        // for sync.
        checkContainerDataCount(data, DATA_COUNT);
        // Data slots travel as 16-bit shorts; both capacities (10000) fit.
        addDataSlots(data);
    }

    private static ContainerData createData(LavaEngineBlockEntity engine) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_ENERGY -> engine.getEnergyStored();
                    case DATA_LAVA -> engine.getLavaStoredMb();
                    // The running flag is read from the block state's ACTIVE property and encoded
                    // as 1 or 0 to fit an int slot.
                    case DATA_ACTIVE -> engine.getBlockState().getValue(LavaEngineContent.ACTIVE) ? 1 : 0;
                    default -> 0;
                };
            }

            // Writes are ignored because the engine owns these values; on the client, sync updates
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

    /**
     * Capacities and the generation rate are constants, so they are returned directly instead of
     * being synced.
     */
    public int getEnergyCapacity() {
        return LavaEngineBlockEntity.ENERGY_CAPACITY;
    }

    public int getLavaStoredMb() {
        return data.get(DATA_LAVA);
    }

    public int getLavaCapacityMb() {
        return LavaEngineBlockEntity.LAVA_CAPACITY_MB;
    }

    public int getGenerationRate() {
        return LavaEngineBlockEntity.ENERGY_PER_TICK;
    }

    public boolean isActive() {
        return data.get(DATA_ACTIVE) != 0;
    }

    /**
     * Example: 5000 of 10000 mB with maxHeight 56 gives 28. Clamped to 0..maxHeight.
     */
    public int getLavaBarHeight(int maxHeight) {
        // Multiplying before dividing keeps integer precision. Math.max(1, ...) guards against a
        // zero capacity, and the outer min caps a stored amount above capacity at maxHeight.
        return Math.min(maxHeight, Math.max(0, getLavaStoredMb() * maxHeight / Math.max(1, getLavaCapacityMb())));
    }

    public int getEnergyBarHeight(int maxHeight) {
        // Same scaling as the lava bar. For example, 2500 of 10000 energy with maxHeight 40 gives
        // 10.
        return Math.min(maxHeight, Math.max(0, getEnergyStored() * maxHeight / Math.max(1, getEnergyCapacity())));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no item slots, so shift-click never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Fails once the block at enginePos is no longer a lava engine or the player has moved out
        // of reach, which closes the screen.
        return stillValid(ContainerLevelAccess.create(player.level(), enginePos), player, LavaEngineContent.LAVA_ENGINE);
    }
}
