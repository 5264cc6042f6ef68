package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.BlockEntityRenderState;

/**
 * Render-state snapshot for {@link EnderPipeRenderer}. Carries the three channel
 * colors extracted from the Ender Pipe block entity so the renderer does not
 * touch the block entity during the submit pass.
 */
public final class EnderPipeRenderState extends BlockEntityRenderState {
    /**
     * A value of -1 means no color. The renderer skips any value outside 0 to 15, so the defaults
     * draw nothing.
     */
    public int color0 = -1;
    public int color1 = -1;
    public int color2 = -1;
}
