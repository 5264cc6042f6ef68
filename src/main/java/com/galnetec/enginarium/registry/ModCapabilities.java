/*
 * Exposes item handler capabilities for the mod's machines when RegisterCapabilitiesEvent fires.
 * Six machines use a side-aware wrapper, so what each face exposes is decided by the machine's own
 * WorldlyContainer rules. The farm exposes only its first 27 slots, and the steam engine exposes
 * its whole container no matmatter which side is asked. The quarry exposes a read-and-extract-only
 * view of its output buffer, which marks the quarry as changed whenever items really leave it.
 */
package com.galnetec.enginarium.registry;

import com.galnetec.enginarium.autocrafting.CraftingStationContent;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.farm.FarmContent;
import com.galnetec.enginarium.machine.ElectricFurnaceContent;
import com.galnetec.enginarium.machine.IronFurnaceContent;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.machine.SawmillContent;
import com.galnetec.enginarium.quarry.QuarryBlockEntity;
import com.galnetec.enginarium.quarry.QuarryContent;
import com.galnetec.enginarium.steamengine.SteamEngineContent;

import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.RangedWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

@EventBusSubscriber(modid = "enginarium")
public final class ModCapabilities {
    private ModCapabilities() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Each of these six types must be both a BlockEntity and a WorldlyContainer, and the
        // generic bound on sided enforces that when the code compiles.
        sided(event, ChestContent.CHEST_BLOCK_ENTITY);
        sided(event, CraftingStationContent.CRAFTING_STATION_BLOCK_ENTITY);
        sided(event, ElectricFurnaceContent.ELECTRIC_FURNACE_BLOCK_ENTITY);
        sided(event, IronFurnaceContent.IRON_FURNACE_BLOCK_ENTITY);
        sided(event, MaceratorContent.MACERATOR_BLOCK_ENTITY);
        sided(event, SawmillContent.SAWMILL_BLOCK_ENTITY);

        // RangedWrapper covers slot 0 up to but not including 27, so external handlers see slots 0
        // to 26 and nothing from slot 27 upward.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                FarmContent.FARM_MACHINE_BLOCK_ENTITY,
                (blockEntity, side) -> new RangedWrapper(new InvWrapper(blockEntity), 0, 27)
        );
        // The side argument is ignored here, so every face exposes every slot of the steam engine.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                SteamEngineContent.STEAM_ENGINE_BLOCK_ENTITY,
                (blockEntity, side) -> new InvWrapper(blockEntity)
        );
        // A new QuarryOutput is created for each capability query; it holds only a reference to
        // the quarry, so it always reads the current buffer.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                QuarryContent.QUARRY_BLOCK_ENTITY,
                (blockEntity, side) -> new QuarryOutput(blockEntity)
        );
    }

    /**
     * Passes the queried side straight to SidedInvWrapper, which limits access to the slots the
     * container reports for that face.
     */
    private static <T extends BlockEntity & WorldlyContainer> void sided(
            RegisterCapabilitiesEvent event,
            BlockEntityType<T> type
    ) {
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                type,
                (blockEntity, side) -> new SidedInvWrapper(blockEntity, side)
        );
    }

    /**
     * Reads and extraction go through to the quarry's output buffer, while insertion is refused,
     * so pipes and hoppers can only pull mined items out.
     */
    private record QuarryOutput(QuarryBlockEntity quarry) implements IItemHandler {
        @Override
        public int getSlots() {
            return quarry.getOutputBuffer().getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return quarry.getOutputBuffer().getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Handing back the same stack means nothing was accepted.
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack taken = quarry.getOutputBuffer().extractItem(slot, amount, simulate);

            // The quarry is marked changed only on a real, non-empty extraction; for example,
            // asking for 64 from a slot holding 10 takes 10 and marks it, but a simulated pull or
            // an empty slot does not.
            if (!simulate && !taken.isEmpty()) {
                quarry.setChanged();
            }

            return taken;
        }

        @Override
        public int getSlotLimit(int slot) {
            return quarry.getOutputBuffer().getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Reporting every stack as invalid matches the refusing insertItem, so callers that
            // check validity first will not try to insert.
            return false;
        }
    }
}
