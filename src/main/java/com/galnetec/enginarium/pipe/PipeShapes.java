/*
 * Precomputes pipe outlines. A static block unions the core with the arms selected by each bit of
 * a six-bit mask, and get packs six connection flags into that mask to index the table. Lookups
 * therefore allocate nothing, and Shapes.or runs only during class initialisation.
 */
package com.galnetec.enginarium.pipe;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Outline of a pipe: an 8-pixel core with one arm out to each connected face. All 64 combinations
 * are built once.
 */
public final class PipeShapes {
    /**
     * Coordinates are in pixels, 0 to 16 per block. Each arm runs from the core's face to the
     * block's face on its side.
     */
    private static final VoxelShape CORE = Block.box(4.0D, 4.0D, 4.0D, 12.0D, 12.0D, 12.0D);
    private static final VoxelShape NORTH_ARM = Block.box(4.0D, 4.0D, 0.0D, 12.0D, 12.0D, 4.0D);
    private static final VoxelShape SOUTH_ARM = Block.box(4.0D, 4.0D, 12.0D, 12.0D, 12.0D, 16.0D);
    private static final VoxelShape EAST_ARM = Block.box(12.0D, 4.0D, 4.0D, 16.0D, 12.0D, 12.0D);
    private static final VoxelShape WEST_ARM = Block.box(0.0D, 4.0D, 4.0D, 4.0D, 12.0D, 12.0D);
    private static final VoxelShape UP_ARM = Block.box(4.0D, 12.0D, 4.0D, 12.0D, 16.0D, 12.0D);
    private static final VoxelShape DOWN_ARM = Block.box(4.0D, 0.0D, 4.0D, 12.0D, 4.0D, 12.0D);

    /**
     * Indexed by a mask with north = 1, south = 2, east = 4, west = 8, up = 16, down = 32.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[64];

    static {
        for (int mask = 0; mask < SHAPES.length; mask++) {
            VoxelShape shape = CORE;
            // Example: mask 5 (north and east) gives the core joined with NORTH_ARM and EAST_ARM.
            if ((mask & 1) != 0) shape = Shapes.or(shape, NORTH_ARM);
            if ((mask & 2) != 0) shape = Shapes.or(shape, SOUTH_ARM);
            if ((mask & 4) != 0) shape = Shapes.or(shape, EAST_ARM);
            if ((mask & 8) != 0) shape = Shapes.or(shape, WEST_ARM);
            if ((mask & 16) != 0) shape = Shapes.or(shape, UP_ARM);
            if ((mask & 32) != 0) shape = Shapes.or(shape, DOWN_ARM);
            SHAPES[mask] = shape;
        }
    }

    private PipeShapes() {
    }

    public static VoxelShape get(boolean north, boolean south, boolean east, boolean west, boolean up, boolean down) {
        // Bit values match the table's build order. For example, north and up give 1 | 16 = 17.
        int mask = (north ? 1 : 0)
                | (south ? 2 : 0)
                | (east ? 4 : 0)
                | (west ? 8 : 0)
                | (up ? 16 : 0)
                | (down ? 32 : 0);
        // The mask is always between 0 and 63, so the index stays inside the 64-entry table.
        return SHAPES[mask];
    }
}
