/*
 * A per-frame snapshot that the chest renderer fills from the block entity and then draws from.
 */
package com.galnetec.enginarium.client;

import com.galnetec.enginarium.client.compat.BlockEntityRenderState;

import net.minecraft.core.Direction;

public final class EnginariumChestRenderState extends BlockEntityRenderState {
    public Direction facing = Direction.NORTH;
    public float lidProgress = 0.0F;
    public String textureBase = "iron_chest";
}
