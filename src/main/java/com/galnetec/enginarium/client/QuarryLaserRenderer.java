/*
 * Renders the quarry's construction laser as a thin square beam from the centre of the quarry
 * block to the centre of its target block. Each frame, extractRenderState copies whether a target
 * exists, and its offset from the quarry, into a QuarryLaserRenderState. submit then queues custom
 * geometry that drawBeam builds from that offset alone, in block-local coordinates.
 * getRenderBoundingBox widens the cull box to span both blocks.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.RenderTypes;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;
import com.galnetec.enginarium.quarry.QuarryBlockEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class QuarryLaserRenderer implements CompatBlockEntityRenderer<QuarryBlockEntity, QuarryLaserRenderState> {
    private static final ResourceLocation RED_TEXTURE = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/item/marker/marker_connected.png");
    /**
     * Half the side of the beam's square cross-section. Each corner sits one radius along each of
     * two side axes, so the beam is 1/16 block wide.
     */
    private static final double BEAM_RADIUS = 0.03125D;
    /**
     * Used as the light value of every vertex, wherever the beam passes.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    public QuarryLaserRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public QuarryLaserRenderState createRenderState() {
        return new QuarryLaserRenderState();
    }

    @Override
    public AABB getRenderBoundingBox(QuarryBlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        // Without a target, only the quarry block's own cube is needed.
        if (!blockEntity.hasConstructionLaserTarget()) return new AABB(pos);

        BlockPos target = blockEntity.getConstructionLaserTarget();
        // Mins subtract 1 and maxes add 2, which covers the whole far block (it spans max to
        // max+1) plus a one-block margin. For example, pos (0,64,0) and target (10,60,-5) give a
        // box from (-1,59,-6) to (12,66,2).
        return new AABB(
                Math.min(pos.getX(), target.getX()) - 1,
                Math.min(pos.getY(), target.getY()) - 1,
                Math.min(pos.getZ(), target.getZ()) - 1,
                Math.max(pos.getX(), target.getX()) + 2,
                Math.max(pos.getY(), target.getY()) + 2,
                Math.max(pos.getZ(), target.getZ()) + 2
        );
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        return 512;
    }

    @Override
    public void extractRenderState(QuarryBlockEntity blockEntity, QuarryLaserRenderState state, float partialTick, Vec3 cameraPos, @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // Base fields are filled first, then the laser fields.
        CompatBlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPos, crumblingOverlay);
        state.active = blockEntity.hasConstructionLaserTarget();
        if (!state.active) {
            // An inactive state gets a zero offset; submit returns before reading it.
            state.relativeTarget = Vec3.ZERO;
            return;
        }

        BlockPos origin = blockEntity.getBlockPos();
        BlockPos target = blockEntity.getConstructionLaserTarget();
        // The offset is stored relative to the quarry because the beam is drawn in the block's
        // local space, where the quarry's corner is 0,0,0.
        state.relativeTarget = new Vec3(
                target.getX() - origin.getX(),
                target.getY() - origin.getY(),
                target.getZ() - origin.getZ()
        );
    }

    @Override
    public void submit(QuarryLaserRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        if (!state.active) return;

        RenderType type = RenderTypes.entityTranslucent(RED_TEXTURE);
        submitNodeCollector.submitCustomGeometry(poseStack, type, (pose, buffer) -> drawBeam(pose, buffer, state.relativeTarget));
    }

    private static void drawBeam(PoseStack.Pose pose, VertexConsumer buffer, Vec3 relativeTarget) {
        // Both ends sit at block centres: the end is the target offset plus 0.5 on each axis.
        Vec3 start = new Vec3(0.5D, 0.5D, 0.5D);
        Vec3 end = new Vec3(relativeTarget.x + 0.5D, relativeTarget.y + 0.5D, relativeTarget.z + 0.5D);
        Vec3 direction = end.subtract(start);
        // A target in the same block gives a zero-length beam; returning here avoids normalising a
        // zero vector.
        if (direction.lengthSqr() < 0.000001D) return;

        Vec3 forward = direction.normalize();
        // Crossing forward with a nearly parallel vector would give almost zero, so a nearly
        // vertical beam (|y| ≥ 0.95) uses the X axis instead of world up.
        Vec3 reference = Math.abs(forward.y) < 0.95D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 right = forward.cross(reference).normalize().scale(BEAM_RADIUS);
        // up is perpendicular to both forward and right, which gives two side axes for the square
        // cross-section.
        Vec3 up = forward.cross(right).normalize().scale(BEAM_RADIUS);

        // Corners b1–b4 go round the start square in order (+r+u, +r−u, −r−u, −r+u), and e1–e4
        // match them at the end.
        Vec3 b1 = start.add(right).add(up);
        Vec3 b2 = start.add(right).subtract(up);
        Vec3 b3 = start.subtract(right).subtract(up);
        Vec3 b4 = start.subtract(right).add(up);
        Vec3 e1 = end.add(right).add(up);
        Vec3 e2 = end.add(right).subtract(up);
        Vec3 e3 = end.subtract(right).subtract(up);
        Vec3 e4 = end.subtract(right).add(up);

        // Each face joins two adjacent start corners to their end corners. The four sides form an
        // open tube with no end caps.
        face(pose, buffer, b1, b2, e2, e1);
        face(pose, buffer, b2, b3, e3, e2);
        face(pose, buffer, b3, b4, e4, e3);
        face(pose, buffer, b4, b1, e1, e4);
    }

    private static void face(PoseStack.Pose pose, VertexConsumer buffer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4) {
        // The normal comes from the cross product of edges from p1, so the corner winding decides
        // which way it points.
        Vec3 normal = p2.subtract(p1).cross(p3.subtract(p1)).normalize();
        // The UVs stretch the full texture once over each face, whatever the beam length.
        vertex(pose, buffer, p1, 0.0F, 1.0F, normal);
        vertex(pose, buffer, p2, 1.0F, 1.0F, normal);
        vertex(pose, buffer, p3, 1.0F, 0.0F, normal);
        vertex(pose, buffer, p4, 0.0F, 0.0F, normal);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, Vec3 point, float u, float v, Vec3 normal) {
        buffer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(0xFFFFFFFF)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
