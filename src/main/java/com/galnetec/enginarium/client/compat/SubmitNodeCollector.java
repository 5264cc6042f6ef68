/*
 * Wraps a MultiBufferSource so renderers can submit geometry. Submission happens at once rather
 * than being queued: the callback runs immediately with the current pose and the buffer for the
 * requested render type.
 */
package com.galnetec.enginarium.client.compat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public final class SubmitNodeCollector {
    private final MultiBufferSource bufferSource;

    public SubmitNodeCollector(MultiBufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public MultiBufferSource bufferSource() {
        return bufferSource;
    }

    /**
     * Uses the top pose of the stack at call time, so any push or transform must happen before
     * this call.
     */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last(), this.bufferSource.getBuffer(renderType));
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
