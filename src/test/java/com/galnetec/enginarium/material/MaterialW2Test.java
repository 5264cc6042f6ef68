/*
 * Checks that fourteen material blocks each have a registered block item that points back to the
 * block and is listed in the creative tab. It then checks that the macerator accepts the seven
 * ores, and that a powered macerator grinds one tin ore into two tin dust. Power comes from the
 * god power block through a wooden and then a cobblestone conductive pipe, with the macerator
 * standing on the cobblestone pipe.
 */
package com.galnetec.enginarium.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.godpower.GodPowerContent;
import com.galnetec.enginarium.machine.MaceratorBlockEntity;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.registry.ModCreativeTabs;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.registry.ModMaterialBlocks;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.registries.DeferredBlock;

import org.junit.jupiter.api.Test;

class MaterialW2Test {
    @Test
    void materialBlocksCarryTheTableAndTabIdsAndTheMaceratorGrindsTinOre() {
        TestWorld world = new TestWorld();
        // The seven ores come first, because subList(0, 7) below relies on that order.
        List<DeferredBlock<?>> blocks = List.of(ModMaterialBlocks.TIN_ORE, ModMaterialBlocks.DEEPSLATE_TIN_ORE, ModMaterialBlocks.LEAD_ORE,
                ModMaterialBlocks.DEEPSLATE_LEAD_ORE, ModMaterialBlocks.SILVER_ORE, ModMaterialBlocks.DEEPSLATE_SILVER_ORE, ModMaterialBlocks.APATITE_ORE,
                ModMaterialBlocks.TIN_BLOCK, ModMaterialBlocks.LEAD_BLOCK, ModMaterialBlocks.SILVER_BLOCK, ModMaterialBlocks.BRONZE_BLOCK,
                ModMaterialBlocks.STEEL_BLOCK, ModMaterialBlocks.APATITE_BLOCK, ModMaterialBlocks.MACHINE_BLOCK);
        // The tab's display items are collected into a set of items for the membership checks.
        Set<Item> tab = ModCreativeTabs.INVENTORY_MANAGER_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toSet());
        for (DeferredBlock<?> block : blocks) {
            // The item is looked up under the block's own registry id, so block and item must
            // share an id. The cast fails if the item is not a BlockItem.
            Item item = BuiltInRegistries.ITEM.get(block.getId());
            assertEquals(block.get(), ((BlockItem) item).getBlock(), block.getId().toString());
            assertTrue(tab.contains(item), block.getId() + " in the tab");
        }

        // God power -> wooden conductive pipe -> cobblestone conductive pipe -> macerator above it.
        BlockPos pipe = new BlockPos(1, 100, 2);
        world.place(pipe.west(), GodPowerContent.GOD_POWER_ITEM, Direction.NORTH);
        world.place(pipe, ConductivePipeContent.WOODEN_ITEM, Direction.NORTH);
        world.place(pipe.east(), ConductivePipeContent.COBBLESTONE_ITEM, Direction.NORTH);
        BlockPos macerator = pipe.east().above();
        world.place(macerator, MaceratorContent.MACERATOR_ITEM, Direction.NORTH);
        IItemHandler input = world.level.getCapability(Capabilities.ItemHandler.BLOCK, macerator, Direction.UP);
        for (DeferredBlock<?> ore : blocks.subList(0, 7)) {
            // With simulate set to true, nothing is stored. An empty remainder means the ore would
            // be accepted in full.
            assertTrue(input.insertItem(0, new ItemStack(ore), true).isEmpty(), ore.getId() + " is in the macerator's table");
        }
        // This real insert of one tin ore is the only one that changes the slot.
        input.insertItem(0, new ItemStack(ModMaterialBlocks.TIN_ORE_ITEM.get()), false);
        // Forty ticks beyond the process time leave slack for the run to finish.
        world.tick(MaceratorBlockEntity.PROCESS_TIME + 40);
        MaceratorBlockEntity entity = world.blockEntity(macerator);
        assertTrue(entity.getItem(MaceratorBlockEntity.SLOT_INPUT).isEmpty());
        // Comparing the strings checks both the item and the count of 2.
        assertEquals(new ItemStack(ModItems.DUST_TIN.get(), 2).toString(), entity.getItem(MaceratorBlockEntity.SLOT_PRIMARY_OUTPUT).toString());
    }
}
