package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.enginarium.client.compat.BlockEntityRenderState;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.RenderTypes;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;
import com.galnetec.enginarium.marker.MarkerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Draws a thin square beam from a marker's centre to each marker it is linked to, outlining the
 * area the markers mark.
 */
public final class MarkerRenderer implements CompatBlockEntityRenderer<MarkerBlockEntity, MarkerRenderer.MarkerRenderState> {
    private static final ResourceLocation LINK_TEXTURE = ResourceLocation.fromNamespaceAndPath("enginarium", "textures/item/marker/marker_connected.png");
    /**
     * 1/32 block, so the beam is 1/16 block across, as thick as the quarry laser.
     */
    private static final double BEAM_RADIUS = 0.03125D;
    private static final int FULL_BRIGHT = 0x00F000F0;

    public MarkerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public MarkerRenderState createRenderState() {
        return new MarkerRenderState();
    }

    @Override
    public AABB getRenderBoundingBox(MarkerBlockEntity marker) {
        // Covers the marker and every linked marker, so a beam stays drawn while any part of it
        // is in view.
        AABB box = new AABB(marker.getBlockPos());
        for (BlockPos linked : marker.getConnections()) {
            box = box.minmax(new AABB(linked));
        }
        return box;
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public void extractRenderState(MarkerBlockEntity marker, MarkerRenderState state, float partialTick, Vec3 cameraPos,
                                   @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        CompatBlockEntityRenderer.super.extractRenderState(marker, state, partialTick, cameraPos, crumblingOverlay);
        BlockPos origin = marker.getBlockPos();
        for (BlockPos linked : marker.getConnections()) {
            int dx = linked.getX() - origin.getX();
            int dy = linked.getY() - origin.getY();
            int dz = linked.getZ() - origin.getZ();
            // Both ends store a link and links run along one axis, so only the end the link leaves
            // in the positive direction draws it; each beam is drawn once.
            if (dx + dy + dz <= 0) {
                continue;
            }
            state.links.add(new Vec3(dx, dy, dz));
        }
    }

    @Override
    public void submit(MarkerRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (state.links.isEmpty()) return;

        RenderType type = RenderTypes.entityTranslucent(LINK_TEXTURE);
        collector.submitCustomGeometry(poseStack, type, (pose, buffer) -> {
            for (Vec3 link : state.links) {
                drawBeam(pose, buffer, link);
            }
        });
    }

    private static void drawBeam(PoseStack.Pose pose, VertexConsumer buffer, Vec3 relativeTarget) {
        Vec3 start = new Vec3(0.5D, 0.5D, 0.5D);
        Vec3 end = relativeTarget.add(start);
        Vec3 forward = end.subtract(start).normalize();
        // Links are axis-aligned; a vertical beam takes X as its reference so the cross product
        // never collapses.
        Vec3 reference = Math.abs(forward.y) < 0.95D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 right = forward.cross(reference).normalize().scale(BEAM_RADIUS);
        Vec3 up = forward.cross(right).normalize().scale(BEAM_RADIUS);

        Vec3 b1 = start.add(right).add(up);
        Vec3 b2 = start.add(right).subtract(up);
        Vec3 b3 = start.subtract(right).subtract(up);
        Vec3 b4 = start.subtract(right).add(up);
        Vec3 e1 = end.add(right).add(up);
        Vec3 e2 = end.add(right).subtract(up);
        Vec3 e3 = end.subtract(right).subtract(up);
        Vec3 e4 = end.subtract(right).add(up);

        // Only the four long sides are emitted; the beam ends sit inside the markers.
        face(pose, buffer, b1, b2, e2, e1);
        face(pose, buffer, b2, b3, e3, e2);
        face(pose, buffer, b3, b4, e4, e3);
        face(pose, buffer, b4, b1, e1, e4);
    }

    private static void face(PoseStack.Pose pose, VertexConsumer buffer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4) {
        Vec3 normal = p2.subtract(p1).cross(p3.subtract(p1)).normalize();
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

    /**
     * Per-frame snapshot: each link drawn from this marker, as an offset to the linked marker.
     */
    public static final class MarkerRenderState extends BlockEntityRenderState {
        public final List<Vec3> links = new ArrayList<>();
    }
}
