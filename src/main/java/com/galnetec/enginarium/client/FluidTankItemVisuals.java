/*
 * Client-only visuals for the fluid tank's item form. On client setup it registers an item
 * property that turns the fluid stored in a tank stack into a number the item model can select on.
 * It also registers a colour handler that tints the tank item's layers.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.registry.ModBlocks;
import com.galnetec.enginarium.tank.FluidTankBlockEntity;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class FluidTankItemVisuals {
  public static final ResourceLocation FLUID_PROPERTY = ResourceLocation.fromNamespaceAndPath("enginarium", "fluid");
  private static final int WATER_TINT = 0xFF3F76E4;

  private FluidTankItemVisuals() {
  }

  @SubscribeEvent
  public static void clientSetup(FMLClientSetupEvent event) {
    // enqueueWork moves the registration onto the main thread instead of running it inside the
    // parallel setup event. The property reads only the stack; level, entity and seed are ignored.
    event.enqueueWork(() -> ItemProperties.register(
        ModBlocks.FLUID_TANK.get().asItem(),
        FLUID_PROPERTY,
        (stack, level, entity, seed) -> fluidProperty(stack)));
  }

  @SubscribeEvent
  public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
    // Tint index 0 always gets the water colour, whatever fluid the stack holds. Any other index
    // gets opaque white, which leaves the texture as it is.
    event.register(
        (stack, tintIndex) -> tintIndex == 0 ? WATER_TINT : 0xFFFFFFFF,
        ModBlocks.FLUID_TANK.get());
  }

  // Fluid type 1 is water, 2 is lava.
  private static float fluidProperty(ItemStack stack) {
    // Water gives 0.5 and lava gives 1.0. Empty or any other type falls through to 0.
    int fluidType = FluidTankBlockEntity.getStoredFluidTypeFromItem(stack);
    if (fluidType == FluidTankBlockEntity.FLUID_WATER) {
      return 0.5F;
    }
    if (fluidType == FluidTankBlockEntity.FLUID_LAVA) {
      return 1.0F;
    }
    return 0.0F;
  }
}
