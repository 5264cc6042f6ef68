// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /**
     * Packed light with block and sky light both at 15.
     */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    /**
     * The host world has no light engine, so every position is fully lit.
     */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }
}
