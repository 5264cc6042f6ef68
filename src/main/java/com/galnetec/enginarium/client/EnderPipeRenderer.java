/*
 * Renders one small colored box per channel on each Ender Pipe, on the client. The static event
 * handler binds the renderer to the pipe block entity type. extractRenderState copies the three
 * channel color indices into an EnderPipeRenderState. submit later reads only that snapshot and
 * queues one custom geometry batch using the translucent entity render type over the block atlas.
 * Inside the batch, each channel passes through renderIndicatorBox, which picks a wool sprite and
 * places the box, then renderBox, which emits six faces via quad and vertex. A color index outside
 * the sixteen wool entries leaves that channel undrawn.
 */
package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.RenderTypes;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;
import com.galnetec.enginarium.enderpipe.EnderPipeBlockEntity;
import com.galnetec.enginarium.enderpipe.EnderPipeContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the three channel indicators on an Ender Pipe.
 * Each indicator is a small box textured with the wool of the channel's
 * selected color; channels without a valid color are not drawn.
 */
@EventBusSubscriber(modid = "enginarium", value = Dist.CLIENT)
public final class EnderPipeRenderer implements CompatBlockEntityRenderer<EnderPipeBlockEntity, EnderPipeRenderState> {
    /**
     * Sixteen wool sprites in the game's dye color order, so a color index from 0 to 15 selects
     * its wool directly.
     */
    private static final ResourceLocation[] WOOL_TEXTURES = {
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/white_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/orange_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/magenta_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/light_blue_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/yellow_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/lime_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/pink_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/gray_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/light_gray_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/cyan_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/purple_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/blue_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/brown_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/green_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/red_wool"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "block/black_wool")
    };

    /**
     * Takes the provider context only to fit the constructor reference used at registration; the
     * renderer keeps no instance state.
     */
    public EnderPipeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @SubscribeEvent
    public static void registerRenderer(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(EnderPipeContent.BLOCK_ENTITY_TYPE, EnderPipeRenderer::new);
    }

    @Override
    public EnderPipeRenderState createRenderState() {
        return new EnderPipeRenderState();
    }

    @Override
    public void extractRenderState(EnderPipeBlockEntity pipe, EnderPipeRenderState state, float partialTick,
                                   Vec3 cameraPosition, @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // Base fields are filled first. The three channel indices are then copied so that submit
        // works from the snapshot alone.
        CompatBlockEntityRenderer.super.extractRenderState(pipe, state, partialTick, cameraPosition, crumblingOverlay);
        state.color0 = pipe.getChannelColor(0);
        state.color1 = pipe.getChannelColor(1);
        state.color2 = pipe.getChannelColor(2);
    }

