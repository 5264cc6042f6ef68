/*
 * Adapts a state-based renderer contract onto the vanilla BlockEntityRenderer. Each render call
 * creates a fresh state, fills it from the block entity, then submits it for drawing. Implementers
 * supply only the state factory and submit, since extraction and the off-screen checks have
 * defaults.
 */
package com.galnetec.enginarium.client.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface CompatBlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> extends BlockEntityRenderer<T> {
    S createRenderState();

    default void extractRenderState(
            T blockEntity,
            S state,
            float partialTick,
            Vec3 cameraPosition,
            @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress
    ) {
        BlockEntityRenderState.extractBase(blockEntity, state, breakProgress);
    }

    void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState);

    default boolean shouldRenderOffScreen() {
        return false;
    }

    /**
     * The per-entity overload defers to the no-argument version, so overriding either one changes
     * the answer.
     */
    default boolean shouldRenderOffScreen(T blockEntity) {
        return shouldRenderOffScreen();
    }

    @Override
    default void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The camera position is read once and shared by extraction and the camera state, so both
        // see the same point.
        Vec3 cameraPosition = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        S state = createRenderState();
        // No crumbling overlay is available on this path, so extraction always receives null for
        // break progress.
        extractRenderState(blockEntity, state, partialTick, cameraPosition, null);
        // The collector wraps the vanilla buffer source, so geometry from submit is written during
        // this call.
        submit(state, poseStack, new SubmitNodeCollector(bufferSource), new CameraRenderState(cameraPosition));
    }
}
