/*
 * Places markers at the four corners of a 6 by 4 rectangle and uses one of them. Each corner must
 * become active and link to the two corners that share its x or its z. The network reached from
 * the used marker must be exactly those four, while a fifth marker out of range stays inactive.
 */
package com.galnetec.enginarium.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.marker.MarkerBlockEntity;
import com.galnetec.enginarium.registry.ModItems;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class QuarryMarkerTest {
    @Test
    void markersAtRectangleCornersLinkAlongTheAxesWhenOneIsUsed() {
        TestWorld world = new TestWorld();
        // a and b share z = 0, c and d share z = 3, a and c share x = 0, and b and d share x = 5.
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(5, 64, 0), c = new BlockPos(0, 64, 3), d = new BlockPos(5, 64, 3);
        BlockPos tooFar = new BlockPos(5, 64, 67); // 64 blocks from d, past the search range
        for (BlockPos pos : List.of(a, b, c, d, tooFar)) {
            world.place(pos, ModItems.MARKER.get(), Direction.NORTH);
        }
        MarkerBlockEntity marker = world.blockEntity(a);
        assertFalse(marker.isActivated());

        // Only marker a is used, yet all four corners must become active.
        world.use(a);

        // Links run only along the axes, so there are no diagonal links: a to d and b to c are
        // absent.
        Map<BlockPos, Set<BlockPos>> links = Map.of(a, Set.of(b, c), b, Set.of(a, d), c, Set.of(a, d), d, Set.of(b, c));
        links.forEach((pos, linked) -> {
            MarkerBlockEntity corner = world.blockEntity(pos);
            assertTrue(corner.isActivated(), pos + " activated");
            // Copying the connections into a set makes the check ignore their order.
            assertEquals(linked, Set.copyOf(corner.getConnections()), pos + " links");
        });
        // The network found from a covers exactly the four corners.
        assertEquals(links.keySet(), marker.getConnectedNetworkPositions(world.level));
        assertFalse(world.<MarkerBlockEntity>blockEntity(tooFar).isActivated());
    }
}
