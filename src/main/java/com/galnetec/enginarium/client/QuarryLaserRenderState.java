/*
 * Per-frame snapshot for the quarry laser: whether it draws, and its target's offset from the
 * block.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.BlockEntityRenderState;

import net.minecraft.world.phys.Vec3;

public final class QuarryLaserRenderState extends BlockEntityRenderState {
    public boolean active = false;
    public Vec3 relativeTarget = Vec3.ZERO;
}
