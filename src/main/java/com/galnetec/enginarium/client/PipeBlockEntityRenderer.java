/*
 * Draws the item stacks travelling through a pipe block entity in two stages. extractRenderState
 * copies each travelling item's input and output directions, stack and interpolated progress into
 * a PipeRenderState, together with the level. submit then walks those entries and, for each
 * non-empty stack, renderItem positions it on a path from the input side to the block centre and
 * on toward the output side. It spins and shrinks the stack there before drawing it. The stages
 * share data only through the state object, so extraction must run before submit for the same
 * frame.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;
import com.galnetec.enginarium.pipe.PipeBlockEntity;
import com.galnetec.enginarium.pipe.TravellingItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PipeBlockEntityRenderer implements CompatBlockEntityRenderer<PipeBlockEntity, PipeRenderState> {
    /**
     * Uniform scale for every drawn stack, shrinking it to a bit over a quarter of its normal
     * size.
     */
    private static final float ITEM_SCALE = 0.28F;

    private final ItemRenderer itemRenderer;

    public PipeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = Minecraft.getInstance().getItemRenderer();
    }

    @Override
    public PipeRenderState createRenderState() {
        return new PipeRenderState();
    }

    @Override
    public void extractRenderState(PipeBlockEntity blockEntity, PipeRenderState state, float partialTicks, Vec3 cameraPos, @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        CompatBlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPos, breakProgress);
        // Clearing first keeps entries from an earlier extraction into the same state object from
        // piling up alongside the new ones.
        state.items.clear();

        // The level stays null when it isn't a ClientLevel, and the item render still takes that
        // null.
        ClientLevel level = null;
        if (blockEntity.getLevel() instanceof ClientLevel cl) {
            level = cl;
        }
        state.level = level;

        for (TravellingItem item : blockEntity.getTravellingItems()) {
            PipeRenderState.ItemEntry entry = new PipeRenderState.ItemEntry();
            entry.inputDirection = item.getInputDirection();
            entry.outputDirection = item.getOutputDirection();
            // Progress is advanced by the fraction of the tick elapsed and capped at 1. For
            // example, progress 0.9, speed 0.2 and partialTicks 0.75 give 0.9 + 0.15 = 1.05,
            // clamped to 1.0, so the item stops at the output end.
            entry.progress = Math.min(1.0F, item.getProgress() + partialTicks * item.getSpeed());

            entry.item = item.getStack();
            state.items.add(entry);
        }
    }

    @Override
    public void submit(PipeRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        for (PipeRenderState.ItemEntry entry : state.items) {
            // Entries with an empty stack draw nothing.
            if (entry.item.isEmpty()) continue;
            renderItem(entry, state, poseStack, collector);
        }
    }

    private void renderItem(PipeRenderState.ItemEntry entry, PipeRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        Direction inputDir = entry.inputDirection;
        Direction outputDir = entry.outputDirection;
        float progress = entry.progress;

        double offsetX = 0.5;
        double offsetY = 0.5;
        double offsetZ = 0.5;

        // The first half moves from the input side to the centre, with t falling from 1 to 0. For
        // progress 0.25 with an input direction whose Z step is -1, t = 0.5 and offsetZ = 0.5 -
        // 0.225 = 0.275. The second half moves from the centre toward the output side, with t
        // rising from 0 to 1. At progress 1 the item sits 0.45 from the centre, which is 0.05
        // inside the block edge.
        if (progress <= 0.5F) {
            double t = 1.0 - (progress * 2.0);
            offsetX += inputDir.getStepX() * 0.45 * t;
            offsetY += inputDir.getStepY() * 0.45 * t;
            offsetZ += inputDir.getStepZ() * 0.45 * t;
        } else {
            double t = (progress - 0.5) * 2.0;
            offsetX += outputDir.getStepX() * 0.45 * t;
            offsetY += outputDir.getStepY() * 0.45 * t;
            offsetZ += outputDir.getStepZ() * 0.45 * t;
        }

        // Pushing and popping around each item keeps its translate, rotate and scale from
        // compounding onto the next entry.
        poseStack.pushPose();
        poseStack.translate(offsetX, offsetY, offsetZ);

        // The spin about the vertical axis runs from 22.5 degrees at progress 0 to 67.5 degrees at
        // progress 1.
        float rotation = 22.5F + (progress * 45.0F);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        poseStack.scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);

        // The block's light value is passed through with no overlay. The level may be null here,
        // as set during extraction.
        this.itemRenderer.renderStatic(entry.item, ItemDisplayContext.FIXED, state.lightCoords, OverlayTexture.NO_OVERLAY,
                poseStack, collector.bufferSource(), state.level, 0);

        poseStack.popPose();
    }
}
