/*
 * Draws the mod's chests from geometry built in code rather than from a model. extractRenderState
 * copies the facing, the lid openness at the partial tick and a texture prefix into a state
 * object, and submit later builds all quads from that state alone. The body, lid and latch are
 * fixed boxes in block units. submit turns them about the block centre to match the facing, then
 * swings the lid group about its back edge. Every face passes through the same chain of face
 * helper, quad and vertex, always at a single packed light value.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.galnetec.enginarium.chest.ChestContent;
import com.galnetec.enginarium.chest.EnginariumChestBlock;
import com.galnetec.enginarium.chest.EnginariumChestBlockEntity;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.RenderTypes;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class EnginariumChestRenderer
        implements CompatBlockEntityRenderer<EnginariumChestBlockEntity, EnginariumChestRenderState> {
    /**
     * A single packed light value is given to every vertex, so the light level at the chest's
     * position is never sampled.
     */
    private static final int FULL_BRIGHT = 15728880;

    /**
     * Nothing from the provider context is kept, because all geometry and textures are set up in
     * code.
     */
    public EnginariumChestRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public EnginariumChestRenderState createRenderState() {
        return new EnginariumChestRenderState();
    }

    @Override
    public void extractRenderState(EnginariumChestBlockEntity chest, EnginariumChestRenderState state, float partialTick,
            Vec3 cameraPos,
            @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // The compat default fills the shared base state first, and the chest-specific fields are
        // set after it.
        CompatBlockEntityRenderer.super.extractRenderState(chest, state, partialTick, cameraPos, crumblingOverlay);
        state.facing = chest.getBlockState().getValue(EnginariumChestBlock.FACING);
        // submit turns the lid by this value times 90 degrees, so 0 keeps it shut and 1 stands it
        // at a right angle.
        state.lidProgress = chest.getLidProgress(partialTick);
        // Blocks that are not in the list fall back to the iron textures.
        state.textureBase = textureBase(chest.getBlockState().getBlock());
    }

    @Override
    public void submit(EnginariumChestRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState cameraState) {
        // Each texture becomes its own cutout render type: front, side and top come from the tier
        // prefix, and the latch image is shared by every tier. Example: the prefix gold_chest
        // gives textures/block/chest/gold_chest_front.png in the enginarium namespace.
        RenderType frontType = RenderTypes.entityCutout(texture(state.textureBase + "_front"));
        RenderType sideType = RenderTypes.entityCutout(texture(state.textureBase + "_side"));
        RenderType topType = RenderTypes.entityCutout(texture(state.textureBase + "_top"));
        RenderType latchType = RenderTypes.entityCutout(texture("chest_latch"));

        poseStack.pushPose();
        // Shifting to the block centre, turning and shifting back rotates the chest about its
        // vertical centre line, so it stays inside its own block space.
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationFor(state.facing)));
        poseStack.translate(-0.5D, 0.0D, -0.5D);

        collector.submitCustomGeometry(poseStack, frontType,
                (pose, buffer) -> frontBody(pose, buffer, FULL_BRIGHT));
        collector.submitCustomGeometry(poseStack, sideType,
                (pose, buffer) -> sideBody(pose, buffer, FULL_BRIGHT));

        poseStack.pushPose();
        // The hinge line lies at height 10/16 and depth 15.5/16, the lid's back edge, so turning
        // about X there swings the front while the back edge stays in place. The inner push keeps
        // this turn off the body, which has already been submitted.
        poseStack.translate(0.0D, 0.625D, 0.96875D);
        poseStack.mulPose(Axis.XP.rotationDegrees(state.lidProgress * 90.0F));
        poseStack.translate(0.0D, -0.625D, -0.96875D);
        collector.submitCustomGeometry(poseStack, frontType,
                (pose, buffer) -> frontLid(pose, buffer, FULL_BRIGHT));
        collector.submitCustomGeometry(poseStack, sideType,
                (pose, buffer) -> sideLid(pose, buffer, FULL_BRIGHT));
        collector.submitCustomGeometry(poseStack, topType,
                (pose, buffer) -> topLid(pose, buffer, FULL_BRIGHT));
        collector.submitCustomGeometry(poseStack, latchType,
                (pose, buffer) -> latch(pose, buffer, FULL_BRIGHT));
        // Pops the lid transform and then the facing transform, leaving the stack as the caller
        // passed it.
        poseStack.popPose();
        poseStack.popPose();
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("enginarium", "textures/block/chest/" + name + ".png");
    }

    /**
     * Compares block identity against each registered chest, so the plain iron chest and any
     * unlisted block both yield iron_chest.
     */
    private static String textureBase(Block block) {
        if (block == ChestContent.GOLD_CHEST) return "gold_chest";
        if (block == ChestContent.DIAMOND_CHEST) return "diamond_chest";
        if (block == ChestContent.OBSIDIAN_CHEST) return "obsidian_chest";
        if (block == ChestContent.TRAPPED_IRON_CHEST) return "trapped_iron_chest";
        if (block == ChestContent.TRAPPED_GOLD_CHEST) return "trapped_gold_chest";
        if (block == ChestContent.TRAPPED_DIAMOND_CHEST) return "trapped_diamond_chest";
        if (block == ChestContent.TRAPPED_OBSIDIAN_CHEST) return "trapped_obsidian_chest";
        return "iron_chest";
    }

    /**
     * Gives the degrees about +Y that turn the north-facing front toward facing. North and the
     * vertical directions fall to the default and stay unrotated.
     */
    private static float rotationFor(Direction facing) {
        return switch (facing) {
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            case EAST -> -90.0F;
            default -> 0.0F;
        };
    }

    /**
     * The body front sits at z 1/16, runs 1/16 to 15/16 across and 1/16 to 10/16 up, and samples
     * the lower part of the front texture, v 6/16 to 1.
     */
    private static void frontBody(PoseStack.Pose pose, VertexConsumer buffer, int light) {
        faceNorth(pose, buffer, 1.0F / 16.0F, 15.0F / 16.0F, 1.0F / 16.0F, 10.0F / 16.0F, 1.0F / 16.0F,
                0.0F, 6.0F / 16.0F, 1.0F, 1.0F, light);
    }

    /**
     * The other five body faces use the side texture. The bottom takes the sub-rectangle u 2/16 to
     * 14/16, v 6/16 to 15/16, and the top starts at v 8/16.
     */
    private static void sideBody(PoseStack.Pose pose, VertexConsumer buffer, int light) {
        float west = 1.0F / 16.0F;
        float east = 15.0F / 16.0F;
        float north = 1.0F / 16.0F;
        float south = 15.0F / 16.0F;
        float bottom = 1.0F / 16.0F;
        float top = 10.0F / 16.0F;
        faceSouth(pose, buffer, west, east, bottom, top, south, 0.0F, 6.0F / 16.0F, 1.0F, 1.0F, light);
        faceWest(pose, buffer, north, south, bottom, top, west, 0.0F, 6.0F / 16.0F, 1.0F, 1.0F, light);
        faceEast(pose, buffer, north, south, bottom, top, east, 0.0F, 6.0F / 16.0F, 1.0F, 1.0F, light);
        faceUp(pose, buffer, west, east, north, south, top, 0.0F, 8.0F / 16.0F, 1.0F, 1.0F, light);
        faceDown(pose, buffer, west, east, north, south, bottom, 2.0F / 16.0F, 6.0F / 16.0F, 14.0F / 16.0F, 15.0F / 16.0F, light);
    }

    /**
     * The lid is half a pixel wider on each side than the body (0.5/16 to 15.5/16) and runs from
     * 10/16 to 15/16 high, so it overhangs the body. Its front takes the top 6/16 of the front
     * texture.
     */
    private static void frontLid(PoseStack.Pose pose, VertexConsumer buffer, int light) {
        faceNorth(pose, buffer, 0.5F / 16.0F, 15.5F / 16.0F, 10.0F / 16.0F, 15.0F / 16.0F, 0.5F / 16.0F,
                0.0F, 0.0F, 1.0F, 6.0F / 16.0F, light);
    }

    /**
     * The lid's up face is left to topLid, which draws it with the top texture. The underside
     * takes v 4/16 to 12/16 of the side texture.
     */
    private static void sideLid(PoseStack.Pose pose, VertexConsumer buffer, int light) {
        float west = 0.5F / 16.0F;
        float east = 15.5F / 16.0F;
        float north = 0.5F / 16.0F;
        float south = 15.5F / 16.0F;
        float bottom = 10.0F / 16.0F;
        float top = 15.0F / 16.0F;
        faceSouth(pose, buffer, west, east, bottom, top, south, 0.0F, 0.0F, 1.0F, 6.0F / 16.0F, light);
        faceWest(pose, buffer, north, south, bottom, top, west, 0.0F, 0.0F, 1.0F, 6.0F / 16.0F, light);
        faceEast(pose, buffer, north, south, bottom, top, east, 0.0F, 0.0F, 1.0F, 6.0F / 16.0F, light);
        faceDown(pose, buffer, west, east, north, south, bottom, 0.0F, 4.0F / 16.0F, 1.0F, 12.0F / 16.0F, light);
    }

    private static void topLid(PoseStack.Pose pose, VertexConsumer buffer, int light) {
        faceUp(pose, buffer, 0.5F / 16.0F, 15.5F / 16.0F, 0.5F / 16.0F, 15.5F / 16.0F, 15.0F / 16.0F,
                0.0F, 0.0F, 1.0F, 1.0F, light);
    }

    /**
     * The latch is a box 2/16 wide and 4/16 tall that reaches from half a pixel in front of the
     * block's north face back to 0.75/16, so it stands out from the lid front at 0.5/16. It is
     * submitted inside the lid transform, so it swings with the lid, and every one of its faces
     * uses the whole latch texture.
     */
    private static void latch(PoseStack.Pose pose, VertexConsumer buffer, int light) {
        float west = 7.0F / 16.0F;
        float east = 9.0F / 16.0F;
        float bottom = 8.0F / 16.0F;
        float top = 12.0F / 16.0F;
        float north = -0.5F / 16.0F;
        float south = 0.75F / 16.0F;
        faceNorth(pose, buffer, west, east, bottom, top, north, 0.0F, 0.0F, 1.0F, 1.0F, light);
        faceSouth(pose, buffer, west, east, bottom, top, south, 0.0F, 0.0F, 1.0F, 1.0F, light);
        faceWest(pose, buffer, north, south, bottom, top, west, 0.0F, 0.0F, 1.0F, 1.0F, light);
        faceEast(pose, buffer, north, south, bottom, top, east, 0.0F, 0.0F, 1.0F, 1.0F, light);
        faceUp(pose, buffer, west, east, north, south, top, 0.0F, 0.0F, 1.0F, 1.0F, light);
        faceDown(pose, buffer, west, east, north, south, bottom, 0.0F, 0.0F, 1.0F, 1.0F, light);
    }

    /**
     * The face helpers swap v1 and v2 when they call quad, so the first two corners, which form
     * the face's bottom edge, take the larger v (the image's lower row) and the texture appears
     * upright. faceDown alone passes them in order.
     */
    private static void faceNorth(PoseStack.Pose pose, VertexConsumer buffer, float west, float east, float bottom,
            float top, float z, float u1, float v1, float u2, float v2, int light) {
        quad(pose, buffer, east, bottom, z, west, bottom, z, west, top, z, east, top, z,
                u1, v2, u2, v1, 0.0F, 0.0F, -1.0F, light);
    }

    private static void faceSouth(PoseStack.Pose pose, VertexConsumer buffer, float west, float east, float bottom,
            float top, float z, float u1, float v1, float u2, float v2, int light) {
        quad(pose, buffer, west, bottom, z, east, bottom, z, east, top, z, west, top, z,
                u1, v2, u2, v1, 0.0F, 0.0F, 1.0F, light);
    }

    private static void faceWest(PoseStack.Pose pose, VertexConsumer buffer, float north, float south, float bottom,
            float top, float x, float u1, float v1, float u2, float v2, int light) {
        quad(pose, buffer, x, bottom, north, x, bottom, south, x, top, south, x, top, north,
                u1, v2, u2, v1, -1.0F, 0.0F, 0.0F, light);
    }

    private static void faceEast(PoseStack.Pose pose, VertexConsumer buffer, float north, float south, float bottom,
            float top, float x, float u1, float v1, float u2, float v2, int light) {
        quad(pose, buffer, x, bottom, south, x, bottom, north, x, top, north, x, top, south,
                u1, v2, u2, v1, 1.0F, 0.0F, 0.0F, light);
    }

    private static void faceUp(PoseStack.Pose pose, VertexConsumer buffer, float west, float east, float north,
            float south, float y, float u1, float v1, float u2, float v2, int light) {
        quad(pose, buffer, west, y, south, east, y, south, east, y, north, west, y, north,
                u1, v2, u2, v1, 0.0F, 1.0F, 0.0F, light);
    }

    private static void faceDown(PoseStack.Pose pose, VertexConsumer buffer, float west, float east, float north,
            float south, float y, float u1, float v1, float u2, float v2, int light) {
        quad(pose, buffer, west, y, north, east, y, north, east, y, south, west, y, south,
                u1, v1, u2, v2, 0.0F, -1.0F, 0.0F, light);
    }

    /**
     * Emits the four corners in the given order and pairs them with (u1,v1), (u2,v1), (u2,v2) and
     * (u1,v2). Corners 1 and 3 must therefore be opposite each other for the image to cover the
     * face.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, float x1, float y1, float z1, float x2, float y2,
            float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2,
            float nx, float ny, float nz, int light) {
        vertex(pose, buffer, x1, y1, z1, u1, v1, nx, ny, nz, light);
        vertex(pose, buffer, x2, y2, z2, u2, v1, nx, ny, nz, light);
        vertex(pose, buffer, x3, y3, z3, u2, v2, nx, ny, nz, light);
        vertex(pose, buffer, x4, y4, z4, u1, v2, nx, ny, nz, light);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, float x, float y, float z, float u,
            float v, float nx, float ny, float nz, int light) {
        // A colour of -1 sets all four channels to 255, so the texture is drawn untinted, with no
        // overlay. The normal is passed with the pose so that it follows the rotations applied in
        // submit.
        buffer.addVertex(pose, x, y, z)
                .setColor(-1)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }
}
