/*
 * Renders the energy core block entity as a pulsing, layered glowing ball with flickering
 * lightning arcs. extractRenderState copies the charge fraction and an animation clock into
 * EnergyCoreRenderState. submit clamps the charge to 0..1 and queues translucent custom geometry
 * whose callback builds everything from quads. The ball is made of four nested spheres, and each
 * arc is made of square-section beams. All of it is drawn full bright and tinted with colors that
 * grow brighter and more opaque as the charge squared rises. Arc paths come from a deterministic
 * hash of a frame counter and the arc's index, so the arcs hold still within one frame step and
 * jump to new shapes when it changes.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.RenderTypes;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;
import com.galnetec.enginarium.energycore.EnergyCoreBlockEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class EnergyCoreRenderer implements CompatBlockEntityRenderer<EnergyCoreBlockEntity, EnergyCoreRenderState> {
    private static final ResourceLocation ENERGY_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/sea_lantern.png");
    /**
     * Packs the maximum block light and sky light, so the geometry ignores world lighting.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    public EnergyCoreRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public EnergyCoreRenderState createRenderState() {
        return new EnergyCoreRenderState();
    }

    @Override
    public AABB getRenderBoundingBox(EnergyCoreBlockEntity core) {
        BlockPos p = core.getBlockPos();
        // Encloses a column 5.1 blocks wide, centred on the block's x/z middle and 5.1 blocks tall
        // from its base. That is enough for the outermost shell at full charge, which reaches
        // about 1.66 from a centre 2.5 above the block, and for the arc ends clamped by
        // clampToChamber.
        return new AABB(p.getX() - 2.05, p.getY() - 0.05, p.getZ() - 2.05, p.getX() + 3.05, p.getY() + 5.05, p.getZ() + 3.05);
    }

    /**
     * The energy ball and its arcs extend well beyond the block's own position, so culling the
     * render when that position is off-screen would make the visible part pop in and out as the
     * camera pans. Never cull.
     */
    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        return 256;
    }

    @Override
    public void extractRenderState(EnergyCoreBlockEntity core, EnergyCoreRenderState state, float partialTicks, Vec3 cameraPosition,
            @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        CompatBlockEntityRenderer.super.extractRenderState(core, state, partialTicks, cameraPosition, crumblingOverlay);
        // The charge is stored as it is and only clamped later, in submit.
        state.chargeFraction = core.getChargeFraction();
        // With no level the time is only the partial tick, so the animation stays frozen. The game
        // time is taken within a day, so the float keeps the fraction of a tick.
        state.animationTime = core.getLevel() == null ? partialTicks : core.getLevel().getGameTime() % 24000L + partialTicks;
    }

    @Override
    public void submit(EnergyCoreRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // Every quad gets UVs from 0 to 1, so the full texture is stretched over each face and
        // tinted by the vertex color.
        RenderType energyType = RenderTypes.entityTranslucent(ENERGY_TEXTURE);
        collector.submitCustomGeometry(poseStack, energyType,
                (pose, vertexConsumer) -> drawEnergyBall(pose, vertexConsumer,
                        Math.max(0.0F, Math.min(1.0F, state.chargeFraction)),
                        state.animationTime));
    }

    private static void drawEnergyBall(PoseStack.Pose pose, VertexConsumer vertexConsumer, float charge, float animationTime) {
        // The pulse runs from 0 to 1, and its speed grows with charge: the period is about 105
        // ticks at charge 0 and about 39 ticks at charge 1.
        float pulse = (float)((Math.sin(animationTime * (0.06F + charge * 0.10F)) + 1.0D) * 0.5D);
        float radius = 0.16F + charge * 0.82F + pulse * (0.03F + charge * 0.05F);
        // At full charge and peak pulse the radius would be 0.16 + 0.82 + 0.08 = 1.06, so the cap
        // trims it to 1.02; at zero charge it sits between 0.16 and 0.19.
        radius = Math.min(radius, 1.02F);
        Vec3 center = new Vec3(0.5D, 2.5D, 0.5D);
        // Squaring keeps the colors dim at low charge, so charge 0.5 gives an energy of only 0.25.
        float energy = charge * charge;
        int outerAlpha = 40 + (int)(185.0F * energy);
        int midAlpha = 105 + (int)(150.0F * energy);
        int coreAlpha = 145 + (int)(110.0F * energy);
        int outer = argb(outerAlpha, 70 + (int)(165.0F * energy), 155 + (int)(100.0F * energy), 220 + (int)(35.0F * energy));
        int mid = argb(midAlpha, 105 + (int)(150.0F * energy), 180 + (int)(75.0F * energy), 235 + (int)(20.0F * energy));
        int inner = argb(coreAlpha, 170 + (int)(85.0F * energy), 220 + (int)(35.0F * energy), 255);
        int hot = argb(180 + (int)(75.0F * energy), 210 + (int)(45.0F * energy), 245, 255);

        // At radius 1.02 the shells measure about 1.66, 1.14, 0.82 and 0.47. The floor of 0.08 on
        // the innermost shell keeps it visible at zero charge, where the formula would give about
        // 0.045.
        drawSphere(pose, vertexConsumer, center, radius * (1.35F + charge * 0.28F), outer);
        drawSphere(pose, vertexConsumer, center, radius * 1.12F, mid);
        drawSphere(pose, vertexConsumer, center, radius * (0.68F + charge * 0.12F), inner);
        drawSphere(pose, vertexConsumer, center, Math.max(0.080F, radius * (0.28F + charge * 0.18F)), hot);
        drawLightningField(pose, vertexConsumer, center, radius, charge, animationTime);
    }

    private static void drawLightningField(PoseStack.Pose pose, VertexConsumer vertexConsumer, Vec3 center, float radius, float charge, float animationTime) {
        // Below this charge the ball is drawn without any arcs.
        if (charge <= 0.001F) {
            return;
        }

        float energy = charge * charge;
        int outerAlpha = 80 + (int)(165.0F * energy);
        int innerAlpha = 115 + (int)(140.0F * energy);
        int outerArc = argb(outerAlpha, 80 + (int)(175.0F * energy), 180 + (int)(75.0F * energy), 255);
        int innerArc = argb(innerAlpha, 150 + (int)(105.0F * energy), 220 + (int)(35.0F * energy), 255);
        double outerBeam = 0.022D + charge * 0.060D;
        // The frame counter moves 0.9 to 2 steps per tick depending on charge, and every arc is
        // reshaped whenever it changes.
        int frame = (int)Math.floor(animationTime * (0.9F + charge * 1.1F));

        // There are 5 to 12 confined arcs, and 2 to 8 outward ones further down.
        int confinedArcs = 5 + (int)Math.floor(charge * 7.0F);
        for (int i = 0; i < confinedArcs; i++) {
            // The two loops use different multipliers and offsets on the frame and the index when
            // deriving their seeds.
            long seed = mixSeed(frame * 131L + i * 911L + 17L);
            // The start lies at 0.45 to 0.6 of the radius and the end, taken from a second
            // direction, at 0.55 to 0.85, so these arcs stay inside the ball.
            Vec3 start = center.add(directionFromSeed(seed).scale(radius * (0.45D + 0.15D * unit(seed, 1))));
            Vec3 end = center.add(directionFromSeed(seed + 37L).scale(radius * (0.55D + 0.30D * unit(seed, 2))));

            // The same path is drawn twice with the same seed and therefore the same jitter: first
            // a thick beam in the outer color, then a thinner one in the inner color along its
            // core.
            drawLightningArc(pose, vertexConsumer, start, end, 4 + (int)Math.floor(charge * 4.0F), radius * (0.12D + 0.12D * charge), outerBeam * (1.35D + charge * 0.45D), outerArc, seed);
            drawLightningArc(pose, vertexConsumer, start, end, 4 + (int)Math.floor(charge * 4.0F), radius * (0.12D + 0.12D * charge), outerBeam * 0.48D, innerArc, seed);
        }

        int outwardArcs = 2 + (int)Math.floor(charge * 6.0F);
        for (int i = 0; i < outwardArcs; i++) {
            long seed = mixSeed(frame * 197L + i * 1237L + 71L);
            Vec3 start = center.add(directionFromSeed(seed).scale(radius * (0.72D + 0.14D * unit(seed, 3))));
            // The end is pushed 1.55 to 2.2 blocks out from the centre and then pulled back into
            // the chamber box.
            Vec3 end = center.add(directionFromSeed(seed + 89L).scale(1.55D + charge * 0.65D));
            end = clampToChamber(center, end);

            drawLightningArc(pose, vertexConsumer, start, end, 5 + (int)Math.floor(charge * 5.0F), 0.10D + charge * 0.14D, outerBeam * (1.45D + charge * 0.55D), outerArc, seed);
            drawLightningArc(pose, vertexConsumer, start, end, 5 + (int)Math.floor(charge * 5.0F), 0.10D + charge * 0.14D, outerBeam * 0.42D, innerArc, seed);
        }
    }

    private static Vec3 clampToChamber(Vec3 center, Vec3 point) {
        double minX = -0.92D;
        double maxX = 1.92D;
        double minY = 0.92D;
        double maxY = 4.08D;
        double minZ = -0.92D;
        double maxZ = 1.92D;

        // Clamps each axis into a box set relative to the block origin, so an end at (2.7, 2.5,
        // 0.5) becomes (1.92, 2.5, 0.5).
        return new Vec3(Math.max(minX, Math.min(maxX, point.x)), Math.max(minY, Math.min(maxY, point.y)), Math.max(minZ, Math.min(maxZ, point.z)));
    }

    private static void drawLightningArc(PoseStack.Pose pose, VertexConsumer vertexConsumer, Vec3 start, Vec3 end, int segments, double jitter, double beamRadius, int color, long seed) {
        Vec3 delta = end.subtract(start);
        // A zero-length arc is skipped, because there is no direction to normalize.
        if (delta.lengthSqr() < 0.000001D) {
            return;
        }

        Vec3 direction = delta.normalize();
        // Near-vertical arcs switch to the x axis as the reference, so the cross product does not
        // collapse towards zero.
        Vec3 reference = Math.abs(direction.y) < 0.95D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 sideA = direction.cross(reference).normalize();
        Vec3 sideB = direction.cross(sideA).normalize();
        Vec3 previous = start;
        for (int i = 1; i <= segments; i++) {
            double progress = (double)i / segments;
            Vec3 current;
            // The last point is exactly the end, and the sine envelope is zero at both ends. With
            // 4 segments the inner points get envelopes of 0.707, 1 and 0.707.
            if (i == segments) {
                current = end;
            } else {
                double envelope = Math.sin(Math.PI * progress);
                // Each offset lies within plus or minus the jitter, scaled by the envelope, and
                // each point uses its own pair of salts.
                double offsetA = (unit(seed, i * 2 + 1) * 2.0D - 1.0D) * jitter * envelope;
                double offsetB = (unit(seed, i * 2 + 2) * 2.0D - 1.0D) * jitter * envelope;
                current = start.add(delta.scale(progress)).add(sideA.scale(offsetA)).add(sideB.scale(offsetB));
            }

            drawBeam(pose, vertexConsumer, previous, current, beamRadius, color);
            previous = current;
        }
    }

    private static Vec3 directionFromSeed(long seed) {
        double x = unit(seed, 11) * 2.0D - 1.0D;
        double y = unit(seed, 23) * 2.0D - 1.0D;
        double z = unit(seed, 37) * 2.0D - 1.0D;
        Vec3 direction = new Vec3(x, y, z);
        // A near-zero vector falls back to straight up instead of being normalized.
        if (direction.lengthSqr() < 0.0001D) {
            return new Vec3(0.0D, 1.0D, 0.0D);
        }

        return direction.normalize();
    }

    private static long mixSeed(long value) {
        // Xor-shift and multiply rounds spread every input bit over the output, so neighbouring
        // seeds give unrelated values.
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        value *= 0xc4ceb9fe1a85ec53L;
        value ^= value >>> 33;
        return value;
    }

    private static double unit(long seed, int salt) {
        long mixed = mixSeed(seed + salt * 0x9e3779b97f4a7c15L);
        // Keeps the top 53 bits, so dividing by 2^53 gives an exactly representable double in [0,
        // 1).
        long bits = (mixed >>> 11) & ((1L << 53) - 1L);
        return (double)bits / (1L << 53);
    }

    private static void drawSphere(PoseStack.Pose pose, VertexConsumer vertexConsumer, Vec3 center, float radius, int color) {
        // Each sphere has 8 bands of 12 wedges, which makes 96 quads. In the two pole rows, two
        // corners of each quad meet at the pole.
        int latSegments = 8;
        int lonSegments = 12;

        for (int lat = 0; lat < latSegments; lat++) {
            // The latitude phi runs from -π/2 at the bottom to π/2 at the top, and the longitude
            // theta goes around the vertical axis.
            double phi1 = -Math.PI * 0.5D + Math.PI * lat / latSegments;
            double phi2 = -Math.PI * 0.5D + Math.PI * (lat + 1) / latSegments;

            for (int lon = 0; lon < lonSegments; lon++) {
                double theta1 = Math.PI * 2.0D * lon / lonSegments;
                double theta2 = Math.PI * 2.0D * (lon + 1) / lonSegments;

                Vec3 p1 = spherePoint(center, radius, phi1, theta1);
                Vec3 p2 = spherePoint(center, radius, phi1, theta2);
                Vec3 p3 = spherePoint(center, radius, phi2, theta2);
                Vec3 p4 = spherePoint(center, radius, phi2, theta1);
                face(pose, vertexConsumer, p1, p2, p3, p4, color);
            }
        }
    }

    private static Vec3 spherePoint(Vec3 center, float radius, double phi, double theta) {
        double cp = Math.cos(phi);
        return center.add(radius * cp * Math.cos(theta), radius * Math.sin(phi), radius * cp * Math.sin(theta));
    }

    private static int argb(int alpha, int red, int green, int blue) {
        // Clamping each channel to 0..255 stops an out-of-range value from spilling into the
        // neighbouring byte of the packed int.
        alpha = Math.max(0, Math.min(255, alpha));
        red = Math.max(0, Math.min(255, red));
        green = Math.max(0, Math.min(255, green));
        blue = Math.max(0, Math.min(255, blue));
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static void drawBeam(PoseStack.Pose pose, VertexConsumer vertexConsumer, Vec3 start, Vec3 end, double radius, int color) {
        Vec3 delta = end.subtract(start);
        if (delta.lengthSqr() < 0.000001D) {
            return;
        }

        Vec3 direction = delta.normalize();
        Vec3 reference = Math.abs(direction.y) < 0.95D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        // Both side vectors are scaled to the radius, so the corners at ±A±B form a square of side
        // 2 × radius around the axis.
        Vec3 sideA = direction.cross(reference).normalize().scale(radius);
        Vec3 sideB = direction.cross(sideA).normalize().scale(radius);

        Vec3 b1 = start.add(sideA).add(sideB);
        Vec3 b2 = start.add(sideA).subtract(sideB);
        Vec3 b3 = start.subtract(sideA).subtract(sideB);
        Vec3 b4 = start.subtract(sideA).add(sideB);
        Vec3 t1 = end.add(sideA).add(sideB);
        Vec3 t2 = end.add(sideA).subtract(sideB);
        Vec3 t3 = end.subtract(sideA).subtract(sideB);
        Vec3 t4 = end.subtract(sideA).add(sideB);

        // Only the four side faces are emitted, and the beam ends are left open.
        face(pose, vertexConsumer, b1, b2, t2, t1, color);
        face(pose, vertexConsumer, b2, b3, t3, t2, color);
        face(pose, vertexConsumer, b3, b4, t4, t3, color);
        face(pose, vertexConsumer, b4, b1, t1, t4, color);
    }

    private static void face(PoseStack.Pose pose, VertexConsumer vertexConsumer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, int color) {
        // The normal comes from the cross product of two edges from the first corner, so its
        // direction follows the corner winding.
        Vec3 normal = p2.subtract(p1).cross(p3.subtract(p1)).normalize();
        vertex(pose, vertexConsumer, p1, 0.0F, 1.0F, normal, color);
        vertex(pose, vertexConsumer, p2, 1.0F, 1.0F, normal, color);
        vertex(pose, vertexConsumer, p3, 1.0F, 0.0F, normal, color);
        vertex(pose, vertexConsumer, p4, 0.0F, 0.0F, normal, color);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer vertexConsumer, Vec3 point, float u, float v, Vec3 normal, int color) {
        // The pose transforms both the position and the normal, with no damage overlay and
        // full-bright light.
        vertexConsumer.addVertex(pose, (float)point.x, (float)point.y, (float)point.z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, (float)normal.x, (float)normal.y, (float)normal.z);
    }
}
