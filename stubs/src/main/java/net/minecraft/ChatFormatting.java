// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Legacy text formats; the stand-in holds the colours the mod uses. */
public enum ChatFormatting {
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00),
    AQUA(0x55FFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** The colour as 0xRRGGBB. */
    @Nullable
    public Integer getColor() {
        return color;
    }
}
