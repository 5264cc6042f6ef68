/*
 * Shows a redstone engine's status without item slots. On the server, createData reads energy,
 * heat, heat stage and the ACTIVE block state straight from the engine each time the values are
 * synced. On the client, the buffer constructor starts from an empty SimpleContainerData that the
 * data slot sync fills. The screen reads the getters. Capacity, generation rate and maximum heat
 * are constants of the block entity and are never synced.
 */
package com.galnetec.enginarium.engine;

import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * Status-only menu of the redstone engine: no item slots, just the synced energy, heat and
 * running values the screen shows.
 */
public final class RedstoneEngineMenu extends AbstractContainerMenu {
    /**
     * Sync works by index, so these indices must be the same on server and client.
     */
    private static final int DATA_ENERGY = 0;
    private static final int DATA_HEAT = 1;
    private static final int DATA_HEAT_STAGE = 2;
    private static final int DATA_ACTIVE = 3;
    private static final int DATA_COUNT = 4;

    private final BlockPos enginePos;
    private final ContainerData data;

    /**
     * Reads the position the server wrote when it opened the menu; all four values read 0 until
     * the first sync arrives.
     */
    public RedstoneEngineMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, playerInventory, buffer.readBlockPos(), new SimpleContainerData(DATA_COUNT));
    }

    public RedstoneEngineMenu(int containerId, Inventory playerInventory, BlockPos pos, RedstoneEngineBlockEntity engine) {
        this(containerId, playerInventory, pos, createData(engine));
    }

    private RedstoneEngineMenu(int containerId, Inventory playerInventory, BlockPos pos, ContainerData data) {
        super(ModMenus.REDSTONE_ENGINE.get(), containerId);
        this.enginePos = pos;
        this.data = data;
        // Rejects a data holder with fewer than DATA_COUNT values before the slots are registered.
        checkContainerDataCount(data, DATA_COUNT);
        addDataSlots(data);
    }

    private static ContainerData createData(RedstoneEngineBlockEntity engine) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_ENERGY -> engine.getEnergyStored();
                    case DATA_HEAT -> engine.getHeat();
                    case DATA_HEAT_STAGE -> engine.getHeatStage();
                    // Comes from the block state rather than a block entity field, and is sent as
                    // 1 or 0.
                    case DATA_ACTIVE -> engine.getBlockState().getValue(RedstoneEngineBlock.ACTIVE) ? 1 : 0;
                    default -> 0;
                };
            }

            // Left empty because the server-side values always come from the engine; the client
            // writes into its own SimpleContainerData instead.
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
        return RedstoneEngineBlockEntity.ENERGY_CAPACITY;
    }

    public int getGenerationRate() {
        return RedstoneEngineBlockEntity.ENERGY_PER_TICK;
    }

    public boolean isActive() {
        return data.get(DATA_ACTIVE) != 0;
    }

    public int getHeat() {
        return data.get(DATA_HEAT);
    }

    public int getMaxHeat() {
        return RedstoneEngineBlockEntity.MAX_HEAT;
    }

    public int getHeatStage() {
        return data.get(DATA_HEAT_STAGE);
    }

    /**
     * Example: 50 of 100 energy with maxHeight 37 gives 18. The result is clamped to 0..maxHeight.
     */
    public int getEnergyBarHeight(int maxHeight) {
        // Math.max(1, …) keeps a zero capacity from dividing by zero.
        return Math.min(maxHeight, Math.max(0, getEnergyStored() * maxHeight / Math.max(1, getEnergyCapacity())));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes once the block at enginePos is no longer the redstone engine, or the player is
        // out of reach.
        return stillValid(ContainerLevelAccess.create(player.level(), enginePos), player, ModBlocks.REDSTONE_ENGINE.get());
    }
}
