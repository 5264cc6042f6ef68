/*
 * Immutable holder for the camera's world position during a render call.
 */
package com.galnetec.enginarium.client.compat;

import net.minecraft.world.phys.Vec3;

public final class CameraRenderState {
    public final Vec3 pos;

    public CameraRenderState(Vec3 pos) {
        this.pos = pos;
    }
}
