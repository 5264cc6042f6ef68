/*
 * Starts the client and checks what its registration events left behind. It checks that every mod
 * menu type has a screen factory and that the listed block entity types build the expected
 * renderers. It also checks that the sort key is registered, that encoded stencils get pattern
 * dots, and that the tank item's fluid property and tint reflect its saved block entity data.
 */
package com.galnetec.enginarium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.autocrafting.CraftingStencilData;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;
import com.galnetec.enginarium.quarry.QuarryContent;
import com.galnetec.enginarium.registry.ModBlockEntities;
import com.galnetec.enginarium.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void startingTheClientBindsScreensRenderersSortKeyStencilDotsAndTankVisuals() {
        TestWorld world = new TestWorld();
        List<KeyMapping> keys = new ArrayList<>();
        // The listener must be added before world.client() starts the client, because key mappings
        // are registered during startup. LOWEST priority lets it see the keys added by earlier
        // listeners.
        ModLoader.getModBus().addListener(EventPriority.LOWEST, false, RegisterKeyMappingsEvent.class, event -> keys.addAll(event.getKeyMappings()));
        Minecraft mc = world.client();

        // RegisterMenuScreensEvent: every menu type of the mod has a screen.
        List<MenuType<?>> menus = BuiltInRegistries.MENU.stream().filter(type -> BuiltInRegistries.MENU.getKey(type).getNamespace().equals("enginarium")).toList();
        // Exactly 15 menu types are registered under the enginarium namespace.
        assertEquals(15, menus.size());
        menus.forEach(type -> assertTrue(MenuScreens.getScreenFactory(type).isPresent(), BuiltInRegistries.MENU.getKey(type) + " has a screen"));

        // EntityRenderersEvent.RegisterRenderers: each block entity type gets its renderer.
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(
                new BlockEntityRenderDispatcher(mc.font, mc::getItemRenderer), mc.getItemRenderer(), mc.font);
        Map<BlockEntityType<?>, Class<?>> renderers = Map.of(
                ModBlockEntities.FLUID_TANK.get(), FluidTankRenderer.class,
                ModBlockEntities.PIPE.get(), PipeBlockEntityRenderer.class,
                ModBlockEntities.FLUID_PIPE.get(), FluidPipeRenderer.class,
                ModBlockEntities.MARKER.get(), MarkerRenderer.class,
                QuarryContent.QUARRY_BLOCK_ENTITY, QuarryLaserRenderer.class,
                ChestContent.CHEST_BLOCK_ENTITY, EnginariumChestRenderer.class,
                EnergyCoreContent.ENERGY_CORE_BLOCK_ENTITY, EnergyCoreRenderer.class,
                EnderPipeContent.BLOCK_ENTITY_TYPE, EnderPipeRenderer.class);
        // Each provider is run, and the object it builds must be of the listed renderer class.
        renderers.forEach((type, renderer) -> assertInstanceOf(renderer, BlockEntityRenderers.getProvider(type).create(context)));

        // RegisterKeyMappingsEvent: the sort key.
        assertTrue(keys.contains(EnginariumClient.SORT_KEY));

        // RegisterItemDecorationsEvent: an encoded stencil shows a dot per filled pattern cell.
        ItemStack plank = new ItemStack(Items.OAK_PLANKS);
        // Cells 0, 1, 3 and 4 fill the top-left 2x2 of the pattern, and cell 2 (top right) stays
        // empty.
        ItemStack stencil = CraftingStencilData.createEncodedStencil(new ItemStack(Items.CRAFTING_TABLE),
                List.of(plank, plank, ItemStack.EMPTY, plank, plank, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
        GuiGraphics graphics = new GuiGraphics(16, 16);
        graphics.renderItemDecorations(mc.font, stencil, 0, 0);
        // Cell 0's dot starts at (5, 5) in the 16x16 icon and uses the dot colour.
        assertEquals(0xFF6B4423, graphics.getImage().getRGB(5, 5));
        // Cell 2 would put its dot at (11, 5). That cell is empty, so the pixel stays opaque
        // black.
        assertEquals(0xFF000000, graphics.getImage().getRGB(11, 5));

        // FMLClientSetupEvent and RegisterColorHandlersEvent.Item: the tank item's fluid property and tint.
        ItemStack tank = new ItemStack(ModBlocks.FLUID_TANK.get());
        CompoundTag water = new CompoundTag();
        // The tag stores fluid type 1 and 4000 mb, the same keys the tank block entity saves.
        water.putInt("StoredFluidType", 1);
        water.putInt("StoredAmountMb", 4000);
        BlockItem.setBlockEntityData(tank, ModBlockEntities.FLUID_TANK.get(), water);
        // The fluid property reads 0.5 for this 4000 mb of fluid type 1.
        assertEquals(0.5F, ItemProperties.getProperty(tank, FluidTankItemVisuals.FLUID_PROPERTY).call(tank, null, null, 0));
        // Tint index 0 takes its colour from the stored fluid type.
        assertEquals(0xFF3F76E4, mc.getItemColors().getColor(tank, 0));
    }
}