    @Override
    public void submit(
            EnderPipeRenderState state,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            CameraRenderState cameraState
    ) {
        // The atlas is looked up on every submit. The lambda captures it, together with the light
        // value, for use when the geometry is built.
        TextureAtlas atlas = Minecraft.getInstance()
                .getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS);
        RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
        int light = state.lightCoords;
        // All three boxes go into one geometry submission and share the render type and light.
        collector.submitCustomGeometry(poseStack, renderType, (pose, buffer) -> {
            renderIndicatorBox(pose, buffer, atlas, 0, state.color0, light);
            renderIndicatorBox(pose, buffer, atlas, 1, state.color1, light);
            renderIndicatorBox(pose, buffer, atlas, 2, state.color2, light);
        });
    }

    private static void renderIndicatorBox(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            TextureAtlas atlas,
            int index,
            int colorIndex,
            int light
    ) {
        // Guards the array lookup. Negative values, including the state's default of -1, and
        // values of 16 or more skip the box.
        if (colorIndex < 0 || colorIndex >= WOOL_TEXTURES.length) {
            return;
        }
        TextureAtlasSprite sprite = atlas.getSprite(WOOL_TEXTURES[colorIndex]);
        float width = 0.045F;
        float gap = 0.01375F;
        // Three boxes of width 0.045 separated by two gaps of 0.01375 span 0.1625 blocks, so
        // centering gives startX = 0.5 - 0.08125 = 0.41875.
        float total = width * 3.0F + gap * 2.0F;
        float startX = 0.5F - total / 2.0F;
        // Example: index 2 gives minX = 0.41875 + 2 * 0.05875 = 0.53625 and maxX = 0.58125, which
        // mirrors index 0 (0.41875 to 0.46375) about the block center.
        float minX = startX + index * (width + gap);
        float maxX = minX + width;
        // Every box shares the same Z span of 0.115625 and sits in a thin 0.01875-block slab
        // between Y 0.68 and 0.69875.
        float minZ = 0.44375F;
        float maxZ = 0.559375F;
        float minY = 0.68F;
        float maxY = 0.69875F;
        // Vertex tints multiply the wool texture: the top keeps full brightness, and the other
        // faces are drawn darker.
        int top = 0xFFFFFFFF;
        int side = 0xFFE2E2E2;
        int bottom = 0xFFC8C8C8;
        renderBox(pose, buffer, sprite, minX, minY, minZ, maxX, maxY, maxZ, light, top, side, bottom);
    }

    private static void renderBox(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            TextureAtlasSprite sprite,
            float minX,
            float minY,
            float minZ,
            float maxX,
            float maxY,
            float maxZ,
            int light,
            int top,
            int side,
            int bottom
    ) {
        // Each face maps the sprite's full UV range, so every face shows the whole wool texture
        // scaled down to the box.
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();
        // Faces in order: top (+Y), bottom (-Y), north (-Z), south (+Z), west (-X), east (+X),
        // each given its outward normal.
        quad(pose, buffer, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ,
                u0, v1, u1, v1, u1, v0, u0, v0, light, top, 0.0F, 1.0F, 0.0F);
        quad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ,
                u0, v0, u1, v0, u1, v1, u0, v1, light, bottom, 0.0F, -1.0F, 0.0F);
        quad(pose, buffer, maxX, maxY, minZ, minX, maxY, minZ, minX, minY, minZ, maxX, minY, minZ,
                u1, v0, u0, v0, u0, v1, u1, v1, light, side, 0.0F, 0.0F, -1.0F);
        quad(pose, buffer, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, minY, maxZ, minX, minY, maxZ,
                u0, v0, u1, v0, u1, v1, u0, v1, light, side, 0.0F, 0.0F, 1.0F);
        quad(pose, buffer, minX, maxY, minZ, minX, maxY, maxZ, minX, minY, maxZ, minX, minY, minZ,
                u0, v0, u1, v0, u1, v1, u0, v1, light, bottom, -1.0F, 0.0F, 0.0F);
        quad(pose, buffer, maxX, maxY, maxZ, maxX, maxY, minZ, maxX, minY, minZ, maxX, minY, maxZ,
                u0, v0, u1, v0, u1, v1, u0, v1, light, bottom, 1.0F, 0.0F, 0.0F);
    }

    private static void quad(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float x3, float y3, float z3,
            float x4, float y4, float z4,
            float u1, float v1,
            float u2, float v2,
            float u3, float v3,
            float u4, float v4,
            int light,
            int color,
            float nx,
            float ny,
            float nz
    ) {
        // Emits the four corners in the order given, each with its own UV plus the shared light,
        // color and normal.
        vertex(pose, buffer, x1, y1, z1, u1, v1, light, color, nx, ny, nz);
        vertex(pose, buffer, x2, y2, z2, u2, v2, light, color, nx, ny, nz);
        vertex(pose, buffer, x3, y3, z3, u3, v3, light, color, nx, ny, nz);
        vertex(pose, buffer, x4, y4, z4, u4, v4, light, color, nx, ny, nz);
    }

    private static void vertex(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            float x,
            float y,
            float z,
            float u,
            float v,
            int light,
            int color,
            float nx,
            float ny,
            float nz
    ) {
        // setNormal receives the pose, so the normal is transformed along with the positions and
        // lighting follows the pose. NO_OVERLAY adds no overlay tint.
        buffer.addVertex(pose, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }
}
