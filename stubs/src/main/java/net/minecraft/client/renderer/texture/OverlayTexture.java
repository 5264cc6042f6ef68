// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /**
     * Overlay coordinates (u 0, v 10): no hurt flash and no white flash.
     */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
