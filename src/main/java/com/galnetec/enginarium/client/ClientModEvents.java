/*
 * Binds a renderer factory to each of the mod's block entity types when the client's renderer
 * registration event fires, so those blocks draw custom visuals. The handler is static and is
 * found through the subscriber annotation.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.energycore.EnergyCoreContent;
import com.galnetec.enginarium.quarry.QuarryContent;
import com.galnetec.enginarium.registry.ModBlockEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Dist.CLIENT keeps this subscriber off dedicated servers, which lack the client rendering classes
 * these renderers use.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class ClientModEvents {

	/**
	 * Holds only a static handler, so it is never instantiated.
	 */
	private ClientModEvents() {
	}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// These four types are read through get() from the registry holders; the content-class
		// fields below are passed as they stand.
		event.registerBlockEntityRenderer(ModBlockEntities.FLUID_TANK.get(), FluidTankRenderer::new);
		event.registerBlockEntityRenderer(ModBlockEntities.PIPE.get(), PipeBlockEntityRenderer::new);
		event.registerBlockEntityRenderer(ModBlockEntities.FLUID_PIPE.get(), FluidPipeRenderer::new);
		event.registerBlockEntityRenderer(ModBlockEntities.MARKER.get(), MarkerRenderer::new);
		event.registerBlockEntityRenderer(QuarryContent.QUARRY_BLOCK_ENTITY, QuarryLaserRenderer::new);
		event.registerBlockEntityRenderer(ChestContent.CHEST_BLOCK_ENTITY, EnginariumChestRenderer::new);
		event.registerBlockEntityRenderer(EnergyCoreContent.ENERGY_CORE_BLOCK_ENTITY, EnergyCoreRenderer::new);
	}

}
