/*
 * Furnace block entity that reuses the vanilla smelting logic with two changes: fuel burn times
 * are scaled by 1.25, and the server tick runs the vanilla furnace update a second time on every
 * fourth game tick. The block in IronFurnaceContent installs serverTick as its ticker, and
 * createMenu opens the vanilla furnace menu.
 */
package com.galnetec.enginarium.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class IronFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    /**
     * Counts 0 to 3 between boosted ticks; it is not saved, so it restarts at 0 whenever the block
     * entity is reloaded.
     */
    private int speedCounter = 0;
    public static final float FUEL_MULTIPLIER = 1.25f;

    public IronFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(IronFurnaceContent.IRON_FURNACE_BLOCK_ENTITY, pos, state, RecipeType.SMELTING);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.enginarium.iron_furnace");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // dataAccess is the parent's synced burn and cook data, so the vanilla furnace screen
        // shows this furnace's state.
        return new FurnaceMenu(containerId, inventory, this, dataAccess);
    }

    @Override
    protected int getBurnDuration(ItemStack stack) {
        int vanillaBurnTime = super.getBurnDuration(stack);
        // Non-fuel items stay at 0 rather than being scaled; fuel times are multiplied and
        // rounded, for example 1600 ticks become 2000.
        if (vanillaBurnTime <= 0) {
            return 0;
        }
        return Math.round(vanillaBurnTime * FUEL_MULTIPLIER);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, IronFurnaceBlockEntity furnace) {
        // Standard tick
        AbstractFurnaceBlockEntity.serverTick(level, pos, state, furnace);
        
        // Second (Boosted) tick every 4 times (makes smelting ~25% faster than vanilla)
        furnace.speedCounter++;
        if (furnace.speedCounter >= 4) {
            furnace.speedCounter = 0;
            // The first update may have toggled the lit state, so the current state is read again
            // instead of reusing the one passed in.
            BlockState currentState = level.getBlockState(pos);
            AbstractFurnaceBlockEntity.serverTick(level, pos, currentState, furnace);
        }
    }
}
