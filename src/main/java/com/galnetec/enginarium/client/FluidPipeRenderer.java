package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galnetec.enginarium.client.compat.BlockEntityRenderState;
import com.galnetec.enginarium.client.compat.CameraRenderState;
import com.galnetec.enginarium.client.compat.CompatBlockEntityRenderer;
import com.galnetec.enginarium.client.compat.ModelFeatureRenderer;
import com.galnetec.enginarium.client.compat.RenderTypes;
import com.galnetec.enginarium.client.compat.SubmitNodeCollector;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlock;
import com.galnetec.enginarium.fluidpipe.FluidPipeBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the fluid a fluid pipe shows: a core in the middle of the pipe and an arm out to each
 * connected side.
 */
public final class FluidPipeRenderer implements CompatBlockEntityRenderer<FluidPipeBlockEntity, FluidPipeRenderer.FluidPipeRenderState> {
    private static final ResourceLocation WATER_SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/water_still");
    private static final ResourceLocation LAVA_SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/lava_still");
    /**
     * The same tints as FluidTankRenderer: water is tinted blue, lava is left as it is.
     */
    private static final int WATER_COLOR = 0xFF3F76E4;
    private static final int LAVA_COLOR = 0xFFFFFFFF;
    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * The fluid runs 5.5 to 10.5 px across, inside the pipe wall.
     */
    private static final float MIN = 5.5F / 16.0F;
    private static final float MAX = 10.5F / 16.0F;

    public FluidPipeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public FluidPipeRenderState createRenderState() {
        return new FluidPipeRenderState();
    }

    @Override
    public void extractRenderState(FluidPipeBlockEntity pipe, FluidPipeRenderState state, float partialTick,
                                   Vec3 cameraPos, @Nullable ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        CompatBlockEntityRenderer.super.extractRenderState(pipe, state, partialTick, cameraPos, crumblingOverlay);
        // shouldRenderFluid also covers the short hold after the pipe empties, so pulses do not
        // flicker.
        state.fluidType = pipe.shouldRenderFluid() ? pipe.getVisualFluidType() : FluidPipeBlockEntity.FLUID_EMPTY;
        BlockState blockState = pipe.getBlockState();
        for (Direction direction : Direction.values()) {
            state.connected[direction.ordinal()] = FluidPipeBlock.isConnected(blockState, direction);
        }
    }

    @Override
    public void submit(FluidPipeRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        boolean lava = state.fluidType == FluidPipeBlockEntity.FLUID_LAVA;
        if (!lava && state.fluidType != FluidPipeBlockEntity.FLUID_WATER) {
            return;
        }

        // The sprites come from the block atlas, so the render type binds that atlas.
        TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        TextureAtlasSprite sprite = atlas.getSprite(lava ? LAVA_SPRITE : WATER_SPRITE);
        RenderType renderType = RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
        int color = lava ? LAVA_COLOR : WATER_COLOR;
        // Lava glows whatever its surroundings, as in the tanks; water takes the world light.
        int light = lava ? FULL_BRIGHT : state.lightCoords;
        collector.submitCustomGeometry(poseStack, renderType, (pose, buffer) -> {
            cuboid(pose, buffer, MIN, MIN, MIN, MAX, MAX, MAX, sprite, light, color);
            for (Direction direction : Direction.values()) {
                if (!state.connected[direction.ordinal()]) {
                    continue;
                }
                // The arm runs from the core to the block face on that side, e.g. WEST spans x 0
                // to MIN.
                cuboid(pose, buffer,
                        lower(direction.getStepX()), lower(direction.getStepY()), lower(direction.getStepZ()),
                        upper(direction.getStepX()), upper(direction.getStepY()), upper(direction.getStepZ()),
                        sprite, light, color);
            }
        });
    }

    private static float lower(int step) {
        return step < 0 ? 0.0F : step > 0 ? MAX : MIN;
    }

    private static float upper(int step) {
        return step < 0 ? MIN : step > 0 ? 1.0F : MAX;
    }

    /**
     * Draws all six faces, each with the whole sprite stretched over it.
     */
    private static void cuboid(PoseStack.Pose pose, VertexConsumer buffer,
                               float minX, float minY, float minZ,
                               float maxX, float maxY, float maxZ,
                               TextureAtlasSprite sprite, int light, int color) {
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();
        quad(pose, buffer, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, u0, u1, v0, v1, -1.0F, 0.0F, 0.0F, light, color);
        quad(pose, buffer, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, u0, u1, v0, v1, 1.0F, 0.0F, 0.0F, light, color);
        quad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, u0, u1, v0, v1, 0.0F, 0.0F, -1.0F, light, color);
        quad(pose, buffer, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, u0, u1, v0, v1, 0.0F, 0.0F, 1.0F, light, color);
        quad(pose, buffer, minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, u0, u1, v0, v1, 0.0F, -1.0F, 0.0F, light, color);
        quad(pose, buffer, minX, maxY, maxZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, u0, u1, v0, v1, 0.0F, 1.0F, 0.0F, light, color);
    }

    /**
     * Corners are used in the order given; the first two take v1 and the last two take v0.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             float u0, float u1, float v0, float v1,
                             float normalX, float normalY, float normalZ,
                             int light, int color) {
        vertex(pose, buffer, x1, y1, z1, u0, v1, normalX, normalY, normalZ, light, color);
        vertex(pose, buffer, x2, y2, z2, u1, v1, normalX, normalY, normalZ, light, color);
        vertex(pose, buffer, x3, y3, z3, u1, v0, normalX, normalY, normalZ, light, color);
        vertex(pose, buffer, x4, y4, z4, u0, v0, normalX, normalY, normalZ, light, color);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer,
                               float x, float y, float z,
                               float u, float v,
                               float normalX, float normalY, float normalZ,
                               int light, int color) {
        buffer.addVertex(pose, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, normalX, normalY, normalZ);
    }

    /**
     * Per-frame snapshot: the fluid shown (FLUID_EMPTY draws nothing) and the connected sides,
     * indexed by Direction ordinal.
     */
    public static final class FluidPipeRenderState extends BlockEntityRenderState {
        public int fluidType = FluidPipeBlockEntity.FLUID_EMPTY;
        public final boolean[] connected = new boolean[6];
    }
}
