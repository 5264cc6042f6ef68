// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/** The server's world: ticks block entities by their blocks' tickers and keeps chunk tickets. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final Map<ChunkPos, Set<Object>> chunkTickets = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        // Always zero, unlike the game's world seed.
        return 0L;
    }

    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** One game tick: time moves on, then every block entity's ticker runs, then open menus sync. */
    public void tick() {
        // Both clocks always advance, whereas the game halts day time when the daylight cycle rule
        // is off.
        gameTime++;
        dayTime++;
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved() && getBlockEntity(blockEntity.getBlockPos()) == blockEntity) {
                tickBlockEntity(blockEntity);
            }
        }
        for (Entity entity : getAllEntities()) {
            entity.tick();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Tells every player in the level, not only those tracking the chunk.
        for (ServerPlayer player : players()) {
            player.connection.blockChanged(this, pos);
        }
    }

    @Override
    public void blockEvent(BlockPos pos, net.minecraft.world.level.block.Block block, int id, int param) {
        // Runs at once here for every player in the level; the game queues block events for later
        // in the tick and sends them to nearby players.
        super.blockEvent(pos, block, id, param);
        for (ServerPlayer player : players()) {
            player.connection.blockEvent(pos, block, id, param);
        }
    }

    /** Adds or removes an owner's ticket on a chunk, as TicketController asks. */
    public boolean forceChunkTicket(TicketController controller, BlockPos owner, int chunkX, int chunkZ, boolean add) {
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        Object ticket = List.of(controller.id(), owner);
        if (add) {
            return chunkTickets.computeIfAbsent(chunk, key -> new HashSet<>()).add(ticket);
        }
        Set<Object> tickets = chunkTickets.get(chunk);
        boolean removed = tickets != null && tickets.remove(ticket);
        if (tickets != null && tickets.isEmpty()) {
            chunkTickets.remove(chunk);
        }
        return removed;
    }

    /** Host part: the chunks that hold at least one ticket. */
    public Set<ChunkPos> ticketedChunks() {
        return Set.copyOf(chunkTickets.keySet());
    }
}
