/*
 * Checks that each bronze tool and armour piece registered under the enginarium namespace uses the
 * bronze tier or armour material, has its expected durability and defence, and is repaired by the
 * bronze ingot but not by the iron ingot. Items are looked up by registry path, so a renamed item
 * fails on the cast or on a null lookup.
 */
package com.galnetec.enginarium.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;

import org.junit.jupiter.api.Test;

class EquipmentW3Test {
    /**
     * Looks the item up in the game's item registry by enginarium path; the result is cast by each
     * caller to the item type it expects.
     */
    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("enginarium", path));
    }

    @Test
    void bronzeToolsAndArmourHaveTheirTierAndMaterialAndRepairWithTheTaggedIngot() {
        // The world is built only for its side effects before any item is looked up; the instance
        // is not kept.
        new TestWorld();
        ItemStack bronze = new ItemStack(ModItems.INGOT_BRONZE.get());
        ItemStack iron = new ItemStack(Items.IRON_INGOT);
        for (String tool : List.of("bronze_pickaxe", "bronze_shovel", "bronze_axe", "bronze_sword", "bronze_hoe")) {
            TieredItem item = (TieredItem) item(tool);
            assertSame(BronzeEquipment.BRONZE_TOOL_MATERIAL, item.getTier(), tool);
            // Bronze tools must drop exactly what iron tools drop, so the tier reuses the iron
            // incorrect-blocks tag itself, not a copy.
            assertSame(BlockTags.INCORRECT_FOR_IRON_TOOL, item.getTier().getIncorrectBlocksForDrops(), tool);
            ItemStack stack = new ItemStack(item);
            // All five tools share the tier, so each has the same 325 durability.
            assertEquals(325, stack.getMaxDamage(), tool);
            assertTrue(item.isValidRepairItem(stack, bronze), tool);
            assertFalse(item.isValidRepairItem(stack, iron), tool);
        }
        // Each value reads as [defence, max durability], for example the chestplate with 6 armour
        // and 312 durability.
        Map<String, List<Integer>> armour = Map.of("bronze_helmet", List.of(2, 215), "bronze_chestplate", List.of(6, 312),
                "bronze_leggings", List.of(5, 293), "bronze_boots", List.of(2, 254));
        for (Map.Entry<String, List<Integer>> piece : armour.entrySet()) {
            ArmorItem item = (ArmorItem) item(piece.getKey());
            ItemStack stack = new ItemStack(item);
            // The bronze armour material is read back from the armour material registry and must
            // be the same object the item holds.
            assertSame(BuiltInRegistries.ARMOR_MATERIAL.get(ResourceLocation.fromNamespaceAndPath("enginarium", "bronze")), item.getMaterial().value());
            assertEquals(piece.getValue(), List.of(item.getDefense(), stack.getMaxDamage()), piece.getKey());
            assertTrue(item.isValidRepairItem(stack, bronze), piece.getKey());
            assertFalse(item.isValidRepairItem(stack, iron), piece.getKey());
        }
    }
}
