/*
 * Tests the quarry. It must refuse a marker area that contains the quarry itself. Given a valid
 * area, it takes it, removes the markers, and does nothing until it has power. With power it
 * builds a frame, mines layer by layer down to bedrock, and puts the items in an adjacent chest.
 * It keeps its chunks loaded while it works and leaves no quarry blocks or chunk tickets once
 * broken. Without markers it uses a default area and sends what it mines into a pipe above it.
 * Power comes from a god power block through a wooden and a diamond conductive pipe.
 */
package com.galnetec.enginarium.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.enginarium.TestWorld;
import com.galnetec.enginarium.conductivepipe.ConductivePipeContent;
import com.galnetec.enginarium.godpower.GodPowerContent;
import com.galnetec.enginarium.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class QuarryMiningTest {
    /**
     * Ticks one at a time and stops as soon as the condition holds, for at most 2000 ticks. The
     * test fails if the condition never holds.
     */
    private static void tickUntil(TestWorld world, BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            world.tick(1);
        }
        assertTrue(done.getAsBoolean(), "reached within 2000 ticks");
    }

    /** God power block -> wooden -> diamond conductive pipe -> the block at target, laid westward from it. */
    private static void powerFromWest(TestWorld world, BlockPos target) {
        // Laid westward from the target: the diamond pipe next to it, then the wooden pipe, then
        // the god power block three blocks away.
        world.place(target.west(), ConductivePipeContent.DIAMOND_ITEM, Direction.EAST);
        world.place(target.west().west(), ConductivePipeContent.WOODEN_ITEM, Direction.EAST);
        world.place(target.west().west().west(), GodPowerContent.GOD_POWER_ITEM, Direction.EAST);
    }

    private static List<String> contents(ChestBlockEntity chest) {
        List<String> items = new ArrayList<>();
        // Lists the non-empty slots in slot order as count and item id, for example "1
        // minecraft:stone".
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            if (!chest.getItem(slot).isEmpty()) {
                items.add(chest.getItem(slot).getCount() + " " + chest.getItem(slot).getItem());
            }
        }
        return items;
    }

    @Test
    void markersWhoseAreaHoldsTheQuarryAreNotTaken() {
        TestWorld world = new TestWorld();
        // These markers are the corners of a 5 by 5 area, from x 0 to 4 and z 0 to 4.
        List<BlockPos> markers = List.of(new BlockPos(0, 64, 0), new BlockPos(4, 64, 0), new BlockPos(0, 64, 4), new BlockPos(4, 64, 4));
        markers.forEach(pos -> world.place(pos, ModItems.MARKER.get(), Direction.NORTH));
        world.use(markers.get(0));
        // Beside the first marker, on the area's edge toward the second: its frame would replace the quarry.
        world.place(new BlockPos(1, 64, 0), QuarryContent.QUARRY_ITEM, Direction.SOUTH);
        // No message is sent and every marker stays, so the quarry did not take the area.
        assertTrue(world.player.receivedMessages().isEmpty());
        markers.forEach(pos -> assertTrue(world.state(pos).is(ModItems.MARKER.get().getBlock()), pos + " marker kept"));
    }

    @Test
    void quarryTakesMarkerAreaBuildsFrameMinesToBedrockIntoChestAndCleansUp() {
        TestWorld world = new TestWorld();
        // These corners span x 0 to 3 and z 0 to 3, the 4 by 4 area named in the message below.
        List<BlockPos> markers = List.of(new BlockPos(0, 64, 0), new BlockPos(3, 64, 0), new BlockPos(0, 64, 3), new BlockPos(3, 64, 3));
        markers.forEach(pos -> world.place(pos, ModItems.MARKER.get(), Direction.NORTH));
        world.use(markers.get(0));
        // Mining floor x 1..2, z 1..2; (1, 66, 1) lies in the space cleared for the frame.
        BlockPos cleared = new BlockPos(1, 66, 1), top = new BlockPos(2, 63, 2), ore = new BlockPos(1, 0, 2), bedrock = new BlockPos(1, -64, 1);
        // This stone lies in the space cleared for the frame.
        world.set(cleared, Blocks.STONE);
        // The stone at (1, 63, 1) and the dirt at (2, 63, 2) form the first mined layer, below the
        // marker level.
        world.set(new BlockPos(1, 63, 1), Blocks.STONE);
        world.set(top, Blocks.DIRT);
        world.set(ore, Blocks.IRON_ORE);
        // The cobblestone is at y -63, one block above the bedrock at y -64, which must stay.
        world.set(new BlockPos(2, -63, 1), Blocks.COBBLESTONE);
        world.set(bedrock, Blocks.BEDROCK);
        // The chest is directly north of the quarry at (-1, 64, 0).
        world.set(new BlockPos(-1, 64, -1), Blocks.CHEST);

        BlockPos quarryPos = new BlockPos(-1, 64, 0);
        // The quarry faces east, toward the marker area at x 0 and above.
        world.place(quarryPos, QuarryContent.QUARRY_ITEM, Direction.EAST);
        QuarryBlockEntity quarry = world.blockEntity(quarryPos);
        // The whole 4 by 4 area lies in chunk (0, 0), so the message reports 1 chunk.
        assertEquals("Quarry area set: 4 x 4 blocks | 1 chunk (1 x 1)", world.player.receivedMessages().get(0).getString());
        markers.forEach(pos -> assertFalse(world.state(pos).is(ModItems.MARKER.get().getBlock()), pos + " marker gone"));

        // For 40 ticks without power, no frame is built and no block is cleared.
        world.tick(40);
        assertFalse(quarry.isFrameComplete(), "no frame without EJ");
        assertTrue(world.state(cleared).is(Blocks.STONE), "nothing cleared without EJ");

        // The conductive pipes land at x -2 and -3 and the god power block at x -4.
        powerFromWest(world, quarryPos);
        tickUntil(world, quarry::isFrameComplete);
        assertFalse(world.state(cleared).is(Blocks.STONE), "frame space cleared");
        // These corner checks show the frame spans y 64 to 68 over x 0 to 3 and z 0 to 3.
        for (BlockPos corner : List.of(new BlockPos(0, 64, 0), new BlockPos(3, 64, 3), new BlockPos(0, 68, 3), new BlockPos(3, 66, 0))) {
            assertTrue(world.state(corner).is(QuarryFrameContent.QUARRY_FRAME), corner + " frame");
        }
        // Chunks (-1, 0) and (0, 0) hold tickets: the quarry at x -1 falls in chunk -1, and the
        // area in chunk 0.
        assertEquals(Set.of(new ChunkPos(-1, 0), new ChunkPos(0, 0)), world.level.ticketedChunks());

        // The test waits until the dirt on the top layer is mined.
        tickUntil(world, () -> world.state(top).isAir());
        // At that point the iron ore at y 0 is still in place, because layers are mined from the
        // top down.
        assertTrue(world.state(ore).is(Blocks.IRON_ORE), "deeper layers wait for the upper ones");
        tickUntil(world, quarry::isFinished);
        assertTrue(world.state(bedrock).is(Blocks.BEDROCK));
        // The chest holds one stack per block mined, in the order the layers were reached: stone
        // and dirt at y 63, iron ore at y 0, then cobblestone at y -63.
        assertEquals(List.of("1 minecraft:stone", "1 minecraft:dirt", "1 minecraft:iron_ore", "1 minecraft:cobblestone"),
                contents(world.blockEntity(new BlockPos(-1, 64, -1))));

        // Breaking the quarry must release both chunk tickets.
        world.breakBlock(quarryPos, new ItemStack(Items.DIAMOND_PICKAXE));
        assertEquals(Set.of(), world.level.ticketedChunks());
        // No block whose description id contains "quarry_" may remain anywhere in the level.
        world.level.getBlockStates().forEach((pos, state) ->
                assertFalse(state.getBlock().getDescriptionId().contains("quarry_"), pos + " " + state + " left behind"));
    }

    @Test
    void withoutMarkersTheQuarryUsesItsDefaultAreaAndFeedsAnAdjacentPipe() {
        TestWorld world = new TestWorld();
        // The stone at (0, 63, -6) lies inside the default area north of the quarry.
        BlockPos quarryPos = new BlockPos(0, 64, 0), stone = new BlockPos(0, 63, -6);
        world.set(stone, Blocks.STONE);
        // A cobblestone pipe is placed on top of the quarry, with a chest on top of that pipe to
        // receive its output.
        world.place(quarryPos.above(), ModItems.COBBLESTONE_PIPE.get(), Direction.NORTH);
        world.set(quarryPos.above(2), Blocks.CHEST);
        world.place(quarryPos, QuarryContent.QUARRY_ITEM, Direction.NORTH);
        QuarryBlockEntity quarry = world.blockEntity(quarryPos);
        powerFromWest(world, quarryPos);

        tickUntil(world, quarry::isFinished);
        // Forty more ticks let the mined stone travel through the pipe into the chest.
        world.tick(40);

        // Using the default area sends no message.
        assertTrue(world.player.receivedMessages().isEmpty());
        // Default frame: 5 blocks to each side, forward 1..11 (north), 4 high.
        assertTrue(world.state(new BlockPos(-5, 64, -1)).is(QuarryFrameContent.QUARRY_FRAME));
        // This is the far top corner: 5 blocks east, 4 above, and 11 north of the quarry.
        assertTrue(world.state(new BlockPos(5, 68, -11)).is(QuarryFrameContent.QUARRY_FRAME));
        assertTrue(world.state(stone).isAir());
        // The mined stone reaches the chest above the pipe.
        assertEquals(List.of("1 minecraft:stone"), contents(world.blockEntity(quarryPos.above(2))));
    }
}
