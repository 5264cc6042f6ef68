/*
 * Checks what blocks drop when they are broken with an iron pickaxe and when they are broken by
 * hand. The tin ore and three machines drop themselves only with the pickaxe. The iron chest
 * always spills what it holds but drops itself only with the pickaxe. The cobblestone pipe and
 * marker drop themselves even by hand. Each case reuses one position and collects, then discards,
 * the resulting item entities, so every check sees only its own drops.
 */
package com.galnetec.enginarium.material;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.chest.EnginariumChestBlockEntity;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.pump.PumpContent;
import com.galnetec.enginarium.quarry.QuarryContent;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.registry.ModMaterialBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

class BlockDropsTest {
    /** The player places the item, breaks it holding the tool, and picks up the names of what dropped. */
    private static List<String> breakDrops(TestWorld world, ItemLike item, ItemStack tool, ItemStack content) {
        BlockPos pos = new BlockPos(0, 100, 4);
        world.place(pos, item, Direction.NORTH);
        // Only chest cases pass content, because the block entity is cast to the chest type. Every
        // other caller passes ItemStack.EMPTY.
        if (!content.isEmpty()) {
            world.<EnginariumChestBlockEntity>blockEntity(pos).setItem(0, content);
        }
        world.breakBlock(pos, tool);
        // Collects every item entity in the level, not only those near pos. That is why they are
        // discarded right after.
        List<ItemEntity> drops = world.level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        // Removing the drops keeps them out of the next call's list.
        drops.forEach(ItemEntity::discard);
        // Sorting the stack strings makes the comparison independent of drop order. Each string is
        // the count and the item id, for example "5 minecraft:gold_ingot".
        return drops.stream().map(drop -> drop.getItem().toString()).sorted().toList();
    }

    @Test
    void minedBlocksDropTheirItemWithThePickaxeAndNothingByHandWherePickaxeIsNeeded() {
        TestWorld world = new TestWorld();
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        for (ItemLike item : List.of(ModMaterialBlocks.TIN_ORE_ITEM.get(), MaceratorContent.MACERATOR_ITEM, PumpContent.PUMP_ITEM, QuarryContent.QUARRY_ITEM)) {
            // With the pickaxe, the drop is exactly one stack of the block's own item.
            assertEquals(List.of(new ItemStack(item).toString()), breakDrops(world, item, pickaxe, ItemStack.EMPTY));
            assertEquals(List.of(), breakDrops(world, item, ItemStack.EMPTY, ItemStack.EMPTY));
        }
        ItemStack gold = new ItemStack(Items.GOLD_INGOT, 5);
        // The expected list is written in sorted order: the chest string starts with "1" and the
        // gold string with "5".
        assertEquals(List.of(new ItemStack(ChestContent.IRON_CHEST_ITEM).toString(), gold.toString()),
                breakDrops(world, ChestContent.IRON_CHEST_ITEM, pickaxe, gold.copy()));
        assertEquals(List.of(gold.toString()), breakDrops(world, ChestContent.IRON_CHEST_ITEM, ItemStack.EMPTY, gold.copy()));
        assertEquals(List.of(new ItemStack(ModItems.COBBLESTONE_PIPE.get()).toString()), breakDrops(world, ModItems.COBBLESTONE_PIPE.get(), ItemStack.EMPTY, ItemStack.EMPTY));
        assertEquals(List.of(new ItemStack(ModItems.MARKER.get()).toString()), breakDrops(world, ModItems.MARKER.get(), ItemStack.EMPTY, ItemStack.EMPTY));
    }
}
