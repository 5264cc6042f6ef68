package com.galnetec.enginarium.client.compat;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the per-frame render states: the packed light that submit draws with.
 */
public class BlockEntityRenderState {
    public int lightCoords;

    /**
     * Fills the base fields from the block entity. The crumbling overlay is always null in this
     * version, so it is not kept.
     */
    public static void extractBase(
            BlockEntity blockEntity,
            BlockEntityRenderState state,
            @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress
    ) {
        Level level = blockEntity.getLevel();
        // Without a level there is no world light, so the block is drawn fully lit.
        state.lightCoords = level != null ? LevelRenderer.getLightColor(level, blockEntity.getBlockPos()) : 0x00F000F0;
    }
}
