/*
 * Carries a core's charge fraction and animation clock from extraction to drawing.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.BlockEntityRenderState;

public final class EnergyCoreRenderState extends BlockEntityRenderState {
    public float chargeFraction;
    public float animationTime;
}
