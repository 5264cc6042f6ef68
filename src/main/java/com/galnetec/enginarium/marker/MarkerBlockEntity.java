/*
 * Links marker blocks into a network along straight lines, and keeps each marker's link list saved
 * and mirrored to clients. rebuildConnectionNetwork works outward from this marker. From each
 * marker it reaches, it scans the six axis directions for the nearest other marker and records
 * every link on both ends. Before writing the new links, it empties the links of every marker
 * reachable through the old ones, so markers that dropped out end with none.
 * getConnectedNetworkPositions follows the stored links only and does no scanning.
 */
package com.galnetec.enginarium.marker;

import com.galnetec.enginarium.compat.ValueInput;
import com.galnetec.enginarium.compat.ValueOutput;
import com.galnetec.enginarium.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class MarkerBlockEntity extends BlockEntity {

    /**
     * Inclusive scan range along one axis, so a marker 64 blocks away is not found.
     */
    public static final int MAX_DISTANCE = 63;

    /**
     * Insertion order is kept, so save and load preserve the sorted order that setConnections
     * writes.
     */
    private final Set<BlockPos> connections = new LinkedHashSet<>();

    public MarkerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.MARKER.get(), pos, blockState);
    }

    public List<BlockPos> getConnections() {
        return List.copyOf(connections);
    }

    public boolean isActivated() {
        return !connections.isEmpty();
    }

    /**
     * Breadth-first walk over the stored links, starting here. Every position reached goes into
     * the result, this one included. Only positions that still hold a marker have their own links
     * followed, so a stale link appears in the result as a dead end.
     */
    public Set<BlockPos> getConnectedNetworkPositions(ServerLevel level) {
        Set<BlockPos> result = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition.immutable());
        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            if (!result.add(current)) {
                continue;
            }
            if (!(level.getBlockEntity(current) instanceof MarkerBlockEntity marker)) {
                continue;
            }
            for (BlockPos connected : marker.connections) {
                if (!result.contains(connected)) {
                    queue.addLast(connected.immutable());
                }
            }
        }
        return Set.copyOf(result);
    }

    public int rebuildConnectionNetwork(ServerLevel level) {
        Map<BlockPos, Set<BlockPos>> network = new LinkedHashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new LinkedHashSet<>();
        BlockPos start = worldPosition.immutable();
        queue.add(start);

        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            if (!visited.add(current)) {
                continue;
            }
            if (!(level.getBlockEntity(current) instanceof MarkerBlockEntity)) {
                continue;
            }

            // The entry is created even when no neighbour is found, so a lone marker still gets an
            // empty set and is written below.
            Set<BlockPos> currentConnections = network.computeIfAbsent(current, ignored -> new LinkedHashSet<>());
            for (Direction direction : Direction.values()) {
                BlockPos found = findNearestMarker(level, current, direction);
                if (found == null) {
                    continue;
                }
                currentConnections.add(found);
                // Links are stored on both ends. For example, markers at x=0 and x=10 on one row
                // find each other at distance 10, from the east scan and the west scan.
                network.computeIfAbsent(found, ignored -> new LinkedHashSet<>()).add(current);
                if (!visited.contains(found)) {
                    queue.addLast(found);
                }
            }
        }

        // Clearing must come before the writes below. It follows the old links, and if it ran
        // afterwards it would wipe the new ones as well.
        clearExistingNetwork(level);
        for (Map.Entry<BlockPos, Set<BlockPos>> entry : network.entrySet()) {
            if (level.getBlockEntity(entry.getKey()) instanceof MarkerBlockEntity marker) {
                marker.setConnections(entry.getValue());
            }
        }

        // Counts only this marker's own links. It is 0 when no marker stands at this position,
        // because then nothing was recorded for it.
        Set<BlockPos> direct = network.get(start);
        return direct == null ? 0 : direct.size();
    }

    private void clearExistingNetwork(ServerLevel level) {
        Set<BlockPos> toClear = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition.immutable());

        while (!queue.isEmpty()) {
            BlockPos pos = queue.removeFirst();
            if (!toClear.add(pos)) {
                continue;
            }
            if (!(level.getBlockEntity(pos) instanceof MarkerBlockEntity marker)) {
                continue;
            }
            for (BlockPos connected : marker.connections) {
                if (!toClear.contains(connected)) {
                    queue.addLast(connected);
                }
            }
        }

        for (BlockPos pos : toClear) {
            if (level.getBlockEntity(pos) instanceof MarkerBlockEntity marker) {
                marker.setConnections(List.of());
            }
        }
    }

    @Nullable
    private static BlockPos findNearestMarker(ServerLevel level, BlockPos origin, Direction direction) {
        // Stops at the first marker in line, so a marker behind a nearer one on the same axis is
        // never linked directly.
        for (int distance = 1; distance <= MAX_DISTANCE; distance++) {
            BlockPos candidate = origin.relative(direction, distance);
            if (level.getBlockEntity(candidate) instanceof MarkerBlockEntity) {
                return candidate.immutable();
            }
        }
        return null;
    }

    private void setConnections(Collection<BlockPos> positions) {
        connections.clear();
        positions.stream()
                .map(BlockPos::immutable)
                .sorted(Comparator.comparingLong(BlockPos::asLong))
                .forEach(connections::add);
        setChanged();
        syncToClient();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ValueOutput output = new ValueOutput(tag, registries);
        super.saveAdditional(tag, registries);
        // Stored as a count plus one packed long per key: Connection0, Connection1 and so on.
        output.putInt("ConnectionCount", connections.size());
        int index = 0;
        for (BlockPos pos : connections) {
            output.putLong("Connection" + index, pos.asLong());
            index++;
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ValueInput input = new ValueInput(tag, registries);
        super.loadAdditional(tag, registries);
        connections.clear();
        // At most one connection per direction.
        int count = Math.max(0, Math.min(6, input.getIntOr("ConnectionCount", 0)));
        for (int index = 0; index < count; index++) {
            long packed = input.getLongOr("Connection" + index, Long.MIN_VALUE);
            // A value of Long.MIN_VALUE is skipped instead of being turned into a position.
            if (packed != Long.MIN_VALUE) {
                connections.add(BlockPos.of(packed));
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data, links included, so a client loading the chunk sees the same
        // links.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void syncToClient() {
        // Only the server pushes updates, and with no level yet there is no one to notify.
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        // Passing the same state as old and new triggers a client update without changing the
        // block; the data packet comes from getUpdatePacket.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }
}
