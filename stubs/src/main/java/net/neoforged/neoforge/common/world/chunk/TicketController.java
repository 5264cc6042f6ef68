// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/** Forces chunks to stay loaded on behalf of an owner; must be registered before use. */
public final class TicketController {
    private final ResourceLocation id;

    public TicketController(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!RegisterTicketControllersEvent.isRegistered(this)) {
            throw new IllegalArgumentException("Attempted to use an unregistered ticket controller " + id);
        }
        return level.forceChunkTicket(this, owner.immutable(), chunkX, chunkZ, add);
    }
}
