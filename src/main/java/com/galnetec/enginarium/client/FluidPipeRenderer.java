package com.galnetec.enginarium.client;

import com.mojang.blaze3d.vertex.PoseStack;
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
            FluidTankRenderer.renderSimpleCuboid(pose, buffer, MIN, MIN, MIN, MAX, MAX, MAX, sprite, light, color);
            for (Direction direction : Direction.values()) {
                if (!state.connected[direction.ordinal()]) {
                    continue;
                }
                // The arm runs from the core to the block face on that side, e.g. WEST spans x 0
                // to MIN.
                FluidTankRenderer.renderSimpleCuboid(pose, buffer,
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
     * Per-frame snapshot: the fluid shown (FLUID_EMPTY draws nothing) and the connected sides,
     * indexed by Direction ordinal.
     */
    public static final class FluidPipeRenderState extends BlockEntityRenderState {
        public int fluidType = FluidPipeBlockEntity.FLUID_EMPTY;
        public final boolean[] connected = new boolean[6];
    }
}
