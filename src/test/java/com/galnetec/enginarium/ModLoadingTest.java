/*
 * Loads the mod into a fresh world and checks its registrations from four sides in one test. It
 * checks that every entry of seven deferred registers is bound, and that each public static field
 * typed exactly Block, Item, BlockEntityType or MenuType in any compiled mod class is non-null. It
 * also checks that each block of nine block entity types exposes an item handler from above.
 * Finally, the main creative tab must show exactly the mod's items except its icon.
 */
package com.galnetec.enginarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.autocrafting.CraftingStationContent;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.farm.FarmContent;
import com.galnetec.enginarium.machine.ElectricFurnaceContent;
import com.galnetec.enginarium.machine.IronFurnaceContent;
import com.galnetec.enginarium.machine.MaceratorContent;
import com.galnetec.enginarium.machine.SawmillContent;
import com.galnetec.enginarium.quarry.QuarryContent;
import com.galnetec.enginarium.registry.ModAttachments;
import com.galnetec.enginarium.registry.ModBlockEntities;
import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.registry.ModCreativeTabs;
import com.galnetec.enginarium.registry.ModFeatures;
import com.galnetec.enginarium.registry.ModItems;
import com.galnetec.enginarium.registry.ModMenus;
import com.galnetec.enginarium.steamengine.SteamEngineContent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void everyRegisterAndContentEntryResolvesWithCapabilitiesAndTab() throws Exception {
        // Creating the world loads the mod, so registration has already run by the time the
        // registers are checked.
        TestWorld world = new TestWorld();

        for (DeferredRegister<?> register : List.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModBlockEntities.BLOCK_ENTITIES, ModMenus.MENUS,
                ModFeatures.FEATURES, ModAttachments.ATTACHMENTS, ModCreativeTabs.CREATIVE_TABS)) {
            // A holder is bound only once the registry event has filled it; the message names the
            // id that was not.
            register.getEntries().forEach(holder -> assertTrue(holder.isBound(), holder.getId() + " is bound"));
        }
        // Class.forName in modClasses initializes each class, so static fields assigned by
        // initializers already hold their values here.
        for (Class<?> type : modClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers())
                        && Set.of(Block.class, Item.class, BlockEntityType.class, net.minecraft.world.inventory.MenuType.class).contains(field.getType())) {
                    // field.get(null) reads the static value; null means the field was never
                    // assigned, such as a TYPE whose registration event never fired.
                    assertNotNull(field.get(null), type.getSimpleName() + "." + field.getName());
                }
            }
        }

        // Each block is placed three blocks east of the last (x = 3, 6, 9, …), so no two tested
        // blocks touch.
        int x = 0;
        for (BlockEntityType<?> type : List.of(ChestContent.CHEST_BLOCK_ENTITY, CraftingStationContent.CRAFTING_STATION_BLOCK_ENTITY,
                ElectricFurnaceContent.ELECTRIC_FURNACE_BLOCK_ENTITY, IronFurnaceContent.IRON_FURNACE_BLOCK_ENTITY,
                MaceratorContent.MACERATOR_BLOCK_ENTITY, SawmillContent.SAWMILL_BLOCK_ENTITY, FarmContent.FARM_MACHINE_BLOCK_ENTITY,
                SteamEngineContent.STEAM_ENGINE_BLOCK_ENTITY, QuarryContent.QUARRY_BLOCK_ENTITY)) {
            for (Block block : type.getValidBlocks()) {
                BlockPos pos = new BlockPos(x += 3, 64, 0);
                world.set(pos, block);
                // A null handler on the top face means no item handler capability is registered
                // for that block.
                assertNotNull(world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP), block + " has an item handler");
            }
        }

        // Compared as sets, so item order and repeated display stacks make no difference.
        Set<Item> tab = ModCreativeTabs.INVENTORY_MANAGER_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toSet());
        // Every item in the enginarium namespace must appear in the tab, except the icon item that
        // is kept out of it.
        Set<Item> modItems = BuiltInRegistries.ITEM.stream()
                .filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("enginarium") && item != ModItems.INVENTORY_MANAGER_TAB_ICON.get())
                .collect(Collectors.toSet());
        assertEquals(modItems, tab);
    }

    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        // Going through a URI turns escaped characters in the location into a usable file path.
        Path root = Path.of(Enginarium.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).toList();
        }
        List<Class<?>> classes = new java.util.ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name));
        }
        return classes;
    }
}
