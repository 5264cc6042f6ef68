/*
 * Force-loads and releases chunks for quarries through a ticket controller registered at startup,
 * with each ticket owned by a quarry's block position.
 */
package com.galnetec.enginarium.quarry;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

@EventBusSubscriber(modid = "enginarium")
public final class QuarryChunkLoading {
    private static final TicketController CONTROLLER =
            new TicketController(ResourceLocation.fromNamespaceAndPath("enginarium", "quarry_chunk_loading"));

    private QuarryChunkLoading() {
    }

    @SubscribeEvent
    public static void registerTicketController(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }

    /**
     * Adds or removes tickets for every chunk in the inclusive rectangle; for example, chunks 0..2
     * by -1..0 touch six chunks. With add false, the same owner's tickets are released, and the
     * final false requests non-ticking loads. If a minimum exceeds its maximum, nothing happens.
     */
    public static void forceRange(
            ServerLevel level,
            BlockPos owner,
            int minChunkX,
            int maxChunkX,
            int minChunkZ,
            int maxChunkZ,
            boolean add
    ) {
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                CONTROLLER.forceChunk(level, owner, chunkX, chunkZ, add, false);
            }
        }
    }
}
